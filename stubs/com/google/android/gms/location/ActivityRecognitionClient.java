/*
 * Stand-in for Google Play services (the device's activity recognition), not the real library.
 *
 * The requested PendingIntent and interval are kept in process-wide state standing in for the
 * device's service; tests read them with getRequestedPendingIntent()/getRequestedIntervalMillis()
 * and can play the service with sendResult(..). onConnected(null) is posted to the main looper.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class ActivityRecognitionClient implements GooglePlayServicesClient {

    private static final Object LOCK = new Object();
    private static PendingIntent sPendingIntent;
    private static long sIntervalMillis = -1;

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    public ActivityRecognitionClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    @Override
    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ActivityRecognitionClient.this) {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                }
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    /** Requested updates stay registered after disconnect (they are PendingIntent based). */
    @Override
    public synchronized void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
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

    private synchronized void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected: call connect() and wait for onConnected()");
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
