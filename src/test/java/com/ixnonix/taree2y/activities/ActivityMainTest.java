/*
 * Robolectric tests for the main screen: first start, location, routes, feeds, snapshots, drawer,
 * action bar, GPS off, Back and status lines. The public static helpers (reset, firstStart,
 * located, open, runServices, fix) are shared with other tests. The usual order is reset (run by
 * setUp), then open() or firstStart(), then runServices() to bring up the location and reporting
 * services, then fix() to feed a GPS location, then polling the main looper with later() inside
 * waitUntil(). State shared through statics includes the per-class service controllers, the
 * growing elapsed time of fixes, the instance a first start finishes and the controller open()
 * built.
 */
package com.ixnonix.taree2y.activities;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.ixnonix.taree2y.activityrecognition.DetectionRemover;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.gps.LocationServiceTest;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.push.ReceiverPushNotificationTest;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.reporting.ReportingManagementService;
import com.ixnonix.taree2y.reporting.SubmitReportService;
import com.ixnonix.taree2y.tools.PrefsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.Edge;
import elderia.servicesmodels.Feeds;
import elderia.servicesmodels.Routes;
import elderia.trafficdey.ui.ActivityNotifications;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /** In Zamalek (area 12), Cairo (city 2). */
    public static final double LAT = 30.063, LON = 31.218;

    /**
     * Keyed by service class name. A controller kept here receives every later start of that
     * service, until reset() clears the map.
     */
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Never reset. Each fix() adds 10 s, so fixes keep increasing in elapsed time even across
     * tests.
     */
    private static long elapsedNanos;
    /** The screen a first start finishes when it restarts itself. */
    private static ActivityMain finished;
    /** The screen open() opened. */
    private static ActivityController<ActivityMain> opened;
    private Taree2yApplication app;

    @Before
    public void setUp() throws Exception {
        app = Taree2yApplication.getApplication();
        // Runs before each test, so the statics and the device id start fresh.
        reset();
    }

    /** Forgets what an earlier run left in the app's statics: a new user on a new device. */
    public static void reset() throws Exception {
        Taree2yApplication app = Taree2yApplication.getApplication();
        services.clear();
        LoginConst.loginResult = null;
        // Every test begins with no known location and no stored city, as a new device would.
        LocationServiceTest.resetLocation();
        PrefsHelper.storeCurrentCity("-1");
        ReportingConstants.lastSegId = "-1";
        new DetectionRemover(app).removeUpdates(null);
        // The permission is granted before the device id is set. The id includes nanoTime, so each
        // reset looks like another device to the app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("main-" + System.nanoTime());
    }

    // ---- M1: the first start ----

    @Test
    public void firstStartGoesThroughSplashAndTutorialToTheMainScreen() throws Exception {
        // Nothing further is left started once the tutorial has been skipped.
        ActivityMain main = firstStart().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getSharedPreferences("settings", 0).getBoolean("isLangSelected", false));
        assertTrue(fragment(main, FgmtMain.class).isVisible());
        assertEquals("To where?", text(main, R.id.txtToLocation));
        assertEquals("Guest", text(main, R.id.txtUserName));
    }

    /** ActivityMain started by a new user, walked through the splash (English) and the tutorial. */
    public static ActivityController<ActivityMain> firstStart() throws Exception {
        // A bare start, with no language chosen, sends the user to the splash first.
        ActivityController<ActivityMain> first = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, next(first.get(), ActivitySplash.class))
                .setup().get();
        assertTrue(splash.isFinishing());
        // singleTop: the running main screen gets the splash's intent and restarts itself
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, first.get().getPackageManager()
                .getActivityInfo(first.get().getComponentName(), 0).launchMode);
        // Because the main screen is singleTop, the splash's intent reaches the running instance.
        // That instance finishes itself and starts a fresh ActivityMain, whose intent is read
        // next.
        first.newIntent(next(splash, ActivityMain.class));
        finished = first.get();
        assertTrue(finished.isFinishing());
        Intent restart = next(first.get(), ActivityMain.class);
        // The finished instance is taken down before its replacement is built, as the system would
        // do.
        first.pause().stop().destroy();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, restart).setup();
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, next(main.get(), ActivityHelp.class)).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the first tutorial page and clicks its skip button.
        help.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView()
                .findViewById(R.id.btnSkip).performClick();
        assertTrue(help.isFinishing());
        // Pausing and resuming mirrors the main screen coming back to the front once the help
        // screen closes.
        main.pause().resume();
        return main;
    }

    // ---- M2: where am I ----

    @Test
    public void aFixInTheCityNamesTheAreaAndLoadsRelatedAreasAndSnapshots() throws Exception {
        ActivityMain main = located();
        assertEquals("From Zamalek", text(main, R.id.txtFromLocation));
        assertTrue(relatedAreas(main).contains("Heliopolis"));
        ListView snapshots = view(main, FgmtMain.class, R.id.listView2);
        // Two waits go by: one for the city and related areas, then one for the snapshot list.
        waitUntil(() -> snapshots.getAdapter().getCount() == 16); // Cairo's four areas, four each
    }

    @Test
    public void anAreaReplyAfterTheGeocodesRunStillNamesTheArea() throws Exception {
        ActivityMain main = open();
        runServices();
        // The queue is stopped so the area reply is held back until the geocode's work has run.
        app.getRequestQueue().stop(); // the area reply waits until the geocode's header run is over
        fix(LAT, LON);
        // Fifty rounds of 20 ms real sleep plus 300 ms of looper time let background threads and
        // 15 s of posted work finish while the reply is still held.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            later(300);
        }
        // The header stays empty while the area reply is held.
        assertEquals("", text(main, R.id.txtFromLocation));
        app.getRequestQueue().start();
        waitUntil(() -> later(300) && "From Zamalek".equals(text(main, R.id.txtFromLocation)));
    }

    @Test
    public void aReplyOfOneAreaMakesItTheCity() throws Exception {
        ActivityMain main = open();
        runServices();
        // Outside every city, the area reply names a single area, and that area's city becomes the
        // stored city.
        fix(27.0, 31.0); // in Egypt, outside every city
        waitUntil(() -> "1".equals(PrefsHelper.restoreCurrentCity()));
        waitUntil(() -> relatedAreas(main) != null);
        assertTrue(relatedAreas(main).contains("Giza"));
    }

    @Test
    public void theScreenTheFirstStartFinishesHearsNoFixes() throws Exception {
        firstStart();
        runServices();
        // With no replies, a live screen would keep its loading sign. The finished instance must
        // show it GONE because it no longer reacts to fixes.
        app.getRequestQueue().stop(); // no replies: an area lookup keeps its loading sign
        fix(LAT, LON);
        assertEquals(View.GONE, finished.findViewById(R.id.progress).getVisibility());
    }

    /** The main screen of a returning user, after a fix in Zamalek has been placed. */
    public static ActivityMain located() throws Exception {
        ActivityMain main = open();
        runServices();
        fix(LAT, LON);
        // Waits until the fix is placed in city "2" and the related areas have been stored.
        waitUntil(() -> "2".equals(PrefsHelper.restoreCurrentCity()) && relatedAreas(main) != null);
        // the header follows the reverse geocode (none here), falling back to the area name, 300 ms
        // after the geocode or the area reply
        waitUntil(() -> later(300) && !text(main, R.id.txtFromLocation).isEmpty());
        return main;
    }

    // ---- M3: routes ----

    @Test
    public void pickedPlacesListTheRoutesAndARowOpensTheStreet() throws Exception {
        // A named user is logged in before the screen opens.
        LoginConst.loginResult = Accounts.newUser("Rana Routes");
        ActivityMain main = located();
        // Tapping the From header opens the areas fragment on its From tab.
        main.findViewById(R.id.txtFromLocation).performClick();
        ExpandableListView from = view(main, FgmtAreas.class, R.id.listViewCompetitions);
        View downtown = tap(from, 1, "Downtown");
        view(main, FgmtAreas.class, R.id.radioFromLocation).performClick(); // back to the From tab
        tap(from, 1, "Zamalek"); // another origin: its row alone stays checked
        // The earlier row view is kept to check that choosing Zamalek unchecked Downtown.
        assertFalse(((RadioButton) downtown.findViewById(R.id.radioButton1)).isChecked());
        // Choosing a To place in group 2 (another city) fires the route query for Zamalek to Giza.
        tap(view(main, FgmtAreas.class, R.id.listView2), 2, "Giza"); // another city
        ListView routes = view(main, FgmtMain.class, R.id.listViewCompetitions);
        waitUntil(() -> routes.getAdapter().getCount() == 2); // routes 5 and 6
        assertEquals("From Zamalek", text(main, R.id.txtFromLocation));
        assertEquals("To Giza", text(main, R.id.txtToLocation));

        main.findViewById(R.id.txtToLocation).performClick();
        ((EditText) view(main, FgmtAreas.class, R.id.editText1)).setText("tahrir");
        ExpandableListView to = view(main, FgmtAreas.class, R.id.listView2);
        waitUntil(() -> to.getExpandableListAdapter().getChildrenCount(0) == 1);
        tap(to, 0, "Tahrir Square");
        // Route "1" is the only route from Zamalek to Tahrir Square. Its RouteGuide is also read
        // back from the street screen's extras.
        waitUntil(() -> routes.getAdapter().getCount() == 1 && "1".equals(((Routes) routes.getAdapter().getItem(0)).RouteGuide));

        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        Intent street = next(main, ActivityStreet.class);
        assertEquals("1", street.getStringExtra("key_route_id"));
        assertEquals("To Tahrir Square", street.getStringExtra("key_to_location"));
    }

    // ---- M4: feeds ----

    @Test
    public void feedsShowAndEachTypeOpensItsScreen() throws Exception {
        LoginConst.loginResult = Accounts.newUser("Fadi Feeds");
        ActivityMain main = open();
        ListView feeds = view(main, FgmtMain.class, R.id.listFeeds);
        waitUntil(() -> feeds.getAdapter().getCount() > 0);
        Map<String, Integer> first = new HashMap<>();
        // Walking from the end to the start keeps the lowest index for each type. For example,
        // with type "1" at rows 0 and 2, row 2 is put first and then overwritten by 0.
        for (int i = feeds.getAdapter().getCount() - 1; i >= 0; i--) {
            first.put(((Feeds) feeds.getAdapter().getItem(i)).getType(), i);
        }
        // Each feed type is paired with the screen it opens. A null class means a view intent
        // whose data is the feed's URL.
        String[][] opens = {{"1", ActivityStreet.class.getName()}, {"3", ActivityCompetitions.class.getName()},
                {"4", ActivityMapComment.class.getName()}, {"5", null}};
        for (String[] o : opens) {
            int at = first.get(o[0]);
            feeds.performItemClick(null, at, at);
            Intent started = shadowOf(main).getNextStartedActivity();
            Feeds feed = (Feeds) feeds.getAdapter().getItem(at);
            if (o[1] == null) {
                assertEquals(Uri.parse(feed.getFeedURL()), started.getData());
            } else {
                assertEquals(o[1], started.getComponent().getClassName());
            }
        }
    }

    // ---- M5: snapshots ----

    @Test
    public void theAreasSnapshotShowsAnotherCanBePickedAndTheMapExpandsAndCollapses() throws Exception {
        // closed while its first snapshot image is held back (Picasso hands images over 200 ms
        // later on the clock, which stands still here), then the image arrives
        Picasso picasso = Picasso.with(app);
        // With the cache cleared, the first snapshot has to be downloaded, so the download count
        // proves the request went out.
        PicassoTools.clearCache(picasso);
        int downloads = picasso.getSnapshot().downloadCount;
        open();
        runServices();
        fix(LAT, LON);
        waitUntil(() -> picasso.getSnapshot().downloadCount > downloads);
        // The screen is destroyed while Picasso still holds the image, because the main looper's
        // clock has not moved.
        opened.pause().stop().destroy();
        // 250 ms passes Picasso's 200 ms hand-over. Idling its dispatcher looper, then the main
        // looper, delivers the image to the destroyed screen.
        later(250); // Picasso's dispatcher thread then passes the image to the main looper
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("Picasso-Dispatcher".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh screen must still load the snapshots normally after the delivery to the closed
        // one.
        ActivityMain main = located();
        FgmtMain fgmt = fragment(main, FgmtMain.class);
        ListView list = view(main, FgmtMain.class, R.id.listView2);
        android.widget.ImageView map = view(main, FgmtMain.class, R.id.image_map);
        // Sixteen snapshots and a drawable mean the first image has arrived. The progress check
        // below confirms its loading sign was hidden again.
        waitUntil(() -> later(250) && list.getAdapter().getCount() == 16 && map.getDrawable() != null);
        assertEquals(View.GONE, fgmt.getView().findViewById(R.id.progressBar2).getVisibility());

        Drawable before = map.getDrawable();
        View chooser = fgmt.getView().findViewById(R.id.poplyt).findViewById(R.id.imageView1);
        chooser.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Picking row 2 hides the chooser list, records 2 as the selection and loads a different
        // image.
        list.performItemClick(null, 2, 2);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(2, ((AdapterListSnapshots) list.getAdapter()).getCurrentSelectedRow());
        // shown, and the map open by itself
        waitUntil(() -> later(250) && map.getDrawable() != null && map.getDrawable() != before && fgmt.isSnapshotsExpanded());
        assertEquals(View.GONE, fgmt.getView().findViewById(R.id.progressBar2).getVisibility());

        touch(map, MotionEvent.ACTION_DOWN, 100);
        // Down at y 100 and up at y 160 is a 60 px downward move, which collapses the map. The
        // next lone ACTION_DOWN expands it again.
        touch(map, MotionEvent.ACTION_UP, 160); // a swipe down closes it
        assertFalse(fgmt.isSnapshotsExpanded());
        touch(map, MotionEvent.ACTION_DOWN, 100);
        assertTrue(fgmt.isSnapshotsExpanded());

        // a route from another area of the city lists its own snapshots first
        main.findViewById(R.id.txtFromLocation).performClick();
        // From Downtown (group 1) to Nasr City: at row 1 the chooser lists Ramses Square, so a new
        // pick must load a different image.
        tap(view(main, FgmtAreas.class, R.id.listViewCompetitions), 1, "Downtown");
        tap(view(main, FgmtAreas.class, R.id.listView2), 1, "Nasr City");
        ListView routes = view(main, FgmtMain.class, R.id.listViewCompetitions);
        waitUntil(() -> later(250) && routes.getAdapter().getCount() > 0 && map.getDrawable() != null);
        chooser.performClick();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Ramses Square", ((TextView) row.findViewById(R.id.radioButton1)).getText().toString());
        Drawable first = map.getDrawable();
        list.performItemClick(row, 1, 1);
        waitUntil(() -> later(250) && map.getDrawable() != null && map.getDrawable() != first);
        assertEquals(View.GONE, fgmt.getView().findViewById(R.id.progressBar2).getVisibility());

        // a route from the whole city names no snapshots: the list is the city's
        main.findViewById(R.id.txtFromLocation).performClick();
        // With the whole city (group 2) as origin, row 0 of the chooser is the city's first
        // snapshot, Tahrir Square.
        tap(view(main, FgmtAreas.class, R.id.listViewCompetitions), 2, "Cairo");
        tap(view(main, FgmtAreas.class, R.id.listView2), 1, "Downtown");
        waitUntil(() -> routes.getAdapter().getCount() > 0);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Tahrir Square", ((TextView) row.findViewById(R.id.radioButton1)).getText().toString());
    }

    // ---- M6: the drawer ----

    @Test
    public void drawerEntriesOpenTheirScreensAndSignOutReturnsToTheGuest() throws Exception {
        LoginConst.loginResult = Accounts.newUser("Nadia Drawer");
        ActivityMain main = open();
        assertEquals("Nadia Drawer", text(main, R.id.txtUserName));
        assertEquals("View profile", text(main, R.id.txtShowProfile));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        Class<?>[] screens = {ActivityProfile.class, ActivityNotifications.class, ActivityCompetitions.class,
                ActivitySettings.class, ActivityHelp.class};
        // Entries 0 to 4 open the screens in the array's order. later(300) runs what each click
        // posts before the started intent is read.
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            later(300);
            next(main, screens[i]);
        }
        // Cleared so the next service read below is the one started by signing out.
        shadowOf(app).clearStartedServices();
        // Entry 5 signs out: the header returns to Guest, the login is cleared and LoginService is
        // started.
        drawer.performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Guest", text(main, R.id.txtUserName));
        assertEquals("Sign in", text(main, R.id.txtShowProfile));
        assertNull(LoginConst.loginResult);
        assertEquals(LoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // For a guest, entry 0 opens the sign-in screen instead of the profile.
        drawer.performItemClick(null, 0, 0);
        later(300);
        next(main, ActivitySign.class);
    }

    // ---- M7: the action bar ----

    @Test
    public void aPushShowsTheNotificationButtonItOpensTheListAndTheCommentButtonOpensTheMap() throws Exception {
        ActivityMain main = open();
        // menu() builds a new menu on each call, so each check sees the visibility the screen sets
        // now.
        assertFalse(menu(main).findItem(R.id.ab_button1).isVisible());
        ReceiverPushNotificationTest.push(app, "{\"ID\":9,\"Title\":\"Traffic\",\"Message\":\"Jam\",\"DateTimeLong\":1700000000,\"Type\":1}");
        assertTrue(menu(main).findItem(R.id.ab_button1).isVisible());
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        View row = drawer.getAdapter().getView(1, null, drawer);
        // After the push, the drawer's row 1 shows a count of "1" alongside the button.
        assertEquals("1", ((TextView) row.findViewById(R.id.txtCompetitionTime)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.ab_button1);
        next(main, ActivityNotifications.class);
        // Opening the notifications hides the button again.
        assertFalse(menu(main).findItem(R.id.ab_button1).isVisible());
        shadowOf(main).clickMenuItem(R.id.ab_button2);
        next(main, ActivityMapComment.class);
    }

    // ---- M8: GPS off ----

    @Test
    public void withGpsOffADialogOffersTheLocationSettings() throws Exception {
        gps(false);
        ActivityMain main = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.GPSDisabledMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void theAreasCurrentLocationRowFollowsTheGpsSwitch() throws Exception {
        gps(false);
        // Stored areas let the areas list fill without a fix or a reply.
        cacheRelatedAreas();
        ActivityMain main = open();
        main.findViewById(R.id.txtFromLocation).performClick();
        ExpandableListView from = view(main, FgmtAreas.class, R.id.listViewCompetitions);
        View row = from.getAdapter().getView(0, null, from); // the current location
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgNoGpsOpen).getVisibility());
        // Switching GPS on updates the same row view: the no-GPS image becomes INVISIBLE and the
        // location progress is shown.
        gps(true);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgNoGpsOpen).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressCurrentLocation).getVisibility());
    }

    // ---- M9: Back ----

    @Test
    public void backClosesDrawerAreasSnapshotListRoutesThenTheScreen() throws Exception {
        cacheRelatedAreas();
        ActivityMain main = open();
        main.findViewById(R.id.txtFromLocation).performClick();
        tap(view(main, FgmtAreas.class, R.id.listViewCompetitions), 1, "Zamalek");
        tap(view(main, FgmtAreas.class, R.id.listView2), 1, "Downtown");
        FgmtMain fgmt = fragment(main, FgmtMain.class);
        fgmt.getView().findViewById(R.id.poplyt).findViewById(R.id.imageView1).performClick(); // the map chooser
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The home button opens the drawer. frames() runs its slide so isDrawerOpen reports the
        // final state.
        shadowOf(main).clickMenuItem(android.R.id.home);
        frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // Back closes, in order: the drawer, the areas fragment, the snapshot chooser, the routes,
        // and only then the screen.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // The areas fragment is reopened so that the second Back has something to close.
        main.findViewById(R.id.txtToLocation).performClick();
        FgmtAreas areas = fragment(main, FgmtAreas.class);
        main.onBackPressed();
        // The fragment's removal is posted, so the looper must run before isAdded() turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(areas.isAdded());
        assertTrue(fgmt.isSnapshotsListOpen());
        main.onBackPressed();
        assertFalse(fgmt.isSnapshotsListOpen());
        assertFalse(fgmt.isRoutesHided());
        main.onBackPressed();
        assertTrue(fgmt.isRoutesHided());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- M10: status lines ----

    @Test
    public void statusLinesShowTheSpeedTheDetectedActivityAndTheReportsSent() throws Exception {
        ActivityMain main = open();
        runServices();
        List<Intent> reports = new ArrayList<>();
        // Fixes are repeated until runServices() returns a report intent, which needs more than
        // one fix.
        while (reports.isEmpty()) {
            fix(LAT, LON);
            reports.addAll(runServices());
        }
        // 10 m/s times 3.6 gives 36.0 km/h.
        assertEquals("36.0", text(main, R.id.txtSpeed)); // 10 m/s
        // The first report is sent by hand, and the reports line then counts 1.
        Robolectric.buildIntentService(SubmitReportService.class, reports.get(0)).create().handleIntent();
        waitUntil(() -> "1".equals(text(main, R.id.txtReports)));

        // IN_VEHICLE at confidence 90 is shown as "Car".
        assertTrue(com.google.android.gms.location.ActivityRecognitionClient.sendResult(app, new ActivityRecognitionResult(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Car", text(main, R.id.txtDetection));
    }

    // ---- helpers ----

    /** The main screen of a user who has chosen a language and seen the tutorial. */
    public static ActivityMain open() {
        // With both flags committed, the splash and the tutorial are skipped and the main screen
        // opens directly.
        Taree2yApplication.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("isLangSelected", true).putBoolean("isShownTutorial", true).commit();
        // Kept so the snapshot test can destroy this instance later.
        opened = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    /**
     * Runs the services started so far as the system does: one running instance of each, a login
     * service anew each time. Returns the intents of the others (reports to send).
     */
    public static List<Intent> runServices() throws Exception {
        Taree2yApplication app = Taree2yApplication.getApplication();
        List<Intent> others = new ArrayList<>();
        // The queue of started services is drained. Each idle below can start further services,
        // and this loop picks them up too.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<?> c = services.get(name);
            // LoginService gets a new instance on every start, and the loop waits for its login
            // before moving on.
            if (name.equals(LoginService.class.getName())) {
                // Flags 0 and start id 1 are passed on every start.
                Robolectric.buildService(LoginService.class, i).create().startCommand(0, 1);
                waitUntil(() -> LoginConst.loginResult != null);
            } else if (c != null) {
                // A service that is already running gets the new intent through onStartCommand,
                // keeping its state as a single system instance would.
                c.withIntent(i).startCommand(0, 1);
            } else if (name.equals(LocationService.class.getName()) || name.equals(ReportingManagementService.class.getName())) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                services.put(name, Robolectric.buildService(type, i).create().startCommand(0, 1));
            } else {
                others.add(i);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return others;
    }

    /** A GPS fix at the place, at 10 m/s, 10 s after the one before. */
    public static void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setSpeed(10);
        l.setTime(System.currentTimeMillis());
        // The first fix lands at 10 s of elapsed time and the next at 20 s, so speed and interval
        // stay consistent from fix to fix.
        l.setElapsedRealtimeNanos(elapsedNanos += 10_000_000_000L);
        // The shadow hands the location to the app's registered listeners, and the idle that
        // follows runs what they post.
        shadowOf(Taree2yApplication.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // The idle lets the screen react to the provider change before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The related areas as a returning user has them stored. */
    private void cacheRelatedAreas() throws Exception {
        // The reply for area 12 is stored as a UTF-8 string under the same file and key that
        // relatedAreas() reads.
        PrefsHelper.prefs(app, "out_areas").edit()
                .putString("areas", new String(Accounts.get("api/areas/GetRelatedAreas?AreaID=12"), "UTF-8")).commit();
    }

    private static String relatedAreas(Activity a) {
        // Null until the related areas have been stored.
        return PrefsHelper.prefs(a, "out_areas").getString("areas", null);
    }

    /** Runs what is due within the next millis; true, to sit in a wait's condition. */
    private static boolean later(long millis) {
        // idleFor moves the main looper's clock forward and runs what falls due. Returning true
        // lets a wait's condition advance time on every poll, as in later(300) && check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    /** Taps the named row of a group of an areas list, opening the group first as a user does; returns the row. */
    private static View tap(ExpandableListView list, int group, String name) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // A collapsed group is opened by clicking its header's flat position, as a user would.
        if (!list.isGroupExpanded(group)) {
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        }
        for (int c = 0; c < a.getChildrenCount(group); c++) {
            Object o = a.getChild(group, c);
            // Groups hold either Area or Edge items, and each is matched by its locale name.
            if (name.equals(o instanceof Area ? ((Area) o).getAreaLocale() : ((Edge) o).getNameLocale())) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c));
                // getChildAt counts from the first visible row. If the row is off screen, a
                // detached child view is clicked instead, and the returned row is null.
                View row = list.getChildAt(flat - list.getFirstVisiblePosition()); // as shown, if it is
                list.performItemClick(row != null ? row : a.getChildView(group, c, false, null, list), flat, c);
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** A second of frames: the screen's animations run as they are drawn. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // 60 frames of 16 ms cover about 960 ms of looper time. Drawing the decor each frame is
        // what moves the animations forward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            later(16);
            decor.draw(canvas);
        }
    }

    private static void touch(View v, int action, float y) {
        // All events share x 50, with down time and event time 0. Only y and the action vary
        // between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    private static Menu menu(ActivityMain main) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    private static Intent next(Activity a, Class<?> type) {
        // Consumes the next started activity and fails unless one exists and is of the expected
        // class.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Idling first commits pending fragment transactions, so a fragment just added is found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(FragmentActivity a, Class<? extends Fragment> type, int id) {
        // The cast is unchecked: a wrong type fails only where the result is used.
        return (V) fragment(a, type).getView().findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
