// Stand-in for the Facebook SDK 3 sign-in service: not the real library; ties a screen's
// Session.StatusCallback to the stand-in active session while the screen is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Makes sure there is an active (not yet opened) session. */
    public void onCreate(Bundle savedInstanceState) {
        synchronized (Session.class) {
            if (Session.getActiveSession() == null) {
                Session.setActiveSession(new Session(activity));
            }
        }
    }

    /**
     * From now on the callback is told each state change of the active session (a sign-in,
     * a failed sign-in, a sign-out). Like the real helper it does not replay the current state.
     */
    public void onResume() {
        Session.addRelay(callback);
    }

    public void onPause() {
        Session.removeRelay(callback);
    }

    public void onDestroy() {
        Session.removeRelay(callback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** The stand-in signs in without another screen, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
