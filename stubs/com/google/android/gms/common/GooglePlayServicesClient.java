/*
 * Stand-in for Google Play services (the device's services), not the real library.
 * The common shape of a client that connects to the services on the device.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    interface ConnectionCallbacks {
        /** Called on the main thread once the client is connected; the stand-in passes null. */
        void onConnected(Bundle connectionHint);

        /** Called when the connection drops unexpectedly (never by disconnect()). */
        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
