/*
 * Downloads KML text over HTTP, or takes it as a string, and turns its Placemark and Style
 * elements into a list of WayPoint objects with coordinates and copied styles. Each parse method
 * builds a new SAXParser from one shared factory and a fresh KmlHandler, stores that handler in
 * mHandler and returns the handler's success flag. getWayPoints then reads the list from whichever
 * handler the most recent parse call created. The handler buffers element text and acts on it at
 * end tags. A styleUrl resolves only against styles already read, so styles must come before the
 * placemarks that refer to them.
 */
package elderia.servicesmodels;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLngBounds;
import com.ixnonix.taree2y.services.utils.ServicesUrls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class fetches KML data and parses its placemarks and styles into
 * way points.
 */
public class KmlParser {

	// Android APIs for standard SAX XML construction
	private static SAXParserFactory sParserFactory = SAXParserFactory
			.newInstance();

	static {
		// The handler matches on the uri and localName arguments, which SAX fills in reliably only
		// when namespace processing is on.
		sParserFactory.setNamespaceAware(true);
	}

	// SAX event handler, with state-maintenance
	private KmlHandler mHandler;

	/**
	 * Fetches the conditions KML and parses it. Returns false if the HTTP call throws. An empty
	 * response is not parsed, but the method still returns true because a new handler starts with
	 * its flag true. Setup, SAX and IO exceptions leave success false.
	 */
	public boolean parse(boolean showTrafficArrows) {
		
		boolean success = false;
		SAXParser parser;
		try {
			parser = sParserFactory.newSAXParser();
			mHandler = new KmlHandler();

			String streetXml= "";
			String url = ServicesUrls.SERVICE_CONDITIONS_KML;
			// The template gets the language code first, then the flag as "true" or "false".
			String parameters = String.format(url,
					"en", String.valueOf(showTrafficArrows));
			
			try {
				streetXml = httpConnector.Connect(parameters, "", false);
			} catch (Exception e) {
				e.getMessage();
				return false;
			}

			if (!streetXml.equals(""))
			{
				parser.parse(new InputSource(
						new ByteArrayInputStream(streetXml.getBytes())),
						mHandler);
			}
			
			success = mHandler.getSuccess();
			
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}

		return success;
	}
	
	/**
	 * Follows the same flow as parse, but reads a fixed KML address through testConnect instead of
	 * a formatted service URL.
	 */
	public boolean testParse(boolean showTrafficArrows) {
		boolean success = false;
		SAXParser parser;
		try {
			parser = sParserFactory.newSAXParser();
			mHandler = new KmlHandler();

			String streetXml= "";
			
			try {
				streetXml = httpConnector.testConnect("http://www.kml-feed.example/content/5.kml", "", false);
			} catch (Exception e) {
				e.getMessage();
				return false;
			}

			if (!streetXml.equals(""))
			{
				parser.parse(new InputSource(
						new ByteArrayInputStream(streetXml.getBytes())),
						mHandler);
			}
			
			success = mHandler.getSuccess();
			
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}

		return success;
	}

	/**
	 * The street template is filled with the street id, then the language, then the flag; the rest
	 * matches parse.
	 */
	public boolean parseStreet(String streetId, boolean showTrafficArrows) {
		
		boolean success = false;
		SAXParser parser;
		try {
			parser = sParserFactory.newSAXParser();
			mHandler = new KmlHandler();

			String streetXml= "";
			String url = ServicesUrls.SERVICE_STREET_KML;
			String parameters = String.format(url, streetId,
					"en", String.valueOf(showTrafficArrows));
			
			try {
				streetXml = httpConnector.Connect(parameters, "", false);
			} catch (Exception e) {
				e.getMessage();
				return false;
			}

			if (!streetXml.equals(""))
			{
				parser.parse(new InputSource(
						new ByteArrayInputStream(streetXml.getBytes())),
						mHandler);
			}
			
			success = mHandler.getSuccess();
			
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}

		return success;
	}

	/**
	 * Parses KML that was already fetched. Null or empty input skips parsing and returns true with
	 * no way points, because the new handler's flag starts true.
	 */
	public boolean parseStreetFromXmlString(String streetXml) {

		SAXParser parser;
		try {
			parser = sParserFactory.newSAXParser();
			mHandler = new KmlHandler();

			if (streetXml != null && !streetXml.equals("")) {
				parser.parse(new InputSource(new ByteArrayInputStream(streetXml.getBytes())), mHandler);
			}

			return mHandler.getSuccess();

		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}

		return false;
	}
	
