/*
 * Stand-in for Google Play services (the device's services), not the real library.
 * The connection both clients share: connect() posts onConnected(null) to the main looper, as the
 * device's service would deliver it.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

abstract class ConnectingClient implements GooglePlayServicesClient {

    final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    ConnectingClient(Context context, ConnectionCallbacks connectionCallbacks) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Here the connection always succeeds on a later turn of the main looper and never reports a
     * failure. The library's client can instead report one through its OnConnectionFailedListener,
     * for example when the services are missing.
     */
    @Override
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return; // disconnect() came first
                }
                connecting = false;
                connected = true;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected: call connect() and wait for onConnected()");
        }
    }
}
