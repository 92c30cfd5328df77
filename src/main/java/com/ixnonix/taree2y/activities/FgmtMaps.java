/*
 * Shows a traffic map with two kinds of overlay: the current route, drawn from segment data sent
 * by local broadcast, and area lines fetched as KML for the visible region. Three local broadcast
 * receivers drive it: one moves the camera to a requested point, one replaces the route segments,
 * and one focuses a segment chosen by index. A camera listener requests area data through the
 * shared Volley queue once the zoom reaches 14.5 and the tracked center has left the screen. The
 * response is clipped to the bounds seen at the last such camera change. Map gestures stay off
 * until the user taps the map, and every location change or pause turns them off again.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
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
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.SpeedConverter;
import com.ixnonix.taree2y.views.PopupAdapter;

import java.util.ArrayList;
import java.util.List;

import elderia.servicesmodels.LocationPoint;
import elderia.servicesmodels.Routes;
import elderia.servicesmodels.Segment;
import elderia.servicesmodels.SegmentCoordinates;
import elderia.servicesmodels.WayPoint;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtMaps extends NiceSupportMapFragment {

    /**
     * Tag set on each area request, so that cancelAll in loadKML and onDestroy can drop any
     * request still pending.
     */
    public static final String KMLTAG = "requestKML";

    /**
     * Zoom used by putMarkerAndMoveCamera in MODE_ROUTE; it is below ZOOM_THREHOLD_LEVEL, so a
     * route-mode camera move never triggers an area reload.
     */
    private float ZOOM_ROUTE_LEVEL = 13;

    /**
     * Zoom used for MODE_SEGMENT; at 15 it passes the 14.5 threshold, so focusing a segment can
     * trigger an area reload.
     */
    private float ZOOM_SEGMENT_LEVEL = 15;

    public static final String KEY_ROUTE_SEGMENTS="key_route_segments";
    /**
     * The intent carries the route segments as a string under KEY_ROUTE_SEGMENTS, parsed by
     * ServiceParser.getSegments.
     */
    public static final String ACTION_BROADCASE_ROUTE_SEGMENTS="com.ixnonix.taree2y.RECEIVE_ROUTE_SEGMENTS";

    public static final String KEY_LATLNG = "key_latlng";
    public static final String KEY_MODE ="key_mode";

    public static final String KEY_ROUTE ="key_route";

    public static final String KEY_MARKER_NAME = "key_marker_title";

    /**
     * MODE_ROUTE is the default when a camera intent has no KEY_MODE; only the other mode places
     * the visible marker.
     */
    public static final int MODE_ROUTE = 1;
    public static final int MODE_SEGMENT = 2;

    /**
     * Handled by onReceiveShouldChangeLocation, which reads KEY_LATLNG, KEY_MARKER_NAME and
     * KEY_MODE from the intent.
     */
    public static final String ACTION_CHANGE_MAP_CAMERA = "com.ixnonix.taree2y.BROADCASE_CHANGE_CAMERA";

    private GoogleMap mMap;
    private LatLng mCurrentSelectedtLatLng;
    private String mCurrentSelectedName;
    private int mMode;
    /**
     * Pixel width from a dimension resource, set in onCreateView and used by both KML and route
     * drawing.
     */
    public int lineWidth ;
    /**
     * Camera changes below this zoom are ignored. At zoom 13 the listener returns at once; at 15
     * it checks the bounds.
     */
    private static final float ZOOM_THREHOLD_LEVEL = 14.5f;
    public static final int TIME_ANIMATION = 500;

    /**
     * Null until the first route broadcast. The segment-click receiver indexes into this list.
     */
    private List<Segment> mCurrentRouteSegments;
    private String mCurrentRouteSegmentsString;
    private Routes mCurrentRoute;

    /**
     * polyLinesList and markers hold the KML overlay; polyLinesListRoute and markersRoute hold the
     * route lines and their invisible markers, cleared separately.
     */
    private List<Polyline> polyLinesList = new ArrayList<Polyline>();
    private List<Polyline> polyLinesListRoute = new ArrayList<Polyline>();
    private List<Marker> markers = new ArrayList<Marker>();
    private List<Marker> markersRoute = new ArrayList<Marker>();


    /**
     * Ignores touches while the fragment is hidden. The index in "key_curloc" (default 0) must be
     * within mCurrentRouteSegments. The receiver takes that segment's center and localized name,
     * switches to segment mode and animates the camera there.
     */
    BroadcastReceiver onSegmentClickreceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isVisible())return;

            int segmentIndex =  intent.getIntExtra("key_curloc",0);

            if(mCurrentRouteSegments != null){
                mCurrentSelectedtLatLng = mCurrentRouteSegments.get(segmentIndex).getCenterLatLngFromList();
                mCurrentSelectedName =  mCurrentRouteSegments.get(segmentIndex).getNameLocale();
                mMode = MODE_SEGMENT;
                changeLocation(true);
            }
        }
    };

    /**
     * Starting at -1 makes the first touch always pass the 4000 ms check, so the hint shows at
     * once.
     */
    long lastToastTime = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lineWidth  =getResources().getDimensionPixelSize(R.dimen.map_line_width);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must be created with arguments; the selected point becomes the initial
        // camera target.
        mCurrentSelectedtLatLng = getArguments().getParcelable(KEY_LATLNG);
        mCurrentRoute =(Routes) getArguments().getSerializable(KEY_ROUTE);

        // Seeding the tracked center with the selected point means the first qualifying camera
        // change compares against it.
        currentCenterLatLng= mCurrentSelectedtLatLng;

        // Without a container, nothing below runs: no receivers, no camera listener and no gesture
        // lock.
        if (container == null) {
            return null;
        }

        // Notify when user wants to change locations
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveShouldChangeLocation, new IntentFilter(ACTION_CHANGE_MAP_CAMERA));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveRouteSegments, new IntentFilter(ACTION_BROADCASE_ROUTE_SEGMENTS));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onSegmentClickreceiver, new IntentFilter("received_touch_index"));
        //From support map
        mMap = getMap();

        // A failure setting the popup adapter is only printed, so the rest of the map setup still
        // runs.
        try {
            mMap.setInfoWindowAdapter(new PopupAdapter(LayoutInflater.from(getActivity())));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        initializeAndSetUpCameraListener();

        // Captured now so drawKMLData has bounds to clip against before any camera change.
        curScreen = getCurrentBounds();

        enableMapScroll(false);

        return v;
    }



    private LatLngBounds getCurrentBounds() {
        return mMap != null? mMap.getProjection().getVisibleRegion().latLngBounds: null;
    }

    public void onResume() {
        super.onResume();

        mMap = getMap();
        enableMapScroll(false);

        // Shows the "click map" hint at most once every 4000 ms. Returning false lets the touch
        // reach the map as usual.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(System.currentTimeMillis() -lastToastTime > 4000) {
                    Toast.makeText(getActivity(), getString(R.string.click_map), Toast.LENGTH_LONG).show();
                    lastToastTime = System.currentTimeMillis();
                }
                return false;
            }
        });


        // The first tap unlocks the map's gestures; changeLocation and onPause lock them again.
        if(mMap!= null)
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng arg0) {
                    enableMapScroll(true);
                }
            });
    }

    public void onPause() {
        super.onPause();
        enableMapScroll(false);
    }

    @Override
    public void onDestroy() {
        // cancel staled request
        Taree2yApplication.getApplication().getRequestQueue().cancelAll(KMLTAG);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveShouldChangeLocation);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveRouteSegments);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onSegmentClickreceiver);

        super.onDestroy();
    }

    private BroadcastReceiver onReceiveShouldChangeLocation = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            changeLocation(intent);
        }
    };

    private BroadcastReceiver onReceiveRouteSegments = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the first broadcast there is nothing to clear. On later ones, with a map present,
            // the old route lines and markers are removed and the area data is reloaded before the
            // new route is drawn.
            boolean hadRouteSegments = mCurrentRouteSegments!=null;
            mCurrentRouteSegmentsString = intent.getStringExtra(KEY_ROUTE_SEGMENTS);
            if(mCurrentRouteSegmentsString !=null) {
                mCurrentRouteSegments = ServiceParser.getSegments(mCurrentRouteSegmentsString);
                if(hadRouteSegments && mMap != null){
                    clearOldRoute();
                    loadKML();
                }

                drawRoutePoints(true);
            }
        }
    };

    /**
     * Mode falls back to MODE_ROUTE, and the camera jumps without animation.
     */
    private void changeLocation(Intent intent) {

        mCurrentSelectedtLatLng = intent.getParcelableExtra(KEY_LATLNG);
        mCurrentSelectedName = intent.getStringExtra(KEY_MARKER_NAME);
        mMode = intent.getIntExtra(KEY_MODE, MODE_ROUTE);
        changeLocation(false);
    }

    /**
     * Order matters: gestures are locked and the area overlay is removed before the camera moves.
     * The camera listener may then reload the overlay for the new view.
     */
    private void changeLocation(boolean withAnimation) {
        enableMapScroll(false);
        clearOldKML();
        putMarkerAndMoveCamera(withAnimation);
    }

    private LatLng currentCenterLatLng;
    /**
     * Initializes the maps library, turns on the my-location layer and sets the camera listener
     * that triggers area reloads.
     */
    private void initializeAndSetUpCameraListener() {
        MapsInitializer.initialize(getActivity());

        if (mMap != null) {



            mMap.setMyLocationEnabled(true);



            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition pos) {
                    if(pos.zoom < ZOOM_THREHOLD_LEVEL) {
                        return;
                    }

                    // curScreen is refreshed only on changes at or above the threshold, so
                    // drawKMLData clips to the last qualifying view.
                    curScreen = getCurrentBounds();
                    if (curScreen != null) {
                        if(currentCenterLatLng == null){
                            currentCenterLatLng = curScreen.getCenter();
                        }
                        // reload when the tracked center left the screen or nothing is loaded yet
                        if (!pointIsInBounds(curScreen, currentCenterLatLng) || points == null || points.size() ==0) {
                            // Recentering here means the next reload waits until this new center
                            // leaves the screen.
                            currentCenterLatLng = curScreen.getCenter();
                            loadKML();
                        }


                    }
                }
            });
        }
    }

    /**
     * Re-registers the camera listener, then places the marker and moves the camera if the map
     * exists.
     */
    private void initializeMoveCameraLoadKML(boolean withAnimation) {
        initializeAndSetUpCameraListener();

        if (mMap != null)
            putMarkerAndMoveCamera(withAnimation);
    }

    // draw map lines for defining its points, setting states
    public void drawKMLData() {
        long time = System.currentTimeMillis();

        if (mMap != null) {
            // reset the list of polylines
            polyLinesList.clear();

            // points is replaced by each successful loadKML response; with none yet, nothing is
            // drawn.
            List<WayPoint> kmlSource = points;

            if (kmlSource == null) return;


            for (WayPoint waypoint : kmlSource) {

                ArrayList<LatLng> GeoPointsLine = new ArrayList<LatLng>();
                ArrayList<LocationPoint> LocationPoints = waypoint.coordinates;

                // get Geo_Points
                for (LocationPoint point : LocationPoints) {
                    LatLng currentLatLng = new LatLng(point.getLatitude(), point.getLongitude());
                    // Only coordinates inside curScreen are kept, so any part of a line outside
                    // the last qualifying view is dropped.
                    if (pointIsInBounds(curScreen,  currentLatLng))
                        GeoPointsLine.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }

                // Uses the waypoint's style color, falling back to blue when it has no style.
                int  color;
                if(waypoint.mStyle != null)
                     color = waypoint.mStyle.getColor();
                else
                    color = Color.BLUE;


                // Each consecutive pair of kept points becomes its own two-point polyline. For
                // example, 5 kept points give 4 polylines, while 0 or 1 kept points give none.
                for (int i = 0; i < GeoPointsLine.size() - 1; i++) {

                    LatLng p1 = GeoPointsLine.get(i);
                    LatLng p2 = GeoPointsLine.get(i + 1);

                    polyline = mMap.addPolyline(new PolylineOptions().add(p1, p2).width(lineWidth).color(color));
                    BitmapDescriptor bitmapDescriptorTransparent = BitmapDescriptorFactory.fromResource(R.drawable.transparent_marker);


                    List<LatLng> l = polyline.getPoints();

                    // Each polyline here has exactly 2 points, so with a step of 4 only z = 0
                    // runs: one invisible marker per line, at its first point, carrying the
                    // waypoint's name and description.
                    for (int z = 0; z < l.size(); z += 4) {
                        markers.add(mMap.addMarker(new MarkerOptions()
                                .position(l.get(z))
                                .title(waypoint.getName())
                                .snippet(waypoint.getDescription())
                                .icon(bitmapDescriptorTransparent)));
                    }


                    polyLinesList.add(polyline);
                }
            }
            time = System.currentTimeMillis() - time;
        }
    }

    /**
     * Draws one polyline per segment, colored by its average speed through SpeedConverter. mMap
     * must be non-null. The route lines and markers are kept separately from the area overlay, so
     * clearOldKML leaves them in place.
     */
    public void drawRoutePoints(boolean fitRouteToMap){
        if(mCurrentRouteSegments != null) {
            for (int i = 0; i < mCurrentRouteSegments.size(); i++){
                PolylineOptions polyLine = new PolylineOptions();
                Segment currentSeg = mCurrentRouteSegments.get(i);
                if (currentSeg != null && currentSeg.segPoints != null) {
                    for (int j = 0; j < currentSeg.segPoints.size(); j++) {
                        SegmentCoordinates sp1 =  (currentSeg.segPoints.get(j));
                        LatLng p1mod = new LatLng(Double.valueOf(sp1.Lat), Double.valueOf(sp1.Lon));
                        polyLine.add(p1mod);

                        // The test uses the segment index, not the point index: segments 0, 4, 8
                        // and so on get an invisible marker on every point, and the others get
                        // none.
                        if (i % 4 == 0) {
                            putTransparentMarker(p1mod, currentSeg.getNameLocale());
                        }
                    }
                }
                polyLine = polyLine.width(lineWidth).color(SpeedConverter.getColorFromSpeedMap(currentSeg.getAvgSpeed(),getResources()));
                Polyline polyline =  mMap.addPolyline(polyLine);
                polyLinesListRoute.add(polyline);
            }
        }
    }

    /**
     * Invisible markers let a route point show the segment name in an info window without drawing
     * a pin; they are removed by clearOldRoute.
     */
    private void putTransparentMarker(LatLng currentLatLng, String markerName){
        BitmapDescriptor bitmapDescriptorTransparent = BitmapDescriptorFactory.fromResource(R.drawable.transparent_marker);

        markersRoute.add(mMap.addMarker(new MarkerOptions()
                .position(currentLatLng)
                .title(markerName)
                .icon(bitmapDescriptorTransparent)));
    }
    private Marker currentMarker = null;

    /**
     * A single marker is reused. The first call creates it; later calls move it to
     * mCurrentSelectedtLatLng rather than to the passed point, then retitle it. Its info window is
     * opened each time.
     */
    private void putMarker(LatLng currentLatLng, String markerName){
        if(currentMarker == null) {
            currentMarker = mMap.addMarker(new MarkerOptions()
                            .position(currentLatLng)
                            .title(markerName)
            );
        } else{
             moveMarker();
             currentMarker.setTitle(markerName);
        }

        currentMarker.showInfoWindow();

    }

    /**
     * Route mode zooms to 13 with no marker; any other mode places the marker and zooms to 15.
     * mCurrentSelectedtLatLng must be non-null for the camera update.
     */
    private void putMarkerAndMoveCamera(boolean withAnimation){

        float usedZoomLevel;

        if(mMode == MODE_ROUTE){
            usedZoomLevel = ZOOM_ROUTE_LEVEL;
        } else {
            usedZoomLevel = ZOOM_SEGMENT_LEVEL;
        }
        if(mMode != MODE_ROUTE){

            putMarker(mCurrentSelectedtLatLng, mCurrentSelectedName);

        }

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mCurrentSelectedtLatLng, usedZoomLevel);
        if(withAnimation){
            mMap.animateCamera(update, TIME_ANIMATION, null);
        } else {
            mMap.moveCamera(update);
        }
    }



    /**
     * Cancels any pending tagged request, so only the newest bounds can draw. The request carries
     * the current bounds and whether the app locale is Arabic. On success the old overlay is
     * replaced and redrawn; on error only the spinner is hidden, so the previous overlay stays.
     */
    private void loadKML() {

        Taree2yApplication.getApplication().getRequestQueue().cancelAll(KMLTAG);

        LatLngBounds bounds = getCurrentBounds();

        GetAreaKMLRequest requestGetKML = new GetAreaKMLRequest(bounds, LocalizationTools.isArabicLocale(getActivity().getApplicationContext()), new Response.Listener<List<WayPoint>>() {
            @Override
            public void onResponse(List<WayPoint> wayPoints) {
                hideLoading();
                clearOldKML();
                points = wayPoints;

                drawKMLData();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });

        requestGetKML.setTag(KMLTAG);
        Taree2yApplication.getApplication().getRequestQueue().add(requestGetKML);
        showLoading();
    }

    /**
     * Removes each marker and line from the map before emptying the lists, so they do not stay on
     * screen untracked.
     */
    private void clearOldKML(){
        for(Marker m: markers){
            m.remove();
        }
        markers.clear();

        for(Polyline p: polyLinesList){
            p.remove();
        }
        polyLinesList.clear();
    }

    private void clearOldRoute(){
        for(Polyline p: polyLinesListRoute){
            p.remove();
        }
        polyLinesListRoute.clear();

        for(Marker m: markersRoute){
            m.remove();
        }
        markersRoute.clear();
    }

    private void moveMarker(){
        if(currentMarker != null) currentMarker.setPosition(mCurrentSelectedtLatLng);
    }

    private void showLoading() {
        // The host activity must contain a view with id progressmap.
        getActivity().findViewById(R.id.progressmap).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        getActivity().findViewById(R.id.progressmap).setVisibility(View.GONE);

    }


    private List<WayPoint> points;
    private Polyline polyline;
    private LatLngBounds curScreen;

    private boolean pointIsInBounds(LatLngBounds bounds, LatLng latLng) {
        return bounds.contains(latLng);
    }

    private float lastZoomLevel =-1;
    /**
     * Fetches the map again each call, then toggles all gestures and passes the same flag to the
     * base class's setPreventParentScrolling, so the map and its parent's scroll handling switch
     * together.
     */
    public void enableMapScroll(boolean enable)
    {
        mMap = getMap();
        if(mMap != null) mMap.getUiSettings().setAllGesturesEnabled(enable);
        setPreventParentScrolling(enable);
    }
}
