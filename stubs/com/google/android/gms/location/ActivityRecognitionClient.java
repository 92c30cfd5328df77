/*
 * Stand-in for Google Play services (the device's activity recognition), not the real library.
 *
 * The requested PendingIntent and interval are kept in process-wide state standing in for the
 * device's service; tests read them with getRequestedPendingIntent()/getRequestedIntervalMillis()
 * and can play the service with sendResult(..). The connection is ConnectingClient's.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ActivityRecognitionClient extends ConnectingClient {

    private static final Object LOCK = new Object();
    private static PendingIntent sPendingIntent;
    private static long sIntervalMillis = -1;

    public ActivityRecognitionClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        super(context, connectionCallbacks);
    }

    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        checkConnected();
        if (callbackIntent == null) {
            throw new IllegalArgumentException("callbackIntent is null");
        }
        synchronized (LOCK) {
            sPendingIntent = callbackIntent;
            sIntervalMillis = Math.max(0, detectionIntervalMillis);
        }
    }

    public void removeActivityUpdates(PendingIntent callbackIntent) {
        checkConnected();
        synchronized (LOCK) {
            if (callbackIntent == null || callbackIntent.equals(sPendingIntent)) {
                sPendingIntent = null;
                sIntervalMillis = -1;
            }
        }
    }

    // ---- test accessors (not part of the library's API) ----

    /** The PendingIntent activity updates are requested for, or null when none are. */
    public static PendingIntent getRequestedPendingIntent() {
        synchronized (LOCK) {
            return sPendingIntent;
        }
    }

    /** The requested detection interval, or -1 when no updates are requested. */
    public static long getRequestedIntervalMillis() {
        synchronized (LOCK) {
            return sIntervalMillis;
        }
    }

    /**
     * Plays the device's service: sends the requested PendingIntent with the result filled in
     * under ActivityRecognitionResult.EXTRA_RESULT. Returns false when no updates are requested.
     */
    public static boolean sendResult(Context context, ActivityRecognitionResult result)
            throws PendingIntent.CanceledException {
        PendingIntent pi = getRequestedPendingIntent();
        if (pi == null) {
            return false;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(ActivityRecognitionResult.EXTRA_RESULT, result);
        pi.send(context, 0, fillIn);
        return true;
    }
}
