// Stand-in for the Flurry analytics agent: not the real library; records nothing and sends
// nothing.
package com.flurry.android;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
    }
}
