/*
 * Stand-in for Google Play services (the device's location services), not the real library.
 *
 * Fixes come from the platform LocationManager's GPS provider, so a Robolectric test feeds them
 * with ShadowLocationManager.simulateLocation(..). Geofences are kept in process-wide state that
 * stands in for the device's geofencing service; tests read it with getGeofences() and
 * getGeofencePendingIntent(). Callbacks (onConnected, geofence results) are posted to the main
 * looper, as the device's service would deliver them.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient extends ConnectingClient {

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }

    // ---- device-wide geofence state (request id -> fence / PendingIntent), in insertion order ----
    private static final Object LOCK = new Object();
    private static final LinkedHashMap<String, Geofence> sFences = new LinkedHashMap<String, Geofence>();
    private static final HashMap<String, PendingIntent> sFenceIntents = new HashMap<String, PendingIntent>();

    private final Map<LocationListener, android.location.LocationListener> registrations =
            new HashMap<LocationListener, android.location.LocationListener>();

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        super(context, connectionCallbacks);
    }

    /** Drops the connection and the listener updates of this client; geofences stay registered. */
    @Override
    public void disconnect() {
        super.disconnect();
        LocationManager lm = locationManager();
        for (android.location.LocationListener l : registrations.values()) {
            lm.removeUpdates(l);
        }
        registrations.clear();
    }

    public Location getLastLocation() {
        checkConnected();
        return locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Registers with LocationManager's GPS provider (min time = the request's interval, min
     * distance 0), delivering on the main looper.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (this) {
            LocationManager lm = locationManager();
            android.location.LocationListener old = registrations.remove(listener);
            if (old != null) {
                lm.removeUpdates(old);
            }
            android.location.LocationListener bridge = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            registrations.put(listener, bridge);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                    bridge, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        checkConnected();
        synchronized (this) {
            android.location.LocationListener bridge = registrations.remove(listener);
            if (bridge != null) {
                locationManager().removeUpdates(bridge);
            }
        }
    }

    /** Keeps the fences (replacing any with the same request id) with their PendingIntent. */
    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
            final OnAddGeofencesResultListener listener) {
        checkConnected();
        if (geofences == null || geofences.isEmpty()) {
            throw new IllegalArgumentException("no geofences given");
        }
        if (pendingIntent == null) {
            throw new IllegalArgumentException("pendingIntent is null");
        }
        final String[] ids = new String[geofences.size()];
        synchronized (LOCK) {
            for (int i = 0; i < ids.length; i++) {
                Geofence fence = geofences.get(i);
                ids[i] = fence.getRequestId();
                sFences.remove(ids[i]); // re-adding moves it to the end
                sFences.put(ids[i], fence);
                sFenceIntents.put(ids[i], pendingIntent);
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
                }
            });
        }
    }

    public void removeGeofences(List<String> geofenceRequestIds,
            final OnRemoveGeofencesResultListener listener) {
        checkConnected();
        if (geofenceRequestIds == null || geofenceRequestIds.isEmpty()) {
            throw new IllegalArgumentException("no geofence request ids given");
        }
        final String[] ids = geofenceRequestIds.toArray(new String[geofenceRequestIds.size()]);
        synchronized (LOCK) {
            for (String id : ids) {
                sFences.remove(id);
                sFenceIntents.remove(id);
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS, ids);
                }
            });
        }
    }

    public void removeGeofences(final PendingIntent pendingIntent,
            final OnRemoveGeofencesResultListener listener) {
        checkConnected();
        if (pendingIntent == null) {
            throw new IllegalArgumentException("pendingIntent is null");
        }
        synchronized (LOCK) {
            Iterator<Map.Entry<String, PendingIntent>> it = sFenceIntents.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PendingIntent> e = it.next();
                if (pendingIntent.equals(e.getValue())) {
                    sFences.remove(e.getKey());
                    it.remove();
                }
            }
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, pendingIntent);
                }
            });
        }
    }

    // ---- test accessors (not part of the library's API) ----

    /** The geofences currently registered with the stand-in service, oldest first. */
    public static List<Geofence> getGeofences() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<Geofence>(sFences.values()));
        }
    }

    /** The PendingIntent of the most recently added fence still registered, or null. */
    public static PendingIntent getGeofencePendingIntent() {
        synchronized (LOCK) {
            PendingIntent last = null;
            for (String id : sFences.keySet()) {
                last = sFenceIntents.get(id);
            }
            return last;
        }
    }

    /** Forgets every registered geofence (process-wide state survives between tests otherwise). */
    public static void resetGeofences() {
        synchronized (LOCK) {
            sFences.clear();
            sFenceIntents.clear();
        }
    }

    // ---- internals ----

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
