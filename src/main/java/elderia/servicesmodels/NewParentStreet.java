package elderia.servicesmodels;

/**
 * To contain and return two directions of a street
 * 
 */

public class NewParentStreet {
	public String name;
	public String name_ar;

	/**
	 * Both directions use StreetsResult, unlike ParentStreet's condition model.
	 */
	public StreetsResult mainStreetDirection1 = null;
	public StreetsResult mainStreetDirection2 = null;
}
