/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 *
 * Keeps what it is given and draws nothing. Camera moves apply at once (animations included) and
 * call the OnCameraChangeListener synchronously with the new CameraPosition. The view size comes
 * from SupportMapFragment's view once laid out; until then 480x800 px is assumed.
 * Test accessors: getMarkers(), getPolylines(), getInfoWindowAdapter(), clickMarker(Marker),
 * clickInfoWindow(Marker), clickMap(LatLng), isMyLocationEnabled().
 */
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), Mercator.MIN_ZOOM, 0f, 0f);
    private int widthPx;
    private int heightPx;
    private float density = defaultDensity();
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    public GoogleMap() {
    }

    private static float defaultDensity() {
        try {
            return Resources.getSystem().getDisplayMetrics().density;
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        for (Polyline p : polylines) {
            p.remove();
        }
        polylines.clear();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** The move completes at once; callback.onFinish() is then called. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera, viewWidth(), viewHeight(), density);
        camera = new CameraPosition(next.target, Mercator.clampZoom(next.zoom),
                Math.max(0f, Math.min(90f, next.tilt)), ((next.bearing % 360f) + 360f) % 360f);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), density);
    }

    // ---- settings and listeners ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // ---- view size (from SupportMapFragment) ----

    void setViewSize(int widthPx, int heightPx) {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    void setDensity(float density) {
        if (density > 0) {
            this.density = density;
        }
    }

    private int viewWidth() {
        return widthPx > 0 && heightPx > 0 ? widthPx : Mercator.DEFAULT_WIDTH_PX;
    }

    private int viewHeight() {
        return widthPx > 0 && heightPx > 0 ? heightPx : Mercator.DEFAULT_HEIGHT_PX;
    }

    // ---- test accessors (not part of the library's API) ----

    /** The markers on the map (removed ones left out), in the order they were added. */
    public List<Marker> getMarkers() {
        pruneRemoved();
        return new ArrayList<Marker>(markers);
    }

    /** The polylines on the map (removed ones left out), in the order they were added. */
    public List<Polyline> getPolylines() {
        pruneRemoved();
        return new ArrayList<Polyline>(polylines);
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /**
     * A tap on the marker: the OnMarkerClickListener runs; unless it returns true the marker's
     * info window opens and the camera centres on it. Returns what the listener returned.
     */
    public boolean clickMarker(Marker marker) {
        checkOnMap(marker);
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!consumed) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return consumed;
    }

    /** A tap on the marker's open info window (open it first, e.g. with clickMarker). */
    public void clickInfoWindow(Marker marker) {
        checkOnMap(marker);
        if (!marker.isInfoWindowShown()) {
            throw new IllegalStateException("the marker's info window is not open");
        }
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: closes the open info window, then the listener runs. */
    public void clickMap(LatLng point) {
        for (Marker m : getMarkers()) {
            m.hideInfoWindow();
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    private void checkOnMap(Marker marker) {
        if (marker.isRemoved() || !markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map");
        }
    }

    private void pruneRemoved() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext();) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        for (Iterator<Polyline> it = polylines.iterator(); it.hasNext();) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
    }
}
