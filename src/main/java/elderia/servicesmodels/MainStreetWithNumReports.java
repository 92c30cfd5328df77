package elderia.servicesmodels;

import java.io.Serializable;

/**
 * All fields are strings or primitives, so default serialization covers the whole object.
 */
public class MainStreetWithNumReports implements Serializable {

	// unique id of the main street
	public String mainstreetid;

	// name of the main street in English
	public String mainstreetName;

	// name of the main street in arabic
	public String mainstreetNameAr;

	public String mainStreetEndLandmarkName;
	public String mainStreetEndLandmarkNameAr;

	public boolean ismayor;
	public int numReports;

	public String mayorName;
	public int mayorReports;
}