	/**
	 * The template is filled with the language, then southwest latitude and longitude, then
	 * northeast latitude and longitude, for example en, 29.9, 31.1, 30.1, 31.4.
	 */
	public boolean parseWindow(LatLngBounds bounds) {
		boolean success = false;
		SAXParser parser;
		try {
			parser = sParserFactory.newSAXParser();
			mHandler = new KmlHandler();

			String streetXml= "";
			String url = ServicesUrls.SERVICE_TRAFFIC_AREA_KML;
			String parameters = String.format(url,
					"en", String.valueOf(bounds.southwest.latitude),
					String.valueOf(bounds.southwest.longitude),
					String.valueOf(bounds.northeast.latitude),
					String.valueOf(bounds.northeast.longitude));
			
			try {
				streetXml = httpConnector.Connect(parameters, "", false);
			} catch (Exception e) {
				e.getMessage();
				return false;
			}

			if (!streetXml.equals(""))
			{
				parser.parse(new InputSource(
						new ByteArrayInputStream(streetXml.getBytes())),
						mHandler);
			}
			
			success = mHandler.getSuccess();
			
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}

		return success;
	}

	
	/**
	 * Returns null if no parse has run or the last document had no Placemark. A failed download
	 * also leaves null here, because the handler is replaced before the fetch.
	 */
	public List<WayPoint> getWayPoints() {

		if (mHandler != null) {
			return mHandler.getWayPoints();
		}

		return null;
	}

	/**
	 * Compared with startsWith, so any namespace URI that begins with this text also counts.
	 */
	private static final String NS_KML_2 = "http://www.opengis.net/kml/2.2";

	private static final String NODE_PLACEMARK = "Placemark";

	private static final String NODE_NAME = "name";
    private static final String NODE_DESC = "description";
    private static final String NODE_ADRESS_DETAILS = "AddressDetails";
    private static final String NODE_STYLE = "Style";

    private static final String NODE_STYLE_COLOR = "color";
    private static final String NODE_STYLE_ICONURL = "href";
    private static final String NODE_STYLE_URL = "styleUrl";
	private static final String NODE_POINT = "Point";
	private static final String NODE_STYLE_WIDTH = "width";
	private static final String NODE_COORDINATES = "coordinates";

	// Matches one "longitude,latitude" tuple with an optional ",altitude"
	private static final Pattern sLocationPattern = Pattern
			.compile("([^,]+),([^,]+)(?:,([^,]+))?");

	/**
	 * This class stores the event handler data, and also implements the SAX
	 * event handler for parsing the file.
	 */
	private static class KmlHandler extends DefaultHandler {

		/**
		 * Holds only the text seen since the most recent start tag, because startElement clears it
		 * every time.
		 */
		final StringBuilder mStringAccumulator;
		/**
		 * Set while inside a Placemark and null outside one; end tags that fill way-point fields
		 * do nothing while it is null.
		 */
		WayPoint mCurrentWayPoint;
		/**
		 * Set at a Style start tag and cleared at its end, so color, width and href tags outside a
		 * Style are ignored.
		 */
		PlacemarkStyle mStyle;

		/**
		 * Lists every Style read so far, in document order, for resolving styleUrl references; it
		 * stays null until the first Style.
		 */
		List<PlacemarkStyle> mStyles;
		/**
		 * Created at the first Placemark, so it stays null for a document without any.
		 */
		List<WayPoint> mWayPoints;
		
		/**
		 * Starts true and is cleared only by error or fatalError.
		 */
		boolean mSuccess = true;
		
		
		/**
		 * Channels from the last 8-character color. reverseARGB reuses them for a value of any
		 * other length, so that value repeats the previous color, or gives opaque black "ff000000"
		 * before any color has been read.
		 */
		String r = "00", g = "00", b = "00", a = "ff";

		KmlHandler() {
			
			mStringAccumulator = new StringBuilder();
		}

