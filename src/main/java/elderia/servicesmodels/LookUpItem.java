package elderia.servicesmodels;

/**
 * An id and name pair, used as a property's lookup option.
 */
public class LookUpItem {
	
	// unique id of the item
	public String ID;
	
	// name of the item
	public String Name;
}
