/*
 * Holds a segment id with its main street, its names, and its center, start and end landmarks,
 * each name given in English and Arabic.
 */
package elderia.servicesmodels;

public class ReverseGeocodeWithHeadingResult {
	
	public String segmentId;
	public String mainStreetId, mainStreetName, mainStreetNameAr;
	public String name, name_ar;
	
	public String centerLandmarkId; 
	public String centerLandmarkName, centerLandmarkNameAr;
	
	public String mainStreetEndLandmarkId; 
	public String mainStreetEndLandmarkName, mainStreetEndLandmarkNameAr;
	
	public String mainStreetStartLandmarkId; 
	public String mainStreetStartLandmarkName, mainStreetStartLandmarkNameAr;
	
}
