/*
 * Groups the two direction records of one street under shared English and Arabic names; sorting
 * and text search both use the English name.
 */
package elderia.servicesmodels;

/**
 * To contain and return two directions of a street
 *
 */

public class ParentStreet implements Comparable<ParentStreet> {
	public String name;
	public String name_ar;
	
	public MainStreetWithConditions mainStreetDirection1 = null;
	public MainStreetWithConditions mainStreetDirection2 = null;

	@Override
	public int compareTo(ParentStreet another) {
		return this.name.compareToIgnoreCase(another.name);
	}
	
	/**
	 * This overload is a substring test, not an ordering: "ring" matches "Ring Road".
	 */
	public boolean compareTo(String text) {
		return this.name.toLowerCase().contains(text.toLowerCase());
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	
}
