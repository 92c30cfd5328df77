// Stand-in for the Facebook SDK 3 sign-in service: not the real library; the legacy
// Facebook object, which the app only constructs.
package com.facebook.android;

public class Facebook {

    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }
}
