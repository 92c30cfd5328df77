/*
 * Holds one KML placemark's raw name, description, style reference and coordinate text, plus a
 * parsed line of Coordinate objects with a color and a width. The fields are package-private and
 * are reached through setters and getters that store and return values as given.
 */
package elderia.servicesmodels;

import java.util.ArrayList;

public class Placemark {
	String name; // .kml <name>...</name>
	String description; // .kml <description>...</description>
	String style; // .kml <styleUrl>...</styleUrl>

	String coordinates; // .kml <coordinates>...</coordinates>
	/**
	 * Null until setLineCoordinates is called. The setter keeps the caller's own list, so later
	 * changes to that list show up here.
	 */
	ArrayList<Coordinate> lineCoordinates;
	/**
	 * Color and width are plain ints that stay 0 until set.
	 */
	int lineColor;
	int lineWidth;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyle() {
		return this.style;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getCoordinates() {
		return this.coordinates;
	}
	
	public void setLineColor(int color) {
		this.lineColor = color;
	}
	
	public int getLineColor() {
		return this.lineColor;
	}
	
	public void setLineWidth(int width) {
		this.lineWidth = width;
	}
	
	public int getLineWidth() {
		return this.lineWidth;
	}
	
	public void setLineCoordinates(ArrayList<Coordinate> coordinates) {
		this.lineCoordinates = coordinates;
	}

	public ArrayList<Coordinate> getLineCoordinates() {
		return this.lineCoordinates;
	}
}
