/*
 * Describes how a KML placemark is drawn: style id, color, line width, icon address and icon
 * bitmap. The setters are package-private, so only code in this package can fill a style; other
 * code can only read it.
 */
package elderia.servicesmodels;

import android.graphics.Bitmap;

public class PlacemarkStyle {
	private String mStyleID;
	private int mColor;
	private int mWidth;
	/**
	 * An empty string, not null, until an href is read.
	 */
	private String mIconUrl = "";
	private Bitmap mIcon = null;
	

	PlacemarkStyle() {

	}

	/**
	 * Copies each field; the copy and the source share the same bitmap.
	 */
	PlacemarkStyle(PlacemarkStyle style) {
		mStyleID = style.mStyleID;
		mColor = style.mColor;
		mWidth = style.mWidth;
		mIconUrl = style.mIconUrl;
		mIcon = style.mIcon;
	}

	void setStyleID(String styleID) {
		mStyleID = styleID;
	}

	public String getStyleID() {
		return mStyleID;
	}

	void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}
	
	void setIconUrl(String url) {
		mIconUrl = url;
	}
	
	public String getIconUrl() {
		return mIconUrl;
	}
	
	public Bitmap getIcon() {
		return mIcon;
	}
}
