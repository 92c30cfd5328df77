/*
 * Traffic figures for one main street; the counts and averages are kept as strings, and the latest
 * report is kept as a Date.
 */
package elderia.servicesmodels;

import java.util.Date;

public class MainStreetCondition {
	public String id;
	public String segmentsWithReports;
	public String hasSegmentsWithReports;
	public String numberOfUsers;
	public String numberOfReports;
	public String computedAverageSpeed;
	public String computedAverageTimeSeconds;
	public Date latestReport;
}
