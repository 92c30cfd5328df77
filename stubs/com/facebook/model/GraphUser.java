// Stand-in for the Facebook SDK 3 sign-in service: not the real library; the signed-in user
// as the app reads it.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
