/*
 * Shows way points from a server area request on a Google map, but only once the camera is zoomed
 * in past a threshold. onCreateView gets the map and installs a camera listener. When the saved
 * center leaves the view, or nothing is loaded yet, the listener calls loadKML. loadKML requests
 * data for the visible bounds and broadcasts start and stop intents. A response clears the map,
 * replaces points and calls drawKMLData. That draws lines as two-point polylines clipped to
 * curScreen, with transparent markers for info windows, and draws single points as placemarks
 * carrying a speed and danger message.
 */
package com.ixnonix.taree2y.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixnonix.taree2y.services.GetAreaKMLRequest;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.SpeedConverter;
import com.ixnonix.taree2y.views.CommentPopupAdapter;

import java.util.ArrayList;
import java.util.List;

import elderia.servicesmodels.LocationPoint;
import elderia.servicesmodels.WayPoint;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtMapsForComment extends NiceSupportMapFragment
{

	// constants
	public static final String KEY_LATLNG = "key_latlng";
	public static final String KEY_MARKER_NAME = "key_marker_title";
	/**
	 * Tag set on every area request so loadKML and onDestroy can drop pending ones with cancelAll.
	 */
	public static final String KMLTAG = "requestKML";
	/**
	 * Camera changes below this zoom return early, so nothing loads when zoomed out; zoom 14 is
	 * ignored, zoom 15 proceeds.
	 */
	private static final float ZOOM_THRESHOLD = 14.5f;

	// map variables
	private GoogleMap mMap;
	private String mCurrentSelectedName;
	private Polyline polyline;
	/**
	 * Visible bounds last read by the camera listener; drawKMLData keeps only line vertices inside
	 * it.
	 */
	private LatLngBounds curScreen;
	/**
	 * Screen center when the last load started; a new load happens once this point scrolls out of
	 * view.
	 */
	private LatLng currentCenterLatLng;
	private int lineWidth;
	private float lastZoomLevel = -1;

	/**
	 * Way points from the latest response; while null or empty, every qualifying camera change
	 * loads again.
	 */
	private List<WayPoint> points;
	/**
	 * Segments drawn in the current pass; the map objects themselves are removed by mMap.clear()
	 * in onResponse.
	 */
	private List<Polyline> polyLinesList = new ArrayList<Polyline>();
	private List<Marker> markers = new ArrayList<Marker>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		lineWidth = getResources().getDimensionPixelSize(R.dimen.map_line_width);

		// mMap may be null; every path that uses it checks for null first.
		mMap = getMap();
		initializeAndSetUpCameraListener();
		curScreen = getCurrentBounds();
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}	

	/**
	 * Returns null when there is no map, so callers must test the result.
	 */
	private LatLngBounds getCurrentBounds() {
		LatLngBounds liveBounds = null;
		if (mMap != null) {
			liveBounds = mMap.getProjection().getVisibleRegion().latLngBounds;
		}
		return liveBounds;
	}

	@Override
	public void onDestroy() {
		// Drops pending area requests so no response callback runs after the fragment is
		// destroyed.
		Taree2yApplication.getApplication()
				.getRequestQueue().cancelAll(KMLTAG);
		super.onDestroy();
	}

	private void initializeAndSetUpCameraListener() {
		// Initializes the Maps API so BitmapDescriptorFactory can build marker icons.
		MapsInitializer.initialize(getActivity());
		if (mMap != null) {
			mMap.setMyLocationEnabled(true);
			mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition pos) {
					if (pos.zoom < ZOOM_THRESHOLD) {
						return;
					}
					
					curScreen = getCurrentBounds();
					if (curScreen != null) {
						// The first qualifying change seeds the saved center, so the test below
						// decides alone whether to load.
						if (currentCenterLatLng == null) {
							currentCenterLatLng = curScreen.getCenter();
						}

						// A small pan that keeps the saved center visible loads nothing; panning
						// it off screen triggers a reload.
						if (!pointIsInBounds(curScreen, currentCenterLatLng) || points == null || points.size() == 0)
						{
							// Saved before loading so the next check compares against the area
							// being fetched.
							currentCenterLatLng = curScreen.getCenter();
							loadKML();
						}
					}
				}
			});
		}
	}

	private void initializeMoveCameraLoadKML() {
		initializeAndSetUpCameraListener();
		if (mMap != null) {
			putMarkerAndMoveCamera();
		}
	}

	public void drawKMLData() {
		long time = System.currentTimeMillis();

		if (mMap != null) {
			mMap.getUiSettings().setZoomControlsEnabled(false);
			mMap.setInfoWindowAdapter(new CommentPopupAdapter(LayoutInflater
					.from(getActivity())));
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker arg0) {
					startPhotoActivityIfPossible(arg0);
				}

				private void startPhotoActivityIfPossible(Marker arg0) {
					// [2] = image url
					String[] titleData = arg0.getTitle().split("#");
					if (titleData.length >= 3) {
						if (titleData[2] != null && !titleData[2].equals("")) {
							Intent photoIntent = new Intent(getActivity(),
									ActivityPhotoView.class);
							photoIntent.putExtra(
									FgmtPhotoView.KEY_IMAGE_URL,
									titleData[2]);
							startActivity(photoIntent);
						}
					}
				}
			});
			
			polyLinesList.clear();
	
			if (points != null) {
				for (WayPoint wayPoint : points) {
					// Way points that are not single points are drawn as lines.
					if (!wayPoint.isPoint()) {
						ArrayList<LatLng> GeoPointsLine = new ArrayList<LatLng>();
						for (LocationPoint point : wayPoint.coordinates) {
							LatLng pointLatLng = new LatLng(point.getLatitude(),
									point.getLongitude());
							// Vertices outside curScreen are dropped and their neighbours joined:
							// A inside, B outside, C inside gives one segment A–C.
							if (pointIsInBounds(curScreen, pointLatLng)) {
								GeoPointsLine.add(new LatLng(point.getLatitude(),
										point.getLongitude()));
							}
						}
	
						int color;
						if (wayPoint.mStyle != null) {
							color = wayPoint.mStyle.getColor();
						} else {
							color = Color.BLUE;
						}
	
						// One polyline per consecutive pair, so n kept vertices give n−1 segments,
						// and 0 or 1 vertex gives none.
						for (int i = 0; i < GeoPointsLine.size() - 1; i++) {
							LatLng p1 = GeoPointsLine.get(i);
							LatLng p2 = GeoPointsLine.get(i + 1);
							polyline = mMap.addPolyline(new PolylineOptions()
									.add(p1, p2).width(lineWidth).color(color));
	
							BitmapDescriptor bitmapDescriptorTransparent = BitmapDescriptorFactory
									.fromResource(R.drawable.transparent_marker);
							List<LatLng> l = polyline.getPoints();
							// Each polyline holds exactly two points, so the step of 4 only visits
							// index 0, putting one marker at each segment start.
							for (int z = 0; z < l.size(); z+=4) {
								// The invisible marker carries the line's name and description, so
								// tapping it opens the info window for the line.
								Marker mMarker = mMap.addMarker(new MarkerOptions()
										.position(l.get(z))
										.title(wayPoint.getName())
										.infoWindowAnchor(0.5f, 1)
										.snippet(wayPoint.getDescription())
										.icon(bitmapDescriptorTransparent));
								markers.add(mMarker);
							}
							
							polyLinesList.add(polyline);
						}
					} else {
						// Named points get a visible placemark at their first coordinate; unnamed
						// points are skipped.
						if (wayPoint.getName() != null) {
							LatLng pinLocation = new LatLng(wayPoint.coordinates.get(0)
									.getLatitude(), wayPoint.coordinates.get(0)
									.getLongitude());
							// A numeric speed string, e.g. "42.7", becomes 42; a point with no speed
							// counts as 0 (no state shown) and one with no style as no danger.
							String speed = wayPoint.getSpeed();
							String desc = SpeedConverter.getShownMessage(speed == null || speed.isEmpty() ? 0 : (int) Float.parseFloat(speed), wayPoint.mStyle != null && "CommentDanger".equals(wayPoint.mStyle.getStyleID()), wayPoint.getDescription(), getResources());
									
							putMarker(pinLocation, wayPoint.getName(), desc);
						}
					}
				}
				
				long l = System.currentTimeMillis() - time;
			}
		}
	}

	private void putMarker(LatLng currentLatLng, String markerName) {
		mMap.addMarker(new MarkerOptions().position(
				currentLatLng).title(markerName));
	}

	private Marker putMarker(LatLng currentLatLng, String markerName, String markerDescription) {		
		// Placemark icon with the message from SpeedConverter as snippet.
		return mMap.addMarker(new MarkerOptions().position(
				currentLatLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.placemark)).title(markerName).snippet(markerDescription));
	}
	
	private void putMarkerAndMoveCamera() {
	}
	
	public void loadKML() {
		// Cancels any earlier request so only the newest bounds are answered and drawn.
		Taree2yApplication.getApplication().getRequestQueue().cancelAll(KMLTAG);
		
		LatLngBounds bounds = getCurrentBounds();
		
		// The locale flag tells the request whether the app runs in an Arabic locale.
		GetAreaKMLRequest requestGetKML = new GetAreaKMLRequest(bounds, LocalizationTools.isArabicLocale(getActivity().getApplicationContext()), new Response.Listener<List<WayPoint>>() {
			
			@Override
			public void onResponse(List<WayPoint> response) {
				// Sent on both success and error so listeners can end the loading state that
				// informLoadingKML began.
				informStoppingKML();
				if (mMap != null) {
					// Removes every marker and polyline before the fresh set is drawn.
					mMap.clear();
				}
				points = response;
				
				drawKMLData();
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				informStoppingKML();
			}
		});
		requestGetKML.setTag(KMLTAG);
		Taree2yApplication.getApplication().getRequestQueue().add(requestGetKML);
		
		// The start broadcast goes out after the request is queued.
		informLoadingKML();
	}
	
	private boolean pointIsInBounds(LatLngBounds bounds, LatLng latLng) {
		return bounds.contains(latLng);
	}
	
	interface OnKMLloadListener
	{
		void onKMLLoadStart();
		void onKMLLoadEnd();
	}
	
	private void informLoadingKML()
	{
		// Local broadcasts reach only receivers inside this app process.
		Intent intent = new Intent("com.ixnonix.taree2y.LOADING_KML");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	private void informStoppingKML()
	{
		Intent intent = new Intent("com.ixnonix.taree2y.STOPPING_KML");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

}
