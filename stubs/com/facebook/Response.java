// Stand-in for the Facebook SDK 3 sign-in service: not the real library; the result handed
// to a Request callback (the app reads nothing from it).
package com.facebook;

public class Response {

    Response() {
    }
}
