/*
 * Named snapshot tied to an area, with a Seq ordering value and URLs in two languages; the getters
 * pick English or Arabic through LocalizationTools.getLocale.
 */
package elderia.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

public class SnapShot {
    public int SnapShotID;
    public String Name;
    public String Name_ar;
    public int AreaID;
    public String FinalURL_en;
    public String FinalURL_ar;
    public int Seq;


    public String getFinalURlLocale() {
        return LocalizationTools.getLocale(FinalURL_en, FinalURL_ar);
    }

    public String getNameLocale() {
        return LocalizationTools.getLocale(Name, Name_ar);
    }
}
