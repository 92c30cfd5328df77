// Stand-in for the Facebook SDK 3 sign-in service: not the real library; a plain local
// session that is never signed in unless a test calls Session.signInForTest(...).
package com.facebook;

import android.content.Context;

import com.facebook.model.GraphUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    /** Receives the state changes of the active session. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /** The account the next login succeeds with; null = signed out (login fails). */
    private static GraphUser pendingTestUser;
    /** Callbacks registered by resumed UiLifecycleHelpers; told about active-session changes. */
    private static final List<StatusCallback> RELAY = new CopyOnWriteArrayList<StatusCallback>();

    private SessionState state = SessionState.CREATED;
    private GraphUser user;

    public Session(Context context) {
    }

    /**
     * Test hook: makes the next login (a LoginButton click) open the session as this user.
     * The armed user is used once. Passing a null id disarms it and drops the active session,
     * back to the signed-out default.
     */
    public static synchronized void signInForTest(String id, String name) {
        if (id == null) {
            pendingTestUser = null;
            activeSession = null;
        } else {
            pendingTestUser = new StandInUser(id, name);
        }
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void closeAndClearTokenInformation() {
        user = null;
        if (!state.isClosed()) {
            changeState(SessionState.CLOSED, null);
        }
    }

    /**
     * Stand-in plumbing for LoginButton (not an app-facing API): opens a session as the user
     * armed by signInForTest, or fails the login (CLOSED_LOGIN_FAILED) when none is armed.
     * Does nothing while the active session is already open.
     */
    public static void loginFromButton(Context context) {
        Session session;
        GraphUser signedIn;
        synchronized (Session.class) {
            session = activeSession;
            if (session != null && session.isOpened()) {
                return;
            }
            if (session == null || session.isClosed()) {
                session = new Session(context);
                activeSession = session;
            }
            signedIn = pendingTestUser;
            pendingTestUser = null;
        }
        if (signedIn != null) {
            session.user = signedIn;
            session.changeState(SessionState.OPENED, null);
        } else {
            session.changeState(SessionState.CLOSED_LOGIN_FAILED,
                    new Exception("Facebook sign-in is not available (stand-in: no user signed in)"));
        }
    }

    /** The user this session was opened as; null unless opened. */
    GraphUser getUser() {
        return isOpened() ? user : null;
    }

    static void addRelay(StatusCallback callback) {
        if (callback != null && !RELAY.contains(callback)) {
            RELAY.add(callback);
        }
    }

    static void removeRelay(StatusCallback callback) {
        RELAY.remove(callback);
    }

    private void changeState(SessionState newState, Exception exception) {
        state = newState;
        if (this == getActiveSession()) {
            for (StatusCallback callback : RELAY) {
                callback.call(this, newState, exception);
            }
        }
    }

    private static final class StandInUser implements GraphUser {
        private final String id;
        private final String name;

        StandInUser(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
