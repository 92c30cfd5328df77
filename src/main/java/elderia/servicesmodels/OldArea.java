package elderia.servicesmodels;

/**
 * Stores an area's id with its English and Arabic names
 *
 */
public class OldArea {
	
	public String Name_en;
	public String Name_ar;
	public String AreaID;
	
	/**
	 * Always returns the English name, whatever the locale.
	 */
	public String getAreaLocale() {
		return Name_en;
	}

}
