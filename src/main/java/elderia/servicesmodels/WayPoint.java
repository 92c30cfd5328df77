package elderia.servicesmodels;

import java.util.ArrayList;

/**
 * One KML Placemark as KmlParser reads it: a line of coordinates or, when isPoint, a comment pin.
 */
public class WayPoint {

	private String name;
	private String description;
	// the AddressDetails text: the speed on this way
	private String speed;
	private boolean isPoint;

	public ArrayList<LocationPoint> coordinates = new ArrayList<LocationPoint>();
	public PlacemarkStyle mStyle;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public boolean isPoint() {
		return isPoint;
	}

	public void setIsPoint(boolean isPoint) {
		this.isPoint = isPoint;
	}
}
