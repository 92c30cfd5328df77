/*
 * Robolectric tests of the street screen, the comment map and the photo viewer. setUp clears the
 * global location state and logs in through LoginService with a fixed email account. The street
 * screen is opened as the main screen would open it: fetchRoute asks for routes between two areas,
 * and openRoute passes the first route with its speeds. feedFix starts the LocationService the
 * screen asked for and injects a GPS fix. choosePhoto, pickGalleryPhoto and takeCameraPhoto answer
 * the camera button's dialog. Every street controller goes into streets so closeStreets can
 * destroy it after each test.
 */
package com.ixnonix.taree2y.activities;

import static com.ixnonix.taree2y.TestUtils.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.services.GetRoutes;
import com.ixnonix.taree2y.services.PostCommentRequest2;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.views.DrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import elderia.servicesmodels.Routes;
import elderia.servicesmodels.Segment;
import elderia.servicesmodels.SegmentComments;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

@RunWith(RobolectricTestRunner.class)
public class StreetAndCommentsTest {

    // the middle point of segment 202 (Nasr Road), on routes 2 and 3
    private static final double LAT_202 = 30.056, LON_202 = 31.285;

    /**
     * Files made here are per test and deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Taree2yApplication app;
    /**
     * Every ActivityStreet built through open is collected here for closeStreets.
     */
    private final List<ActivityController<ActivityStreet>> streets = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = Taree2yApplication.getApplication();
        LoginConst.loginResult = null;
        // No fix may carry over from an earlier test; the posting test relies on starting without
        // one.
        GlobalLocationListener.setCurrentLocation(null);
        // the listener keeps the context of its first caller: a new app needs a new one
        Field f = GlobalLocationListener.class.getDeclaredField("globalLocationListener");
        f.setAccessible(true);
        // Setting the private static field to null means the next use builds a listener with this
        // test's app.
        f.set(null, null);
        // The permission is granted before login so that the screens can start LocationService
        // later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent login = new Intent(app, LoginService.class)
                .putExtra(LoginService.KEY_USER_NAME, "ahmed@example.com")
                .putExtra(LoginService.KEY_USER_PASSWORD, "secret123");
        // LoginService is run by hand with startId 1, and the test waits until LoginConst reports
        // a logged-in user.
        Robolectric.buildService(LoginService.class, login).create().startCommand(0, 1);
        waitUntil(LoginConst::isLoggedIn);
    }

    @After
    public void closeStreets() {
        // stops the segments' refresh timers
        for (ActivityController<ActivityStreet> c : streets) {
            c.pause().stop().destroy();
        }
    }

    // ---- S1-S3: the street screen ----

    @Test
    public void routeStreetScreenShowsSegmentsCommentsAndRouteLines() throws Exception {
        // Route from area 11 to area 13.
        ActivityStreet street = openRoute(fetchRoute("11", "13"));
        // The title joins the from and to extras with " - ".
        assertEquals("Downtown - Nasr City", street.getSupportActionBar().getTitle());
        assertEquals("Salah Salem Road", text(street, R.id.txtRoadName));

        ListView segments = waitForRows(street, R.id.listSegments, 3);
        // In a segment row, the chkboxBad view holds the street text.
        TextView rowStreet = (TextView) segments.getAdapter().getView(0, null, segments).findViewById(R.id.chkboxBad);
        assertEquals("At Abbasiya", rowStreet.getText().toString());

        // A known comment on this route must be among the loaded comments.
        assertTrue(messages(waitForRows(street, R.id.listComments, 1)).contains("حادث على طريق النصر"));

        GoogleMap map = fragment(street, FgmtMaps.class).getMap();
        // The map draws one polyline per segment, so three, and its camera starts at zoom 13.
        waitUntil(() -> map.getPolylines().size() == 3);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);

        // the comments page's camera answers with an Intent without extras
        ImageView camera = (ImageView) street.findViewById(R.id.btnCamera);
        // assertNotSame compares identity, so any new drawable set after the photo counts.
        Drawable before = camera.getDrawable();
        takeCameraPhoto(street, new Intent());
        assertNotSame(before, camera.getDrawable());
    }

    @Test
    public void mainStreetModeLoadsTheStreetsSegmentsAndComments() throws Exception {
        // Mode 2 opens by route id "2" with a street name in key_from_location and no key_road.
        Intent feed = new Intent(app, ActivityStreet.class)
                .putExtra("key_route_id", "2").putExtra("key_mode", 2)
                .putExtra("key_from_location", "Salah Salem Road");
        ActivityStreet street = open(feed).get();
        assertEquals("Salah Salem Road", text(street, R.id.txtRoadName));
        ListView segments = waitForRows(street, R.id.listSegments, 3);
        // The middle row of this street is segment 202.
        assertEquals("202", ((Segment) segments.getAdapter().getItem(1)).getId());
        assertTrue(messages(waitForRows(street, R.id.listComments, 1)).contains("حادث على طريق النصر"));
    }

    @Test
    public void segmentRowMovesTheMapAndABarTouchSelectsTheRow() throws Exception {
        ActivityStreet street = openRoute(fetchRoute("11", "13"));
        ListView segments = waitForRows(street, R.id.listSegments, 3);
        GoogleMap map = fragment(street, FgmtMaps.class).getMap();
        waitUntil(() -> map.getPolylines().size() == 3);

        // Tapping row 0 moves the pager to page 2 and centers the map on that segment at zoom 15.
        // It also adds the area's KML lines after the three route lines.
        segments.performItemClick(null, 0, 0);
        Segment first = (Segment) segments.getAdapter().getItem(0);
        waitUntil(() -> map.getPolylines().size() > 3);  // the area's KML at zoom 15
        assertEquals(2, ((ViewPager) street.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(first.getCenterLatLngFromList(), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertTrue(titles(map).contains("Abbasiya"));
        // Polylines past index 3 are the KML overlay; they are kept to check later that they are
        // removed.
        List<Polyline> oldKml = map.getPolylines().subList(3, map.getPolylines().size());

        DrawView bar = (DrawView) street.findViewById(R.id.trafficbar);
        // The bar is drawn once on an off-screen canvas of its own size before its distances are
        // read.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        List<Integer> d = bar.getDistances();
        // x is where the first segment's share of the bar ends, plus 2 px, so the touch lands just
        // inside the second segment. For example, distances 300, 500 and 200 on a 1000 px bar give
        // 300*1000/1000+2 = 302. The float cast keeps the division from truncating.
        float x = (float) d.get(0) * bar.getWidth() / (d.get(0) + d.get(1) + d.get(2)) + 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        // A touch in the second segment selects row 1 and centers the map on it.
        waitUntil(() -> segments.getSelectedItemPosition() == 1);
        Segment middle = (Segment) segments.getAdapter().getItem(1);
        assertEquals(middle.getCenterLatLngFromList(), map.getCameraPosition().target);
        // the old KML overlay leaves the map when the location changes
        for (Polyline p : oldKml) {
            assertTrue(p.isRemoved());
        }

        // a row tapped while a pull-to-refresh waits; its reply reaches a comments page without a view
        Fragment comments = fragment(street, FgmtStreetComments.class);
        // Detaching the comments fragment and running the transaction now leaves it without a
        // view.
        street.getSupportFragmentManager().beginTransaction().detach(comments).commit();
        street.getSupportFragmentManager().executePendingTransactions();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) segments.getParent();
        // onRefresh is called directly on SwipeRefreshLayout's private listener to start a refresh
        // as a pull would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        // A row tap while that refresh waits; the map must still return to the first segment, and
        // the refresh must end.
        segments.performItemClick(null, 0, 0);
        waitUntil(() -> first.getCenterLatLngFromList().equals(map.getCameraPosition().target));
        waitUntil(() -> !swipe.isRefreshing());
    }

    // ---- S4, S5: posting a comment and the comment map ----

    @Test
    public void postedCommentWithPhotoShowsInTheRoutesCommentsAndOnTheMap() throws Exception {
        ActivityMapComment screen = Robolectric.buildActivity(ActivityMapComment.class,
                new Intent(app, ActivityMapComment.class)).setup().get();
        // A fix at segment 202's middle point, so the posts belong to that segment.
        feedFix(LAT_202, LON_202);
        // nanoTime suffixes keep the messages unique across runs against the same server.
        String withPhoto = "Photo at Nasr Road " + System.nanoTime();
        String plain = "Plain at Nasr Road " + System.nanoTime();
        String withCamera = "Camera at Nasr Road " + System.nanoTime();

        pickGalleryPhoto(screen);
        // The bad state posts with the gallery photo; its marker snippet is prefixed "Terrible -
        // ".
        EditText edit = post(screen, R.id.chkboxBad, withPhoto);
        // An emptied text box is the sign that the post was sent.
        waitUntil(() -> edit.getText().length() == 0);
        GoogleMap map = fragment(screen, FgmtMapsForComment.class).getMap();
        waitUntil(() -> snippets(map).contains("Terrible - " + withPhoto));
        // the photo went with the last post only
        post(screen, R.id.chkboxGood, plain);
        waitUntil(() -> edit.getText().length() == 0);
        // The camera answers with no Intent at all, and its photo goes with the next post.
        File shot = takeCameraPhoto(screen, null);
        post(screen, R.id.chkboxGood, withCamera);
        waitUntil(() -> edit.getText().length() == 0);

        ActivityStreet street = openRoute(fetchRoute("11", "13"));
        ListView comments = (ListView) street.findViewById(R.id.listComments);
        // Waiting for the last post means all three are loaded.
        waitUntil(() -> messages(comments).contains(withCamera));
        assertNotNull(comment(comments, withPhoto).photourl);
        assertNull(comment(comments, plain).photourl);
        assertEquals(10, comment(comments, withPhoto).speed);
        // The camera comment's photo is downloaded from its photourl and must equal the written
        // file byte for byte.
        try (InputStream in = new URL(comment(comments, withCamera).photourl).openStream()) {
            assertArrayEquals(Files.readAllBytes(shot.toPath()), Accounts.readAll(in));
        }
    }

    @Test
    public void commentMapFollowsFixesAfterAStopAndPostsOnceRecreated() throws Exception {
        ActivityController<ActivityMapComment> c = Robolectric.buildActivity(ActivityMapComment.class,
                new Intent(app, ActivityMapComment.class)).setup();
        // A full stop and restart before any fix; the map must still follow the fix that follows.
        c.pause().stop().restart().start().resume();
        feedFix(LAT_202, LON_202);
        LatLng fix = new LatLng(LAT_202, LON_202);
        waitUntil(() -> fix.equals(fragment(c.get(), FgmtMapsForComment.class).getMap().getCameraPosition().target));

        // After recreation there must be exactly one map fragment, not one restored and one added
        // again.
        c.recreate();
        ActivityMapComment screen = c.get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FgmtMapsForComment).count());
        // feedFix consumes the next started service, so the recreated screen must have started
        // LocationService again.
        feedFix(LAT_202, LON_202);
        GoogleMap map = fragment(screen, FgmtMapsForComment.class).getMap();
        waitUntil(() -> fix.equals(map.getCameraPosition().target));
        // the camera answers with an Intent without extras; the map reloads after the post
        takeCameraPhoto(screen, new Intent());
        String text = "Recreated at Nasr Road " + System.nanoTime();
        // The okay state prefixes the snippet with "Okay - ".
        post(screen, R.id.chkboxokay, text);
        waitUntil(() -> snippets(map).contains("Okay - " + text));
    }

    @Test
    public void pinWithPhotoOpensThePhoto() throws Exception {
        File photo = photoFile();
        boolean[] done = new boolean[1];
        // Posts a comment with a photo straight through the request queue; only the success
        // listener is given, and it sets done.
        app.getRequestQueue().add(new PostCommentRequest2("true", "false", "false", "Pin photo", "30.0625",
                "31.3", "-1", "0", null, null, null, photo, r -> done[0] = true, null, null));
        waitUntil(() -> done[0]);

        // as a feed of a comment place opens it
        Intent place = new Intent(app, ActivityMapComment.class).putExtra("key_location", new LatLng(30.0625, 31.3));
        // key_location carries the point of the earlier post.
        ActivityMapComment screen = Robolectric.buildActivity(ActivityMapComment.class, place).setup().get();
        GoogleMap map = fragment(screen, FgmtMapsForComment.class).getMap();
        waitUntil(() -> snippets(map).contains("Pin photo"));
        Marker pin = null;
        // The loop keeps the last marker whose snippet is the message.
        for (Marker m : map.getMarkers()) {
            if ("Pin photo".equals(m.getSnippet())) {
                pin = m;
            }
        }
        // The pin's info window must contain imageView2; clicking the window starts
        // ActivityPhotoView.
        map.clickMarker(pin);
        assertNotNull(pin.getInfoWindowView().findViewById(R.id.imageView2));
        map.clickInfoWindow(pin);

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPhotoView.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra(FgmtPhotoView.KEY_IMAGE_URL);
        // The marker title is '#'-separated, and its third field (index 2) is the photo URL the
        // intent carries.
        assertEquals(pin.getTitle().split("#")[2], url);
        ActivityPhotoView view = Robolectric.buildActivity(ActivityPhotoView.class, open).setup().get();
        // The URL reaches FgmtPhotoView unchanged in its arguments.
        assertEquals(url, fragment(view, FgmtPhotoView.class).getArguments().getString(FgmtPhotoView.KEY_IMAGE_URL));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the device does
    public void aPhotoFileThatIsNoImageFailsThePostAndStaysAsItWas() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        // A .jpg file that holds plain text.
        Files.write(photo.toPath(), "half a picture".getBytes("UTF-8"));
        boolean[] failed = new boolean[1];
        // Only the error listener is given; it sets failed.
        app.getRequestQueue().add(new PostCommentRequest2("true", "false", "false", "Broken photo", "30.0625",
                "31.3", "-1", "0", null, null, null, photo, null, e -> failed[0] = true, null));
        waitUntil(() -> failed[0]);
        // The failed post leaves the file's contents exactly as written.
        assertEquals("half a picture", new String(Files.readAllBytes(photo.toPath()), "UTF-8"));
    }

    @Test
    public void postingWithoutAFixAsksForGpsOrSaysTheLocationIsBeingDetected() throws Exception {
        ActivityMapComment screen = Robolectric.buildActivity(ActivityMapComment.class,
                new Intent(app, ActivityMapComment.class)).setup().get();
        String asksForGps = app.getString(R.string.GPSDisabledMessageComment);

        // With no fix at all, posting opens the GPS dialog.
        post(screen, R.id.chkboxokay, "no fix yet");
        assertEquals(asksForGps, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The reset lets the next step prove that no dialog opens.
        ShadowAlertDialog.reset();
        // A Location with no coordinates set has latitude and longitude 0; with GPS on, posting
        // then only toasts that the location is being detected.
        Location nowhere = new Location(LocationManager.GPS_PROVIDER);
        GlobalLocationListener.setCurrentLocation(nowhere);
        post(screen, R.id.chkboxokay, "a fix at 0,0");
        assertEquals(app.getString(R.string.DetectingLocation), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the GPS provider off, the same 0,0 fix brings the dialog back, and the typed text
        // stays in the box.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        post(screen, R.id.chkboxokay, "a fix at 0,0, GPS off");
        assertEquals(asksForGps, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("a fix at 0,0, GPS off", text(screen, R.id.editTextComment));
    }

    // ---- helpers ----

    /** The routes between two areas as the main screen gets them; the first one. */
    private Routes fetchRoute(String from, String to) throws Exception {
        List<List<Routes>> got = new ArrayList<>();
        // The request is built as the main screen builds it, with "&OtherCity=0" appended; the
        // reply is parsed by ServiceParser.getRoads.
        String url = GetRoutes.getRoutesRequestUrl("A", "A", from, null, to, null) + "&OtherCity=0";
        app.getRequestQueue().add(new GetRoutes(url, r -> got.add(ServiceParser.getRoads(r)), null));
        waitUntil(() -> !got.isEmpty());
        // The first route of the first reply.
        return got.get(0).get(0);
    }

    /** The street screen as a route row of the main screen starts it. */
    private ActivityStreet openRoute(Routes route) {
        // A DrawView is built only to derive the speeds list and current-location index from
        // route.Segments, which the screen reads from key_speeds and cur_location.
        DrawView rowBar = new DrawView(app, null);
        rowBar.setSpeeds(route.Segments);
        Intent intent = new Intent(app, ActivityStreet.class)
                .putExtra("key_from_location", "Downtown").putExtra("key_to_location", "Nasr City")
                .putIntegerArrayListExtra("key_speeds", rowBar.getSpeedsList())
                .putExtra("key_road", route).putExtra("cur_location", rowBar.getCurLocIndex())
                .putExtra("key_route_id", route.RouteGuide);
        return open(intent).get();
    }

    private ActivityController<ActivityStreet> open(Intent intent) {
        // setup() runs create, start and resume; the controller is recorded so closeStreets
        // destroys it.
        ActivityController<ActivityStreet> c = Robolectric.buildActivity(ActivityStreet.class, intent).setup();
        streets.add(c);
        return c;
    }

    private void feedFix(double lat, double lon) throws Exception {
        // The screen under test must already have started LocationService; that intent is consumed
        // and run by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // Idling runs the work the service posted before the fix is injected.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Wall time and elapsed realtime are set to now so the fix is current.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Returns only once the fix has reached GlobalLocationListener.
        waitUntil(() -> GlobalLocationListener.getCurrentLocation() != null);
    }

    private File photoFile() throws Exception {
        // tmp.newFile fails when photo.png already exists, so this can run once per test.
        File photo = tmp.newFile("photo.png");
        // A new TYPE_INT_RGB image is all black, 40x30.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    /** The camera button, then the gallery; the pick comes back as the framework delivers it. */
    private void pickGalleryPhoto(Activity screen) throws Exception {
        Intent pick = choosePhoto(screen, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a file Uri in the data, as a gallery reply is.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));
    }

    /** The camera button, then the camera: it writes a picture to the capture intent's file and answers (null: no data). */
    private static File takeCameraPhoto(Activity screen, Intent answer) throws Exception {
        Intent capture = choosePhoto(screen, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The "camera" writes a 60x45 PNG to the path the capture intent asked for.
        ImageIO.write(new BufferedImage(60, 45, BufferedImage.TYPE_INT_RGB), "png", shot);
        // answer may be null or an Intent without extras; both are shapes a camera reply can take.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, answer);
        return shot;
    }

    /** Taps the camera button and a source of its dialog (positive: camera, negative: gallery). */
    private static Intent choosePhoto(Activity screen, int button) {
        screen.findViewById(R.id.btnCamera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the started intent, so each call returns the one this choice started.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Picks a state, writes the text and posts. */
    private static EditText post(Activity screen, int state, String message) {
        // The state checkbox is picked before the text is set and posted.
        screen.findViewById(state).performClick();
        EditText edit = (EditText) screen.findViewById(R.id.editTextComment);
        edit.setText(message);
        screen.findViewById(R.id.btnPostComment).performClick();
        return edit;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the given type; no match fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView waitForRows(Activity a, int listId, int rows) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        // At least, not exactly: later loads may add more rows.
        waitUntil(() -> list.getAdapter().getCount() >= rows);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> messages(ListView comments) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            all.add(((SegmentComments) comments.getAdapter().getItem(i)).message);
        }
        return all;
    }

    private static SegmentComments comment(ListView comments, String message) {
        // The first comment whose message matches exactly.
        return (SegmentComments) comments.getAdapter().getItem(messages(comments).indexOf(message));
    }

    private static List<String> titles(GoogleMap map) {
        List<String> all = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            all.add(m.getTitle());
        }
        return all;
    }

    /**
     * Snippets hold the comment text, prefixed by the state word for posted comments, as in "Okay
     * - text".
     */
    private static List<String> snippets(GoogleMap map) {
        List<String> all = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            all.add(m.getSnippet());
        }
        return all;
    }
}
