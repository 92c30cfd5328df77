// Stand-in for the Facebook SDK 3 sign-in service: not the real library; the states a
// stand-in Session moves through, written from the app's callers only.
package com.facebook;

public enum SessionState {
    CREATED(false, false),
    OPENED(true, false),
    CLOSED_LOGIN_FAILED(false, true),
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
