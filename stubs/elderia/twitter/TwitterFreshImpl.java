// Stand-in for the app's Twitter sign-in service: not the real library; no one is signed in
// unless a test calls TwitterFreshImpl.signInForTest(...).
package elderia.twitter;

public class TwitterFreshImpl {

    private static String pendingUserId;
    private static String pendingName;
    private static String userId;
    private static String name;

    /**
     * Test hook: makes the next TwitterLoginButton click succeed as this user (used once).
     * Passing a null userId signs out: no armed user, getName()/getUserId_2() return null.
     */
    public static synchronized void signInForTest(String userId, String name) {
        pendingUserId = userId;
        pendingName = userId == null ? null : name;
        if (userId == null) {
            TwitterFreshImpl.userId = null;
            TwitterFreshImpl.name = null;
        }
    }

    /** Name of the user the last successful click signed in; null before that. */
    public static synchronized String getName() {
        return name;
    }

    /** Id of the user the last successful click signed in; null before that. */
    public static synchronized String getUserId_2() {
        return userId;
    }

    /** Runs the sign-in for a button click: true if a test had armed a user. */
    static synchronized boolean signInFromButton() {
        if (pendingUserId == null) {
            return false;
        }
        userId = pendingUserId;
        name = pendingName;
        pendingUserId = null;
        pendingName = null;
        return true;
    }
}
