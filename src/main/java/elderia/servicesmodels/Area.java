/*
 * Describes an area by its string id, English and Arabic names, four corner coordinates and a
 * center point. getAreaLocale hands the English and Arabic pair to LocalizationTools.getLocale to
 * pick one.
 */
package elderia.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

public class Area {

	public String AreaID;
    public String Name_ar;
    public String Name_en;
    public Coordinates TopLeft;
    public Coordinates TopRight;
    public Coordinates BottomLeft;
    public Coordinates BottomRight;
    public CenterPoint CenterPoint;
    
    
    
    public String getAreaLocale()
	{
		return LocalizationTools.getLocale(this.Name_en, this.Name_ar);
	}
    
    
    /**
     * This is a non-static inner class, so each instance needs an enclosing Area.
     */
    class Coordinates 
    {

        double Latitude;
        double Longitude;

    }
    
    class CenterPoint 
    {

        double Logitude;
        double Latitude;
        String Key;
        String Name;

    }
	
}
