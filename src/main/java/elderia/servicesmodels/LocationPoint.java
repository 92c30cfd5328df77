package elderia.servicesmodels;

/**
 * One "longitude,latitude" entry of a KML coordinates list.
 */
public class LocationPoint {

	private double longitude;
	private double latitude;

	public void setLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
