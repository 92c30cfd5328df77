/*
 * Tests the push receiver declared in the manifest by sending it a broadcast with a JSON payload.
 * It then reads back, through ServiceParser, the notifications kept in preferences and their
 * running count. The tests cover one push, a push timed in milliseconds, and the cap on how many
 * notifications are kept.
 */
package com.ixnonix.taree2y.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixnonix.taree2y.services.utils.ServiceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import elderia.servicesmodels.NotificationNew;

@RunWith(RobolectricTestRunner.class)
public class ReceiverPushNotificationTest {

    /**
     * Taken when the instance is built; Robolectric makes a new instance and application for each
     * test, so stored preferences start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the push broadcast as Parse does; the manifest's receiver takes it.
     */
    public static void push(Application app, String data) throws Exception {
        Intent intent = new Intent("com.ixnonix.taree2y.UPDATE_NOTIFICATION").putExtra("com.parse.Data", data);
        app.sendBroadcast(intent);
        // Drains the main looper so the receiver has stored the notification before the caller
        // reads preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String message) throws Exception {
        // The message is pasted into the JSON unescaped, so callers must pass text without quotes
        // or backslashes.
        push(app, "{\"ID\":7,\"Title\":\"Traffic\",\"Message\":\"" + message + "\",\"Alert\":\"Traffic\",\"DateTimeLong\":1700000000,\"Type\":1}");
    }

    @Test
    public void aPushIsStoredAndCounted() throws Exception {
        push("Heavy traffic on the 6th of October bridge");
        List<NotificationNew> stored = ServiceParser.getNotificationsFromPrefs(app);
        assertEquals(1, stored.size());
        assertEquals("Heavy traffic on the 6th of October bridge", stored.get(0).getMessage());
        assertEquals(1, ServiceParser.getNotificationCount(app));
    }

    @Test
    public void aPushTimedInMillisecondsIsStoredAndCounted() throws Exception {
        // DateTimeLong here has three more digits than in the other helper, so the receiver must
        // accept a millisecond timestamp as well as one in seconds.
        push(app, "{\"ID\":8,\"Title\":\"Traffic\",\"Message\":\"Ring road closed\",\"DateTimeLong\":1700000000000,\"Type\":1}");
        assertEquals("Ring road closed", ServiceParser.getNotificationsFromPrefs(app).get(0).getMessage());
        assertEquals(1, ServiceParser.getNotificationCount(app));
    }

    @Test
    public void keepsTheTenNewestAndCountsEveryPush() throws Exception {
        for (int i = 1; i <= 11; i++) {
            push("m" + i);
        }
        List<NotificationNew> stored = ServiceParser.getNotificationsFromPrefs(app);
        // After 11 pushes, only MAX_NOTIFICATIONS are kept, newest first: index 0 holds m11, index
        // 9 holds m2, and m1 has been dropped.
        assertEquals(ReceiverPushNotification.MAX_NOTIFICATIONS, stored.size());
        assertEquals("m11", stored.get(0).getMessage());
        assertEquals("m2", stored.get(9).getMessage());
        // The count is not capped: it counts all 11 pushes, even though only ten are stored.
        assertEquals(11, ServiceParser.getNotificationCount(app));
    }
}
