/*
 * Holds a hotspot type's numeric ID with its English and Arabic names.
 */
package elderia.servicesmodels;

public class HotSpotType {
	public int ID;
	public String Name, Name_ar;
	
	public HotSpotType() {}
}
