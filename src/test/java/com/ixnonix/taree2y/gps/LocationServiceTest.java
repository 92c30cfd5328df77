/*
 * Tests LocationService and GlobalLocationListener, and provides the fix-feeding helpers that
 * other tests reuse. resetLocation clears the process-wide listener, its last fix and the
 * permission state, so it must run before each test. feedFix builds a GPS Location, hands it to
 * the shadow LocationManager and drains the main looper, so listeners have already run when it
 * returns. The test starts the service as the app does and checks the local broadcasts it sends.
 */
package com.ixnonix.taree2y.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /**
     * Static and never reset, so elapsed realtime keeps rising across all tests in the JVM; fixes
     * therefore always look newer than the previous one.
     */
    private static long elapsedNanos;

    /** Forgets the process-wide listener (it keeps the context of the test that made it) and its fix. */
    public static void resetLocation() throws Exception {
        // Uses reflection because the singleton field has no setter; clearing it makes the next
        // service start build a listener on the current test's application.
        Field f = GlobalLocationListener.class.getDeclaredField("globalLocationListener");
        f.setAccessible(true);
        f.set(null, null);
        GlobalLocationListener.setCurrentLocation(null);
        // Grants fine location each time, because a new test application may start without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Feeds a GPS fix taken ageMillis ago, 10 s after the one before, and delivers it. */
    public static Location feedFix(double lat, double lon, float accuracy, long ageMillis) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        // The wall-clock time is set ageMillis in the past: for example, 1000 makes a fix one
        // second old, and 0 makes it current.
        l.setTime(System.currentTimeMillis() - ageMillis);
        // Each call adds 10 s of elapsed nanoseconds: the first fix gets 10_000_000_000, the
        // second 20_000_000_000, and so on.
        l.setElapsedRealtimeNanos(elapsedNanos += 10_000_000_000L);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Drains the main looper so the location callbacks and the broadcasts they send have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    @Before
    public void setUp() throws Exception {
        resetLocation();
    }

    @Test
    public void fixesReachSpeedGaugeListenersFirstOneFlaggedCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> got = new ArrayList<Intent>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        // One receiver is registered for two actions, so it records the connect event and the
        // speed-gauge fixes in a single list, in the order they are sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter(Constants.BROADCAST_ACTION_UPDATE_SPEED_GAUGE));
        LocalBroadcastManager.getInstance(app).registerReceiver(r, new IntentFilter(Constants.ACTION_LOCATION_CLIENT_CONNECTED));

        LocationService.startLocationService(app);
        // startLocationService only queues the start intent; the test takes that intent and runs
        // the service through a controller.
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        feedFix(30.063, 31.218, 10, 0);
        feedFix(30.064, 31.218, 10, 0);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(r);

        // Three intents are expected: the connect broadcast, then one per fix, with the first fix
        // flagged as cached and the second as live.
        assertEquals(3, got.size());
        assertEquals(Constants.ACTION_LOCATION_CLIENT_CONNECTED, got.get(0).getAction());
        assertTrue(got.get(1).getBooleanExtra(GlobalLocationListener.KEY_CACHED, false));
        Intent last = got.get(2);
        assertFalse(last.getBooleanExtra(GlobalLocationListener.KEY_CACHED, true));
        assertEquals(30.064, ((Location) last.getParcelableExtra(GlobalLocationListener.KEY_LOCATION)).getLatitude(), 1e-9);
        // The static current location must follow the latest fix, not the first.
        assertEquals(30.064, GlobalLocationListener.getCurrentLocation().getLatitude(), 1e-9);
    }
}
