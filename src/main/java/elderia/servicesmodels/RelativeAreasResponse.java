/*
 * Holds a list of areas and a list of cities.
 */
package elderia.servicesmodels;

import java.util.ArrayList;

public class RelativeAreasResponse {

	/**
	 * The list of areas
	 */
	public ArrayList<Area> Areas;

	/**
	 * The list of cities
	 */
	public ArrayList<Area> Cities;

	/**
	 * Copies both lists, so later changes to the arguments do not reach this object; a null
	 * argument throws NullPointerException.
	 */
	public RelativeAreasResponse(ArrayList<Area> areas, ArrayList<Area> cities) {
		Areas = new ArrayList<Area>(areas);
		Cities = new ArrayList<Area>(cities);
	}

	/**
	 * The lists are new, but the Area objects are shared with the source.
	 */
	public static RelativeAreasResponse getCopy(RelativeAreasResponse copy) {
		return new RelativeAreasResponse(copy.Areas, copy.Cities);
	}
}
