/*
 * Tests ReportingManagementService end to end in foreground and background modes. The service
 * starts LoginService and then LocationService; the start helper runs each of them in turn. The
 * test then feeds GPS fixes and expects batches of fixes to be handed to SubmitReportService. In
 * background mode, location is stopped, a geofence is set at the last fix and activity detection
 * is requested. A fence exit restarts the service, and going back to foreground removes both.
 * setUp resets every piece of static state these services share.
 */
package com.ixnonix.taree2y.reporting;

import static com.ixnonix.taree2y.gps.LocationServiceTest.feedFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.CircularGeofence;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.ixnonix.taree2y.TestUtils;
import com.ixnonix.taree2y.activityrecognition.DetectionRemover;
import com.ixnonix.taree2y.activityrecognition.DetectionRequester;
import com.ixnonix.taree2y.geofence.GeoConsts;
import com.ixnonix.taree2y.geofence.GeofenceService;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.gps.LocationServiceTest;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportingManagementServiceTest {

    private Application app;
    /**
     * Kept so that mode() can send more start commands to the same instance and tearDown can
     * destroy it.
     */
    private ServiceController<ReportingManagementService> rms;
    private final List<Intent> received = new ArrayList<Intent>();
    private final BroadcastReceiver onReport = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocationServiceTest.resetLocation();
        // Resets the static last segment id to "-1", so a segment id returned in an earlier test
        // cannot leak into this one.
        ReportingConstants.lastSegId = "-1";
        LoginConst.loginResult = null;
        // Set before each test because the flag is static and a test may have left it changed.
        GeoConsts.isBackgroundModeRunning = true;
        LocationClient.resetGeofences();
        new DetectionRemover(app).removeUpdates(null); // forget any earlier request
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Gives each test a unique device id, so each test performs its own login.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("rms-" + System.nanoTime());
        LocalBroadcastManager.getInstance(app).registerReceiver(onReport,
                new IntentFilter(ReportingConstants.BROADCAST_ACTION_REPORT_RECEIVED));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(onReport);
        if (rms != null) {
            rms.destroy();
        }
    }

    /** Starts the service in a mode as the app does, runs the login and location services it starts. */
    private void start(int mode) throws Exception {
        rms = Robolectric.buildService(ReportingManagementService.class,
                new Intent(app, ReportingManagementService.class).putExtra(ReportingManagementService.KEY_MODE, mode))
                .create().startCommand(0, 1);
        // The service must start LoginService before LocationService; next() checks this order,
        // and the test waits for login before it runs location.
        Robolectric.buildService(LoginService.class, next(LoginService.class)).create().startCommand(0, 1);
        TestUtils.waitUntil(() -> LoginConst.isLoggedIn());
        Robolectric.buildService(LocationService.class, next(LocationService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void mode(int mode) {
        // Sends a second start command with start id 2 to the running instance, as the app does
        // when it switches mode.
        rms.withIntent(new Intent(app, ReportingManagementService.class).putExtra(ReportingManagementService.KEY_MODE, mode))
                .startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(Class<?> cls) {
        // Takes the next queued started service and fails unless it is of the expected class, so
        // calls must follow the order the service starts things.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Location[] sent(Intent submit) {
        return (Location[]) submit.getParcelableArrayExtra(SubmitReportService.KEY_LOCATION_DATA);
    }

    @Test
    public void foregroundReportsEachGoodFixKeepsItsSegmentAndSendsItNext() throws Exception {
        start(ReportingManagementService.MODE_FG);
        // With the first fix cached and the next good fix skipped, the third fix is the first
        // reported, and it goes out alone in one submission.
        feedFix(30.063, 31.218, 10, 0); // the first fix after start is the cached one
        feedFix(30.063, 31.218, 10, 0);
        feedFix(30.063, 31.218, 10, 0);
        Intent submit = next(SubmitReportService.class);
        assertEquals(1, sent(submit).length);

        Robolectric.buildIntentService(SubmitReportService.class, submit).create().handleIntent();
        TestUtils.waitUntil(() -> !received.isEmpty());
        // Running the submit service stores the returned segment id in
        // ReportingConstants.lastSegId.
        assertEquals("101", ReportingConstants.lastSegId);
        assertTrue(received.get(0).getStringExtra(SubmitReportService.KEY_REPORT_RESPONSE).contains("StreetsAroundMeResult_v35"));

        feedFix(30.063, 31.218, 10, 0);
        // The next submission carries the stored segment id back to the server.
        assertEquals("101", next(SubmitReportService.class).getStringExtra(SubmitReportService.KEY_LAST_SEG_ID));
    }

    @Test
    public void onlyLiveFreshAccurateFixesCountAfterTheFirst() throws Exception {
        start(ReportingManagementService.MODE_FG);
        feedFix(30.063, 31.218, 10, 0); // cached
        // Each fix here is rejected for a different reason: being one second old, or having an
        // accuracy over 50 m.
        feedFix(30.063, 31.218, 10, 1000); // a second old
        feedFix(30.063, 31.218, 51, 0); // over 50 m
        feedFix(30.063, 31.218, 10, 0); // the first good fix is skipped
        // No submit service has been started, showing that none of the four fixes above was
        // reported.
        assertNull(shadowOf(app).getNextStartedService());
        // Sits on the limits that still pass: 50 m accuracy and half a second of age.
        feedFix(30.061, 31.226, 50, 500);
        assertEquals(30.061, sent(next(SubmitReportService.class))[0].getLatitude(), 1e-9);
    }

    @Test
    public void backgroundReportsStopsLocationFencesTheLastFixAndTheFenceExitRestartsIt() throws Exception {
        start(ReportingManagementService.MODE_BG);
        // Latitudes go from 30.060 to 30.064; after the cached and skipped fixes, the last three
        // go out together in one batch.
        for (int i = 0; i < 5; i++) {
            feedFix(30.060 + i * 0.001, 31.218, 10, 0);
        }
        assertEquals(3, sent(next(SubmitReportService.class)).length);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Robolectric.buildIntentService(GeofenceService.class, next(GeofenceService.class)).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, LocationClient.getGeofences().size());
        CircularGeofence fence = (CircularGeofence) LocationClient.getGeofences().get(0);
        assertEquals(30.064, fence.getLatitude(), 1e-9);
        assertEquals(31.218, fence.getLongitude(), 1e-9);
        // The fence is centred on the last fix, 30.064 and 31.218, with a 200 m radius, and fires
        // only on exit.
        assertEquals(200, fence.getRadius(), 0);
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, fence.getTransitionTypes());
        assertEquals(new DetectionRequester(app).getRequestPendingIntent(), ActivityRecognitionClient.getRequestedPendingIntent());

        // Sending the fence's pending intent acts as an exit, which must restart the service in
        // background mode.
        LocationClient.getGeofencePendingIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReportingManagementService.MODE_BG,
                next(ReportingManagementService.class).getIntExtra(ReportingManagementService.KEY_MODE, -1));
    }

    @Test
    public void goingToBackgroundFencesAtOnceAndBackToForegroundRemovesFenceAndDetection() throws Exception {
        start(ReportingManagementService.MODE_FG);
        feedFix(30.063, 31.218, 10, 0);
        feedFix(30.063, 31.218, 10, 0);
        feedFix(30.063, 31.218, 10, 0);
        next(SubmitReportService.class);

        mode(ReportingManagementService.MODE_BG);
        // Switching to background starts GeofenceService at once, without waiting for more fixes.
        Robolectric.buildIntentService(GeofenceService.class, next(GeofenceService.class)).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LocationClient.getGeofences().size());
        assertTrue(ActivityRecognitionClient.getRequestedPendingIntent() != null);

        mode(ReportingManagementService.MODE_FG);
        // Returning to foreground must clear both the fence and the activity-detection request.
        assertEquals(0, LocationClient.getGeofences().size());
        assertNull(ActivityRecognitionClient.getRequestedPendingIntent());
    }
}
