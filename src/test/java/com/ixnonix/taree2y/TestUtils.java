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
        long end = System.nanoTime() + TIMEOUT_MILLIS * 1000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within " + TIMEOUT_MILLIS + " ms");
            }
            Thread.sleep(20);
        }
    }
}
