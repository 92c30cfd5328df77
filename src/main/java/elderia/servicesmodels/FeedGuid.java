package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonix.taree2y.tools.LocalizationTools;

/**
 * What a feed item points at: for a street feed, the main street's id and name.
 */
public class FeedGuid {

    @Expose
    @SerializedName("ID")
    private String iD;
    @Expose
    @SerializedName("Name_en")
    private String nameEn;
    @Expose
    @SerializedName("Name_ar")
    private String nameAr;

    public String getID() {
        return iD;
    }

    public String getNameLocale() {
        return LocalizationTools.getLocale(this.nameEn, this.nameAr);
    }
}
