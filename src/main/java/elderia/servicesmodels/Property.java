package elderia.servicesmodels;

public class Property {

	// id of the property
	public String Id;
	public String Type;
	public String Name;
	public String Value;
	/**
	 * Lookup options offered for this property.
	 */
	public LookUpItem[] lookups;
    public int order;
}
