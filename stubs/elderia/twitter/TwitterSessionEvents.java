// Stand-in for the app's Twitter sign-in service: not the real library; holds the listeners
// told about the outcome of a TwitterLoginButton click.
package elderia.twitter;

import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterSessionEvents {

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    private static final CopyOnWriteArrayList<AuthListener> LISTENERS =
            new CopyOnWriteArrayList<AuthListener>();

    /** Adding the same listener again has no effect. */
    public static void addAuthListener(AuthListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    static void fireAuthSucceed() {
        for (AuthListener listener : LISTENERS) {
            listener.onAuthSucceed();
        }
    }

    static void fireAuthFail(String error) {
        for (AuthListener listener : LISTENERS) {
            listener.onAuthFail(error);
        }
    }
}
