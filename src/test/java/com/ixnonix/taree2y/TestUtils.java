package com.ixnonix.taree2y;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for the app's server replies: Volley delivers them on the main looper, which Robolectric
 * keeps paused, so the looper is idled while the condition is polled.
 */
public class TestUtils {

    public static final long TIMEOUT_MILLIS = 20000;

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // counted, not clocked: Robolectric's clock stands still while the looper is paused
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (waited > TIMEOUT_MILLIS) {
                throw new AssertionError("condition not met within " + TIMEOUT_MILLIS + " ms");
            }
            Thread.sleep(20);
        }
    }
}