		/**
		 * Opens a new WayPoint for each Placemark and a new PlacemarkStyle, keyed by its id
		 * attribute, for each Style. The finally block clears the buffer for every element,
		 * including elements from other namespaces.
		 */
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			try {
				if (uri.startsWith(NS_KML_2)) {
					if (NODE_PLACEMARK.equals(localName)) {
						if (mWayPoints == null) {
							mWayPoints = new ArrayList<WayPoint>();
						}
						mWayPoints.add(mCurrentWayPoint = new WayPoint());
					} else if (NODE_STYLE.equals(localName)) {
						if (mStyles == null) {
							mStyles = new ArrayList<PlacemarkStyle>();
						}
						mStyles.add(mStyle = new PlacemarkStyle());
						mStyle.setStyleID(attributes.getValue("id"));
					}
				}
			} finally {
				mStringAccumulator.setLength(0);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may deliver one text node over several calls, so each piece is appended rather
			// than assigned.
			mStringAccumulator.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			if (uri.startsWith(NS_KML_2)) {
				if (NODE_PLACEMARK.equals(localName)) {
					mCurrentWayPoint = null;
				} else if (NODE_NAME.equals(localName)) {
					if (mCurrentWayPoint != null) {
						mCurrentWayPoint.setName(mStringAccumulator
								.toString());
					}
				} else if (NODE_DESC.equals(localName)) {
					if (mCurrentWayPoint != null) {
						mCurrentWayPoint
								.setDescription(mStringAccumulator.toString());
					}
				} else if (NODE_ADRESS_DETAILS.equals(localName)) {
						// The AddressDetails text is stored as the way point's speed.
						if (mCurrentWayPoint != null) {
							mCurrentWayPoint
									.setSpeed(mStringAccumulator.toString());
						}
				} else if (NODE_COORDINATES.equals(localName)) {
					if (mCurrentWayPoint != null) {
						// Tuples are separated by whitespace, so "31.2,30.0,0 31.3,30.1,0" adds
						// two points. Leading whitespace yields an empty first piece, which
						// parseLocation rejects.
						String[] locationStrings = mStringAccumulator
								.toString().split("\\s+");
						for (String loc : locationStrings) {
							parseLocation(mCurrentWayPoint, loc);
						}

					}
				} else if (NODE_STYLE_URL.equals(localName)) {
					if (mCurrentWayPoint != null) {
						// Attaches a copy of the matching style, or null when no earlier Style has
						// that id, replacing any style already set.
						mCurrentWayPoint.mStyle = findStyleByStyleUrl(mStringAccumulator.toString());
					}
				} else if (NODE_STYLE.equals(localName)) {
					if (mCurrentWayPoint != null) {
						// An inline Style inside a Placemark is copied onto it; clearing mStyle
						// afterwards stops later color or width tags from changing it.
						mCurrentWayPoint.mStyle = new PlacemarkStyle(mStyle);
					}
					mStyle = null;
				} else if (NODE_STYLE_COLOR.equals(localName)) {
					if (mStyle != null) {
						// KML stores colors as aabbggrr. For example, "7fff0000" has a=7f, b=ff,
						// g=00, r=00 and becomes "#7f0000ff", a half-transparent blue.
						mStyle.setColor(Color.parseColor("#" + reverseARGB(mStringAccumulator.toString())));
					}
				} else if (NODE_POINT.equals(localName)) {
					if (mCurrentWayPoint != null) {
						// A Point element only sets this flag; the point's position still comes
						// from the nested coordinates element.
						mCurrentWayPoint
								.setIsPoint(true);
					}
				} else if (NODE_STYLE_WIDTH.equals(localName)) {
					if (mStyle != null) {
						// A fractional width such as "2.5" is cut to its whole part.
						mStyle.setWidth((int) Double.parseDouble(mStringAccumulator.toString()));
					}
				} else if (NODE_STYLE_ICONURL.equals(localName)) {

					if (mStyle != null) {
						// href is taken as the icon address only inside a Style; an href anywhere
						// else is ignored.
						mStyle.setIconUrl(mStringAccumulator.toString());
					}
				}
			}
		}
		
		// Converts a KML aabbggrr color into aarrggbb
		public String reverseARGB(String clr) {
			
			if (clr.length() == 8) {
				a = clr.substring(0, 2);
				b = clr.substring(2, 4);
				g = clr.substring(4, 6);
				r = clr.substring(6, 8);
			}
			
			return a + r + g + b;
		}

		private PlacemarkStyle findStyleByStyleUrl(String styleURL) {
			// Removes every '#', so "#redLine" matches the id "redLine". The match ignores case,
			// and the method returns a copy of the first match.
			String styleID = styleURL.replace("#", "");
			if (mStyles == null) {
				return null;
			}
			for (PlacemarkStyle style : mStyles) {
				// A style without an id attribute has a null id and never matches.
				if (styleID.equalsIgnoreCase(style.getStyleID())) {
					return new PlacemarkStyle(style);
				}
			}
			return null;
		}

		@Override
		public void error(SAXParseException e) throws SAXException {
			// Recoverable errors only clear the flag, so parsing goes on and way points read so
			// far are kept.
			mSuccess = false;
		}

		@Override
		public void fatalError(SAXParseException e) throws SAXException {
			mSuccess = false;
		}

		private void parseLocation(WayPoint wayPoint, String location) {
			// Only longitude and latitude are kept, and the optional altitude group is dropped;
			// "31.25,30.05,0" adds longitude 31.25 and latitude 30.05.
			Matcher m = sLocationPattern.matcher(location);
			// The whole tuple must match, so empty pieces are skipped.
			if (m.matches()) {
				try {
					double longitude = Double.parseDouble(m.group(1));
					double latitude = Double.parseDouble(m.group(2));
					LocationPoint locPoint = new LocationPoint();
					locPoint.setLocation(longitude, latitude);
					wayPoint.coordinates.add(locPoint);
				} catch (NumberFormatException e) {
					e.getMessage();
				}
			}
		}

		List<WayPoint> getWayPoints() {
			if (mWayPoints != null) {
				return mWayPoints;
			}
			return null;
		}

		boolean getSuccess() {
			return mSuccess;
		}
	}
}
