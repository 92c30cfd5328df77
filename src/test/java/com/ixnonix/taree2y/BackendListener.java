package com.ixnonix.taree2y;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import elderia.trafficdey.ui.Taree2yApplication;

/**
 * Starts the backend stand-in once per test run, outside Robolectric's sandbox, and points the
 * app's link setting at it.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        int port = server.BackendServer.start(0);
        System.setProperty(Taree2yApplication.KEY_LINK, "http://127.0.0.1:" + port + "/");
    }
}
