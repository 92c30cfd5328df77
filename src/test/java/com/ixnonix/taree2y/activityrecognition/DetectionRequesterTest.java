/*
 * Checks that activity-recognition updates requested through DetectionRequester reach a broadcast
 * receiver, and that DetectionRemover cancels the request. The test drives the Play Services
 * ActivityRecognitionClient inside Robolectric. It requests updates, pushes one detected activity
 * and reads it back from an app-wide receiver. It then removes the request and expects the client
 * to hold no pending intent.
 */
package com.ixnonix.taree2y.activityrecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectionRequesterTest {

    @Test
    public void detectedActivitiesAreBroadcastUntilRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<ActivityRecognitionResult> got = new ArrayList<ActivityRecognitionResult>();
        // Registers on the application context, not through LocalBroadcastManager, so the result
        // must arrive as a global broadcast carrying ACTION_ACTIVITY_DETECTED.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(ActivityRecognitionResult.extractResult(intent));
            }
        }, new IntentFilter(DetectionRequester.ACTION_ACTIVITY_DETECTED));

        new DetectionRequester(app).requestUpdates();
        // Runs the work queued on the main looper so the request is registered before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        // A second requester built on the same app must produce an equal PendingIntent, which
        // shows the request is keyed by its intent and not by the requester object.
        assertEquals(new DetectionRequester(app).getRequestPendingIntent(), ActivityRecognitionClient.getRequestedPendingIntent());
        // The test expects sendResult to report delivery, which only holds while a request is
        // registered.
        assertTrue(ActivityRecognitionClient.sendResult(app,
                new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.IN_VEHICLE, 90), 1L, 1L)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DetectedActivity.IN_VEHICLE, got.get(0).getMostProbableActivity().getType());

        // Passes a freshly created pending intent, which must match the registered one for the
        // removal to take effect.
        new DetectionRemover(app).removeUpdates(new DetectionRequester(app).createRequestPendingIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ActivityRecognitionClient.getRequestedPendingIntent());
    }
}
