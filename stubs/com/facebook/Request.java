// Stand-in for the Facebook SDK 3 sign-in service: not the real library; a "me" request that
// reports the user the stand-in session was opened as, without any network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Delivers each request's result later on the main thread: the signed-in user if the
     * session is open, else a null user.
     */
    public static void executeBatchAsync(final Request... requests) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests) {
                    request.deliver();
                }
            }
        });
    }

    private void deliver() {
        GraphUser user = session != null ? session.getUser() : null;
        if (callback != null) {
            callback.onCompleted(user, new Response());
        }
    }
}
