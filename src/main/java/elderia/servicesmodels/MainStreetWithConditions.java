package elderia.servicesmodels;

import java.io.Serializable;

/**
 * Serializing an instance requires mainStreetCondition to be null, because MainStreetCondition
 * does not implement Serializable. Lengths and ids are kept as strings.
 */
public class MainStreetWithConditions implements Serializable {

	// unique id of the main street
	public String id;
	
	// name of the main street in English
	public String name;
	
	// name of the main street in arabic
	public String name_ar;
	
	// total length of the main street
	public String totalLength;
	
	// the unique id of the main street end landmark 
	public String mainStreetEndLandmarkId;
	
	// name of the street end landmark in English
	public String mainStreetEndLandmarkName;
	
	// name of the street end landmark in Arabic
	public String mainStreetEndLandmarkNameAr;

	// the unique id of the main street start landmark 
	public String mainStreetStartLandmarkId;
	
	// name of the street start landmark in English
	public String mainStreetStartLandmarkName;
	
	// name of the street start landmark in Arabic
	public String mainStreetStartLandmarkNameAr;
	
	// Traffic conditions of the main street 
	public MainStreetCondition mainStreetCondition = null;
}
