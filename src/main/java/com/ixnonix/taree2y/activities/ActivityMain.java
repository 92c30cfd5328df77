/*
 * Runs the app's main screen: a navigation drawer with a profile header, a from/to route header,
 * and a main fragment with an areas-picking fragment stacked over it. On create it registers
 * broadcast receivers, requests activity-recognition updates, starts the location and reporting
 * services, and feeds the last known fix into the same path that later broadcast fixes use. The
 * first fix handled while no area is known goes to startLoadCurrentArea. Its Volley reply sets
 * currentUserLocationArea, stores the city and starts the relative-area and snapshot loads, whose
 * results feed the areas fragment and FgmtMain.updateRoads. The from/to selection fields are
 * shared by the header clicks, onLocationCollected, the back handling and the reverse-geocode
 * thread, and showLoading/showError/showData switch one shared status area.
 */
package com.ixnonix.taree2y.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.ixnonix.taree2y.activityrecognition.DetectionRemover;
import com.ixnonix.taree2y.activityrecognition.DetectionRequester;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.reporting.ReportingManagementService;
import com.ixnonix.taree2y.services.GetAllSnapshotsWithoutFilter;
import com.ixnonix.taree2y.services.GetAreaFromPoint;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.GPSGeoCoding;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.PrefsHelper;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.Edge;
import elderia.servicesmodels.SnapShot;
import elderia.trafficdey.ui.ActivityNotifications;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

/**
 * Main {@link Activity} of the application
 */
public class ActivityMain extends SmartActivity implements FgmtAreas.OnLocationsCollectedListener, FgmtAreas.OnClosingOrPoppingFromStackListener {

    /***
     * the tag of the main fragment
     */
    private static final String TAG_FRAGMENT_MAIN = "fgmtMain";
    /**
     * handler used to post delayed tasks on the UI thread
     */
    private Handler handler = new Handler();
    /**
     * the main layout of the drawer
     */
    private DrawerLayout drawer;
    /**
     * the handler for the action bar
     */
    private ActionBarDrawerToggle navigationDrawerToggleActionBar;
    /**
     * the listener for custom drawer
     */
    private CustomDrawerListener drawerListener;
    /**
     * boolean determines if to show notification icon or not in the action bar
     */
    private boolean showNotification = false;
    /***
     * boolean determines if to show comments icon or not in the action bar
     * Always true for now
     */
    private boolean showComments = true;
    /***
     * header view of the drawer containing the user image and name
     */
    private View drawerTopView;
    /**
     * image view to keep user pic selected from login results
     */
    private ImageView imgDrawerUserIcon;
    /**
     * text view of from location from header
     */
    private TextView txtFromLocation;
    /***
     * text view of the to location from header
     */
    private TextView txtToLocation;
    /***
     * txt user name under the image view at the top
     */
    private TextView txtUserName;
    /***
     * text show profile or login from the top image view of user
     */
    private TextView txtShowProfile;
    /***
     * boolean determines if we should hide all menu items from action bar
     * whenever drawer open this boolean is true
     */
    private boolean isHidingAllItems = false;
    /***
     * List view of the drawer
     */
    private ListView drawerList;
    /***
     * List of areas retrieved from server
     */
    private List<Area> mAreas = null;
    /***
     * list of relative areas retrieved from server
     * relative areas returned are the areas relative to the current city
     * e.g. if user current city is cairo, relative areas of cairo will be returned
     * from service
     */
    private List<Area> mRelativeAreas;
    /***
     * A raw String of relative areas text
     */
    private String mRelativeAreasResponse;
    /**
     * the adapter of the drawer containing all items in the drawer
     */
    private AdapterDrawer adapterDrawer;
    /**
     * the dialog showed when GPS is off to ask user to enable GPS
     */
    private AlertDialog alertDialog;
    /**
     * A list of retrieved cities
     */
    private List<Area> mCities;
    /**
     * Fragment listing the areas to select from and to locations
     */
    private FgmtAreas areasFgmt;
    /**
     * image in the header toggling the areas fragment
     */
    private View imgToLocation;
    /**
     * The outer layout most child of the entire drawer, and activity.
     * We use its object in custom drawer scrolling
     */
    private LinearLayout outerLayout;
    /**
     * the raw json of retrieved areas from server
     */
    private String areasResponse = null;

    /**
     * The area corresponding to the current location of the user
     */
    private Area currentUserLocationArea = null;

    /**
     * current selected from Area in selecting routes
     */
    private Area currentSelectedFromArea = null;
    /***
     * boolean to determine if from should get value from gps always and change with changes in gps
     */
    private boolean mUseCurrentLocation = false;

    /**
     * The TO value which user select in selectiong routes
     */
    private Area currentSelectedToArea = null;
    /**
     * The TO edge which user select in selectiong routes
     */
    private Edge currentSelectedToEdge = null;

    /***
     * instance of receiver registration status
     */
    private boolean mIsReceiverRegistered = false;
    /***
     * Requester of activity recognition updates
     */
    DetectionRequester requester;

    /**
     * A map of all snapshots without filters
     */
    private HashMap<String, SnapShot> mSnapshots = null;

    /**
     * Set in onNewIntent just before finishing for a self-restart. onDestroy then skips stopping
     * the reporting service and activity recognition.
     */
    private boolean freezeForRestarting = false;

    /**
     * Sets everything up in one pass: receivers, activity recognition, cached relative areas,
     * location listening, both services, the main fragment on a fresh create, the drawer and the
     * header views. Every receiver registered here, and the two location receivers registered
     * through startReceivingLocation, are unregistered again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Bind to the proper view resource */
        setContentView(R.layout.layout_activity_main);

        getSupportActionBar().setIcon(R.drawable.sidemenubutton2);

        /***
         * Register a receiver to receive login results
         */
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceiveLoginResult,
                new IntentFilter("elderia.trafficdey.ui.LOGIN_RECEIVED"));

        /***
         * Register a receiver to receive logout broadcasts
         */
        LocalBroadcastManager.getInstance(this).registerReceiver(onRecieveLogout,
                new IntentFilter("elderia.trafficdey.ui.LOGOUT_RECEIVED"));

        /***
         * Register a receiver to receive speed updates from the service
         */
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceiveLocationDebug,
                new IntentFilter("elderia.trafficdey.ui.UPDATE_SPEED_GAUGE"));

        // Report broadcasts go through LocalBroadcastManager, like the login, logout and speed
        // receivers above; onDestroy removes them through the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceiveReport,
                new IntentFilter("elderia.trafficdey.ui.RECEIVED_REPORT"));
        // This receiver is registered on the context itself rather than LocalBroadcastManager, so
        // onDestroy must remove it with unregisterReceiver and not with the local manager.
        registerReceiver(onReceiveActivity, new IntentFilter(DetectionRequester.ACTION_ACTIVITY_DETECTED));
        /***
         * start receiving activity updates from the service (walk - run - stand)
         */
        startReceivingActivityUpdates();
        /***
         * start loading cached relative areas
         */
        startLoadingCachedRelativeAreas();

        /***
         * On click retry loading the current area and the snapshots
         */
        TextView txtError = (TextView) findViewById(R.id.txtCompetitionTime);
        // The error text doubles as a retry button. The area lookup is repeated only when a fix
        // has been stored. Snapshots are refetched only when none are held and the area is known,
        // because their id comes from currentUserLocationArea.
        txtError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestStoredLocation != null) {
                    startLoadCurrentArea(latestStoredLocation);
                }
                if ((mSnapshots == null || mSnapshots.size() == 0) && currentUserLocationArea != null) {
                    // AreaID is held as a string; Integer.parseInt throws NumberFormatException if
                    // it is not a plain decimal integer.
                    startLoadingSnapshots(Integer.parseInt(currentUserLocationArea.AreaID));
                }
            }
        });

        /***
         * start receiving user locations
         */
        startReceivingLocation();

        LocationService.startLocationService(getApplicationContext());

        //Start main service
        Intent i = new Intent(this, ReportingManagementService.class);
        // The reporting service is started with MODE_FG here and started again with MODE_BG in
        // onDestroy, so the two calls bracket this activity's life unless a self-restart skips the
        // second one.
        i.putExtra("key_mode", ReportingManagementService.MODE_FG);
        startService(i);

        // The main fragment is added only on a fresh create; after a configuration change the
        // fragment manager restores the tagged fragment itself, and adding again would stack a
        // second copy under the same tag.
        if (savedInstanceState == null) {
            FgmtMain dlg = new FgmtMain();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragmentp, dlg, TAG_FRAGMENT_MAIN).commit();
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /***
         * initialize components
         */
        drawerListener = new CustomDrawerListener();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerListener(drawerListener);
        // The toggle's onOptionsItemSelected is overridden so the home button opens or closes the
        // left drawer directly. It returns true only for android.R.id.home, which lets the
        // activity's own onOptionsItemSelected go on to handle every other item.
        navigationDrawerToggleActionBar = new ActionBarDrawerToggle(this, drawer,
                R.drawable.lines, com.facebook.android.R.string.abc_action_bar_home_description,
                com.facebook.android.R.string.abc_action_bar_up_description) {

            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                boolean handeled = false;

                if (item != null) {
                    if (item.getItemId() == android.R.id.home) {
                        if (drawer.isDrawerOpen(Gravity.LEFT)) {
                            drawer.closeDrawer(Gravity.LEFT);
                        } else {
                            drawer.openDrawer(Gravity.LEFT);
                        }
                        handeled = true;
                    }
                }

                return handeled;
            }
        };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Locate from and to text views on header
        txtFromLocation = (TextView) findViewById(R.id.txtFromLocation);
        txtFromLocation.setOnClickListener(new OnClickFromLocationListener());

        txtToLocation = (TextView) findViewById(R.id.txtToLocation);
        txtToLocation.setOnClickListener(new OnClickToLocationListener());

        imgToLocation = findViewById(R.id.imgToLocation);
        imgToLocation.setOnClickListener(new OnClickToggleImgListener());

        drawerList = (ListView) findViewById(R.id.left_drawer);

        //Inflate new view in the drawer, this view is header which contains image and user name
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawerTopView = inflater.inflate(R.layout.layout_header_profile, null);

        FontTools.SetFonts(drawerTopView); // Set fonts

        imgDrawerUserIcon = (ImageView) drawerTopView.findViewById(R.id.imageView1);
        txtUserName = (TextView) drawerTopView.findViewById(R.id.txtUserName);
        txtShowProfile = (TextView) drawerTopView.findViewById(R.id.txtShowProfile);

        // Listen for incoming notifications to show the notification icon and count
        registerReceiver(receiverOnNotificationCome, new IntentFilter(
                "com.ixnonix.taree2y.UPDATE_NOTIFICATION"));

        // The drawer badge is seeded from the stored notification count; a positive count also
        // switches on the action-bar notification icon through a menu rebuild.
        int noOfNotifications = ServiceParser.getNotificationCount(getApplicationContext());
        if (noOfNotifications > 0) {
            showNotification = true;
            supportInvalidateOptionsMenu();
        }

        // Badge values handed to AdapterDrawer. Elsewhere position 0 is set to -1 when
        // notifications are opened and increased by one when a notification broadcast arrives.
        Integer notifs[] = { noOfNotifications, -1 };

        // The header must be added before setAdapter, as older ListView versions reject headers
        // added afterwards. The header also takes list position 0, which shifts the adapter's rows
        // by one in the click handler below.
        drawerList.addHeaderView(drawerTopView);
        adapterDrawer = new AdapterDrawer(ActivityMain.this, notifs);
        drawerList.setAdapter(adapterDrawer);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions include the header view: 0 is the profile header, and the adapter's
                // rows start at 1.
                switch (position) {
                //profile
                case 0:
                    // Only a login result marked as registered opens the profile; a guest or
                    // missing result opens sign-in instead.
                    if (LoginConst.isLoggedIn() && LoginConst.loginResult != null
                            && LoginConst.loginResult.isRegistered) {
                        // Each launch is delayed 300 ms on the UI handler, while closeDrawers at
                        // the end runs at once, so the drawer starts closing before the new
                        // activity appears.
                        postDelayed(ActivityProfile.class);
                    } else {
                        postDelayed(ActivitySign.class);
                    }

                    break;

                case 1:
                    postDelayed(ActivityNotifications.class);
                    // Opening notifications clears the drawer badge with -1 and hides the
                    // action-bar icon; supportInvalidateOptionsMenu re-runs onCreateOptionsMenu so
                    // the new showNotification value takes effect.
                    adapterDrawer.setNotificationAtPosition(0, -1);
                    showNotification = false;
                    supportInvalidateOptionsMenu();
                    break;

                case 2:
                    postDelayed(ActivityCompetitions.class);
                    break;

                case 3:
                    postDelayed(ActivitySettings.class);
                    break;

                case 4:
                    postDelayed(ActivityHelp.class);
                    break;

                // Sign-out clears the login state, broadcasts LOGOUT_RECEIVED so onRecieveLogout
                // resets the header to the guest view, then starts LoginService.
                case 5:
                    LoginConst.completeSignout(getApplicationContext());
                    Intent sendLogoutBroadcastIntent = new Intent("elderia.trafficdey.ui.LOGOUT_RECEIVED");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sendLogoutBroadcastIntent);
                    Intent loginService = new Intent(getApplicationContext(), LoginService.class);
                    startService(loginService);
                    break;

                default:
                    Toast.makeText(getApplicationContext(),
                            "This function is under development", Toast.LENGTH_LONG).show();
                    break;
                }
                // Runs for every row, the header included, so any click closes the drawer.
                drawer.closeDrawers();
            }
        });

        // The enable-GPS dialog is shown when fine GPS is off; buildAlertMessageNoGps builds it
        // once and reuses it on later calls.
        if (!GlobalLocationListener.isFineGPSEnabled(getApplicationContext())) {
            buildAlertMessageNoGps();
        }

        // Must be assigned before the drawer first moves, since onDrawerSlide translates this
        // layout on every slide tick.
        outerLayout = (LinearLayout) findViewById(R.id.outerlyt);

        // Fills the drawer header from any login result already held when the screen is created.
        checkForLoginResults();

        //check if location client already connected
        Location lastknownloc = GlobalLocationListener.getInstance(getApplicationContext()).getCurrentLocationObject();

        // The last known fix goes through the same handling as broadcast fixes: it is stored and,
        // while no area is known, the area lookup starts. A null fix leaves all state unchanged.
        onReceiveLocation(lastknownloc);
        if (lastknownloc != null) {
            mUseCurrentLocation = true;

            // Reverse geocoding is delayed 2000 ms on the UI handler; updateReverseGeoCode then
            // does the work on its own thread.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateReverseGeoCode();

                }
            }, 2000);

        }

    }

    /**
     * Each notification broadcast shows the action-bar icon and adds one to the drawer badge at
     * position 0.
     */
    BroadcastReceiver receiverOnNotificationCome = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            showNotification = true;
            supportInvalidateOptionsMenu();
            adapterDrawer.incrementNotificationAtPosition(0, 1);
        }
    };

    /**
     * isShouldCommit is false from onPause until onPostResume, the window in which the activity
     * state may already be saved and a fragment commit would throw IllegalStateException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isShouldCommit = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs after fragments have resumed, so from here on commits are allowed
        // again.
        isShouldCommit = true;
    }

    /**
     * The dialog is built on the first call only and then reused. setCancelable(false) means back
     * or an outside touch does not dismiss it: yes opens the location settings screen, and no
     * cancels the dialog.
     */
    private void buildAlertMessageNoGps() {

        if (alertDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.GPSDisabledMessage)).setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                }
            });

            alertDialog = builder.create();
        }

        alertDialog.show();
    }

    /**
     * Keeps the content in step with the drawer. It slides outerLayout by the drawer's visible
     * width, closes the areas fragment once sliding starts over a visible main fragment, and hides
     * all action-bar items while the drawer is open.
     */
    private class CustomDrawerListener implements DrawerLayout.DrawerListener {

        /**
         * Direction sign: -1 for an Arabic locale, 1 otherwise. It is computed once at
         * construction, so a later locale change is only picked up if init is called again.
         */
        private int isArabic;

        public CustomDrawerListener() {
            init();
        }

        public void init() {
            isArabic = LocalizationTools.isArabicLocale(ActivityMain.this) ? -1 : 1;
        }

        @Override
        public void onDrawerStateChanged(int arg0) {
        }

        /**
         * Start X of the next pre-Honeycomb animation; it holds the previous moveFactor so each
         * zero-length animation starts from where the last one left the layout.
         */
        float lastTranslate = 0.0f;

        /**
         * Moves the content together with the sliding drawer
         */
        @SuppressLint("NewApi")
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Called on every slide tick, so the areas fragment is closed as soon as the drawer
            // starts moving over the main fragment; the isAdded check stops later ticks from
            // removing it again once it is gone.
            if (isFgmtMainVisible() && areasFgmt != null && areasFgmt.isAdded()) {
                closeAreasFragment();
            }
            // Example: with a 300 px drawer list and slideOffset 0.5, the content moves 150 px; at
            // 1.0 it sits fully beside the open drawer, and at 0 it is back in place.
            float moveFactor = drawerList.getWidth() * slideOffset;
            // setTranslationX needs API 11. Older devices get a zero-length TranslateAnimation
            // with fillAfter, so the offset stays after the animation ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                outerLayout.setTranslationX(moveFactor);
            } else {
                TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                outerLayout.startAnimation(anim);
                lastTranslate = moveFactor;
            }

        }

        @Override
        public void onDrawerOpened(View arg0) {
            // Hides both action-bar buttons while the drawer is open; onDrawerClosed clears the
            // flag and the buttons follow their own flags again.
            isHidingAllItems = true;
            supportInvalidateOptionsMenu();

        }

        @Override
        public void onDrawerClosed(View arg0) {
            isHidingAllItems = false;
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Starts false, so before the first onPostResume it reads as not allowed to commit.
     */
    boolean isShouldCommit = false;

    /**
     * The requester is kept in a field so stopReceivingActivityUpdates can remove updates through
     * the same pending intent.
     */
    private void startReceivingActivityUpdates() {
        requester = new DetectionRequester(this);
        requester.requestUpdates();
    }

    /**
     * Starts the given activity 300 ms later on the UI handler.
     */
    private void postDelayed(Class clazz) {
        handler.postDelayed(getRunnableForGenericActivity(clazz), 300);
    }

    Runnable startLoginActivity = new Runnable() {
        public void run() {
            Intent intentSign = new Intent(ActivityMain.this, ActivitySign.class);
            startActivity(intentSign);
        }
    };

    /**
     * A new runnable is built on each call and captures the class, so each delayed launch opens
     * its own activity even if several are pending.
     */
    private Runnable getRunnableForGenericActivity(final Class clazz) {
        return new Runnable() {
            public void run() {
                Intent intent = new Intent(ActivityMain.this, clazz);
                startActivity(intent);
            }
        };
    }

    Runnable startProfileActivity = new Runnable() {
        public void run() {
            Intent intentUserProfile = new Intent(ActivityMain.this, ActivityProfile.class);
            startActivity(intentUserProfile);
        }
    };

    /**
     * Requests all snapshots for the given area id and replaces mSnapshots with the parsed map.
     * showLoading runs after the request is queued; because Volley delivers replies on the main
     * thread, the reply's showData or showError can only come afterwards when this is called from
     * the main thread.
     */
    private void startLoadingSnapshots(int id) {

        String url = GetAllSnapshotsWithoutFilter.getSnapshotsURL(id);

        GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        // mSnapshots is replaced only on success; an error keeps the previous map,
                        // which onLocationCollected still passes to updateRoads.
                        showData();
                        mSnapshots = ServiceParser.getAllSnapShots(arg0);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        showError();
                        Logger.showToast(arg0.getMessage(), getApplicationContext());
                    }
                });

        Taree2yApplication.getApplication().getRequestQueue().add(getAllSnapshots);

        // Show loading
        showLoading();
    }

    /**
     * A cache hit is parsed and handed to the areas fragment at once, with no loading state. A
     * miss queues a network request, shows loading, and does the same work in the reply.
     */
    Runnable runStartLoadingAreas = new Runnable() {

        @Override
        public void run() {

            Cache volyCache = Taree2yApplication.getApplication().getRequestQueue().getCache();
            // The lookup key is the request URL, which is how Volley keys a plain GET
            // StringRequest in its cache.
            Cache.Entry cachedAreas = volyCache.get(ServicesUrls.SERVICE_GET_ALL_AREAS_NEW);
            if (cachedAreas != null) {
                try {
                    // The cached bytes are decoded as UTF-8. Every Java platform must support that
                    // charset, so the catch branch is not reached in practice.
                    String areasCache = new String(cachedAreas.data, "UTF-8");
                    handleAreasJsonAndShowFragment(areasCache);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {

                // REQUEST THE AREAS FROM THE SERVER
                StringRequest requestAreas = new StringRequest(ServicesUrls.SERVICE_GET_ALL_AREAS_NEW,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String reply) {

                                showData();
                                //Handle the rest of the content
                                handleAreasJsonAndShowFragment(reply);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        showError();
                    }
                });

                // Add the volley request to request queue
                Taree2yApplication.getApplication().getRequestQueue().add(requestAreas);

                // Show loading
                showLoading();

            }
        }
    };

    private void startLoadingAreas() {
        new Thread(runStartLoadingAreas).start();
    }

    /***
     * Call back from GetAreas service when response returned
     *
     * @param json The json text
     */
    private void handleAreasJsonAndShowFragment(String json) {
        // Keeps the raw JSON and the parsed list, then asks for the areas fragment in START_TO
        // mode. If parsing throws, the error is only printed: areasResponse already holds the new
        // text, while mAreas keeps its old value.
        try {

            areasResponse = json;
            mAreas = ServiceParser.getAreas(json);
            showAreasFragment(FgmtAreas.START_TO);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * Call back from GetRelativeAreas service when response returned
     *
     * @param json The json text
     */
    private void handleRelativeAreasJsonAndShowFragment(String json) {
        // Only the raw text is kept; createAreasFragmentsIfPossibleAndSetMode hands it unchanged
        // to FgmtAreas as its "response" argument.
        try {

            mRelativeAreasResponse = json;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-run after each supportInvalidateOptionsMenu. With the drawer open both buttons are hidden
     * whatever their flags say; otherwise button1 follows showNotification and button2 follows
     * showComments.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_ab, menu);

        if (!isHidingAllItems) {
            menu.findItem(R.id.ab_button1).setVisible(showNotification);
            menu.findItem(R.id.ab_button2).setVisible(showComments);

        } else {
            menu.findItem(R.id.ab_button1).setVisible(false);
            menu.findItem(R.id.ab_button2).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets the first chance and claims only the home item. For the two action
     * buttons the activity starts the matching screen and then still returns the superclass
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;

        if (navigationDrawerToggleActionBar.onOptionsItemSelected(item)) {
            isHandled = true;
        } else {
            Intent intentShowNotifications;
            Intent intentShowMapComment;
            if (item.getItemId() == R.id.ab_button1) {
                intentShowNotifications = new Intent(this, ActivityNotifications.class);
                startActivity(intentShowNotifications);
                showNotification = false;
                supportInvalidateOptionsMenu();
                // Opening notifications from the action bar clears the drawer badge too, just as
                // the drawer row does.
                adapterDrawer.setNotificationAtPosition(0, -1);

            } else if (item.getItemId() == R.id.ab_button2) {

                intentShowMapComment = new Intent(this, ActivityMapComment.class);

                // The last reverse-geocoded text is passed as key_current_geo when there is one;
                // otherwise the comment screen starts without that extra.
                if (currentReverseGeoCodeLocation != null) {
                    intentShowMapComment.putExtra("key_current_geo", currentReverseGeoCodeLocation);
                }

                startActivity(intentShowMapComment);
            }
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    /**
     * syncState after the state restore makes the toggle indicator match the drawer's restored
     * open or closed state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        navigationDrawerToggleActionBar.syncState();

    }

    /**
     * Creates the fragment when none is attached; otherwise it only switches the mode of the
     * attached one.
     */
    private void showAreasFragment(int arg) {

        if (areasFgmt == null || !areasFgmt.isAdded()) {
            createAreasFragmentsIfPossibleAndSetMode(arg);
        } else if (areasFgmt != null && areasFgmt.isAdded()) {

            areasFgmt.setMode(arg);
        }
    }

    /**
     * This method add the areas fragment in the root view of the activity and
     * animate its addition
     */
    private void createAreasFragmentsIfPossibleAndSetMode(int arg) {

        // Nothing happens until relative areas are held: with mRelativeAreasResponse null no
        // fragment is created, so header taps have no effect until a cached or fetched reply has
        // arrived.
        String response = mRelativeAreasResponse;
        if (response != null) {
            areasFgmt = new FgmtAreas();
            areasFgmt.setOnLocationCollectedlistener(this);

            Bundle b = new Bundle();
            b.putString("response", response);

            b.putBoolean("key_use_current_location", mUseCurrentLocation);

            // START_TO needs a start area id. An explicit start choice wins over the GPS area;
            // with neither, the fragment falls back to START_FROM so the user picks a start first.
            // Example: no choice, and currentUserLocationArea has AreaID "12", gives key_area_id
            // "12" and START_TO.
            String usedAreaID = null;
            if (arg == FgmtAreas.START_TO) {
                if (currentSelectedFromArea != null) {
                    usedAreaID = currentSelectedFromArea.AreaID;
                } else if (currentUserLocationArea != null) {
                    usedAreaID = currentUserLocationArea.AreaID;
                }

                if (usedAreaID != null) {
                    b.putString("key_area_id", usedAreaID);
                    areasFgmt.setMode(FgmtAreas.START_TO);
                } else {
                    areasFgmt.setMode(FgmtAreas.START_FROM);
                }

            } else {
                areasFgmt.setMode(FgmtAreas.START_FROM);
            }

            areasFgmt.setArguments(b);
            // Added over the main fragment in the same container and pushed onto the back stack as
            // listAreas, so back pops it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.fragmentp, areasFgmt)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            transaction.addToBackStack("listAreas");
            transaction.commit();
        }
    }

    /***
     * Selecting routes cancelled, we should revert all from and to changes
     * and set header as if it is the first time (cairo to where)
     */
    void revertFromArea() {

        // With GPS as the start, the header is refreshed from the geocode or area name. With a
        // picked area its name is restored. With neither, the text is left as it is.
        if (mUseCurrentLocation) {
            updateFromLocationIfuseCurrentLocationSelected();
        } else if (currentSelectedFromArea != null) {
            setFromLocationText(currentSelectedFromArea.getAreaLocale());
        }
    }

    /***
     * Close areas fragment when the main fragment is visible
     */
    private void closeAreasIfMainVisible() {
        if (isFgmtMainVisible()) {
            closeAreasFragment();
        }
    }

    /**
     * True only while the tagged main fragment exists and is visible.
     */
    private boolean isFgmtMainVisible() {
        FgmtMain fgmt = (FgmtMain) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
        return (fgmt != null && fgmt.isVisible());
    }

    /**
     * Removes the areas fragment in one transaction and then pops the top back-stack entry, which
     * is the listAreas entry when nothing else was pushed after it.
     */
    private void closeAreasFragment() {
        getSupportFragmentManager().beginTransaction().remove(areasFgmt).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();

        getSupportFragmentManager().popBackStack();
    }

    /**
     * Applies a route chosen in the areas fragment. It returns early unless both ends can be
     * resolved, updates the header texts, fills a missing start from earlier state, stores the
     * result, then shows FgmtMain and hands it the route and snapshots.
     */
    @Override
    public void onLocationCollected(Area from, Area to, boolean useCurrentLocation, Edge toEdge, int otherCity) {

        // A start can come from the argument, GPS mode (old or new), the GPS area or an earlier
        // choice; it counts as missing only when all are absent. Example: from null, both GPS
        // flags false and currentUserLocationArea set, so it is not missing, and the GPS area is
        // used below.
        boolean fromIsNull = from == null && !mUseCurrentLocation && !useCurrentLocation && currentUserLocationArea == null
                && currentSelectedFromArea == null;
        // The destination needs either an area or an edge; with both null the route is dropped.
        boolean toIsNull = (to == null && toEdge == null);
        if ((fromIsNull || toIsNull)) {
            return;
        }

        if (from != null) {
            setFromLocationText(from.getAreaLocale());
        } else if (useCurrentLocation) {
            updateFromLocationIfuseCurrentLocationSelected();
        }

        if (to != null) {
            setToLocationText(to.getAreaLocale());
        } else if (toEdge != null) {
            setToLocationText(toEdge.getNameLocale());
        }

        // Fallback order for a missing start when GPS was not requested: the earlier choice, then
        // the GPS area, then GPS mode if it was already on. With mUseCurrentLocation true the
        // first two branches are skipped, so GPS mode wins over any stored area.
        if (from == null && !useCurrentLocation) {
            if (!mUseCurrentLocation && currentSelectedFromArea != null) {
                from = currentSelectedFromArea;
            } else if (!mUseCurrentLocation && currentUserLocationArea != null) {
                from = currentUserLocationArea;
            } else if (mUseCurrentLocation) {
                useCurrentLocation = true;
            }
        }

        // Stored even when from stays null, which is the GPS-mode case. The destination area and
        // edge are stored independently, so one of them may be null.
        currentSelectedFromArea = from;
        currentSelectedToArea = to;
        currentSelectedToEdge = toEdge;

        mUseCurrentLocation = useCurrentLocation;

        // If the tagged main fragment is gone, it is added again without a container view and then
        // shown.
        FgmtMain main = (FgmtMain) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);

        if (main == null) {
            main = new FgmtMain();
            getSupportFragmentManager().beginTransaction().add(main, TAG_FRAGMENT_MAIN).commit();
        }

        getSupportFragmentManager().beginTransaction().show(main).commit();

        // The main fragment gets the whole current state, including the snapshot map, which may
        // still be null if snapshots have not loaded.
        main.updateRoads(currentSelectedFromArea, currentSelectedToArea, mUseCurrentLocation, currentSelectedToEdge, mSnapshots,
                currentUserLocationArea, otherCity);

        // Feeds are hidden whenever a route is applied.
        main.hideFeeds();

    }

    /**
     * Uses the pending intent of the requester created in onCreate, so
     * startReceivingActivityUpdates must have run first.
     */
    private void stopReceivingActivityUpdates() {

        DetectionRemover remover = new DetectionRemover(getApplicationContext());
        remover.removeUpdates(requester.getRequestPendingIntent());

    }

    /***
     * we should delete the refresh service of reports when activity destroyed
     */
    @Override
    protected void onDestroy() {
        // Receivers are removed in the same split as they were registered: local ones through
        // LocalBroadcastManager, onReceiveActivity and receiverOnNotificationCome through the
        // context.
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiveLoginResult);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRecieveLogout);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiveLocationDebug);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiveReport);
        unregisterReceiver(onReceiveActivity);

        unregisterReceiver(receiverOnNotificationCome);
        // Drops the two location receivers if they are still registered; the flag inside makes
        // this a no-op after an earlier stop.
        stopReceivingLocations();

        // stop only if the activity is not being restarted
        if (!freezeForRestarting) {

            //Stop main service
            Intent i = new Intent(this, ReportingManagementService.class);
            // MODE_BG is sent only on a real finish. A self-restart from onNewIntent keeps the
            // service mode and activity recognition for the new instance.
            i.putExtra("key_mode", ReportingManagementService.MODE_BG);
            startService(i);

            stopReceivingActivityUpdates();

            // remove the activity recognition updates using the request pending intent
            DetectionRequester req = new DetectionRequester(getApplication());
            DetectionRemover rem = new DetectionRemover(getApplication());
            rem.removeUpdates(req.createRequestPendingIntent());
        }
    }

    /***
     * receiver to get location results from GPS or network
     */
    private BroadcastReceiver onReceiveLocation = new BroadcastReceiver() {

        // Handles fixes broadcast under key_current_location. A non-null fix switches the start to
        // GPS mode and refreshes the geocode, and every fix, null included, then goes to
        // onReceiveLocation(Location).
        @Override
        public void onReceive(Context context, Intent arg1) {
            Bundle bundle = arg1.getExtras();
            Location location = bundle.getParcelable("key_current_location");

            if (location != null) {
                mUseCurrentLocation = true;
                updateReverseGeoCode();

            }

            onReceiveLocation(location);

        }
    };

    /**
     * Most recent non-null fix; kept so the retry click can repeat the area lookup after the
     * location receivers have been unregistered.
     */
    private Location latestStoredLocation;

    /**
     * The first fix that arrives while no area is known stops location listening and starts the
     * area lookup; later fixes are only stored. If the lookup returns no areas, its reply
     * registers the receivers again.
     */
    private void onReceiveLocation(Location location) {

        if (location != null) {
            latestStoredLocation = location;
        }
        if (isNeedPopulateAreas() && location != null) {
            stopReceivingLocations();
            startLoadCurrentArea(location);
        }

    }

    /**
     * Sends longitude first, then latitude, each as the string form of its double.
     */
    private void startLoadCurrentArea(Location location) {

        GetAreaFromPoint requestCurrentArea = new GetAreaFromPoint(location.getLongitude() + "", location.getLatitude() + "",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String reply) {
                        // Any exception while parsing or handling the reply is printed and
                        // dropped, leaving the status area as showData set it.
                        try {
                            showData();

                            Gson gson = new Gson();
                            Area[] result = gson.fromJson(reply, Area[].class);

                            // An empty or null array sends the flow to the else branch, which
                            // registers the location receivers again so the next fix retries.
                            if (result != null && result.length > 0) {

                                // Set the user city
                                currentUserLocationArea = result[0];
                                // The header's area name, also when this reply comes after the
                                // reverse geocode's own run found no area yet.
                                updateFromLocationIfuseCurrentLocationSelected();
                                // FgmtMain is told of the new area only if it exists at this
                                // point.
                                FgmtMain fgmt = (FgmtMain) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
                                if (fgmt != null) {
                                    fgmt.onAreaChange(currentUserLocationArea);
                                }

                                // The stored city id is compared with the chosen city below;
                                // equals is called on it, so restoreCurrentCity must not return
                                // null here.
                                String myCity = PrefsHelper.restoreCurrentCity();
                                Area myCityArea = null;
                                // A single result is the city itself; with more, the
                                // second-to-last entry is taken as the city. Example: results [a,
                                // b, c] give city b, while the current area is result[0] in every
                                // case.
                                if (result != null && result.length == 1) {
                                    myCityArea = result[0];
                                } else if (result != null && result.length > 1) {
                                    // otherwise choose the one before the last as the city
                                    myCityArea = result[result.length - 2];
                                }

                                // On a city change the new id is stored and FgmtMain is told.
                                // myCity still holds the old id, so the check below also sees the
                                // change and reloads.
                                if (!myCity.equals(myCityArea.AreaID)) {
                                    PrefsHelper.storeCurrentCity(myCityArea.AreaID);

                                    if (fgmt != null) {
                                        fgmt.onCityChange(myCityArea);
                                    }
                                }

                                //Check if relative areas already loaded
                                if (mRelativeAreasResponse == null || !myCity.equals(myCityArea.AreaID)) {
                                    // Relative areas and snapshots are reloaded when none are held
                                    // yet or when the previously stored city differs from
                                    // the city; otherwise the loaded set is kept.
                                    startLoadRelativeAreas(currentUserLocationArea);
                                    // Snapshots are loaded for the current area, result[0], not
                                    // for the chosen city.
                                    startLoadingSnapshots(Integer.parseInt(currentUserLocationArea.AreaID));
                                }

                            } else {
                                //if failure to get the area from point
                                startReceivingLocation();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // After an error the location receivers stay unregistered, so within this screen
                // the lookup is repeated through the retry click on the error text.
                Logger.showToast("Error loading current location", ActivityMain.this);
                showError();
            }
        });

        // 10000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
        // 10000 ms.
        requestCurrentArea.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Taree2yApplication.getApplication().getRequestQueue().add(requestCurrentArea);

        // Show loading
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The splash comes first until a language is chosen, then help until the tutorial is
        // marked shown. Only after both is the login header refreshed.
        final SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Both flags live in the "settings" preferences and default to false, so a first run goes
        // to the splash screen.
        boolean isLangSelected = prefs.getBoolean("isLangSelected", false);
        boolean isShowedTutorial = prefs.getBoolean("isShownTutorial", false);

        // This check runs on every resume, so coming back from the splash or help screen checks
        // both flags again.
        if (!isLangSelected) {
            //start splash
            Intent intentShowSplash = new Intent(this, ActivitySplash.class);
            startActivity(intentShowSplash);

        } else if (!isShowedTutorial) {
            //start help only
            Intent intent = new Intent(this, ActivityHelp.class);
            startActivity(intent);
        } else {
            checkForLoginResults();
        }

    }

    /**
     * Restores relative areas saved by startLoadRelativeAreas under "areas" in the out_areas
     * preferences, so the areas fragment can open before any network reply; with nothing saved the
     * state stays unchanged.
     */
    private void startLoadingCachedRelativeAreas() {
        String areas = PrefsHelper.prefs(getApplicationContext(), "out_areas").getString("areas", null);
        if (areas != null) {
            showData();
            handleRelativeAreasJsonAndShowFragment(areas);
        }

    }

    /**
     * Restarts instead of handling the new intent. The freeze flag is set before finish so
     * onDestroy keeps the services running, then a fresh ActivityMain is launched with CLEAR_TOP.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setFreeze();
        freezeForRestarting = true;
        finish();
        Intent i = new Intent(this, ActivityMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * The area id fills SERVICE_GET_AREAS_AROUND through String.format. A value found in the
     * out_areas preferences is used directly; otherwise the reply is fetched, saved under "areas"
     * and kept as mRelativeAreasResponse.
     */
    private void startLoadRelativeAreas(Area currentArea) {
        String url = String.format(ServicesUrls.SERVICE_GET_AREAS_AROUND, currentArea.AreaID);

        //Check first if already cached
        String areas = PrefsHelper.prefs(getApplicationContext(), "out_areas").getString("areas\t", null);

        if (areas != null) {
            showData();
            mRelativeAreasResponse = areas;
        } else {

            StringRequest getRelativeAreas = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String reply) {

                    showData();

                    // A null reply is not saved, but it still overwrites mRelativeAreasResponse.
                    if (reply != null) {
                        PrefsHelper.prefs(getApplicationContext(), "out_areas").edit().putString("areas", reply).commit();
                    }

                    mRelativeAreasResponse = reply;

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                    // An error keeps whatever relative areas were held before.
                    showError();
                    Logger.showToast(arg0.getMessage(), getApplicationContext());
                }
            });

            Taree2yApplication.getApplication().getRequestQueue().add(getRelativeAreas);

            // Show loading
            showLoading();
        }
    }

    /***
     * receiver showing the current speed in km/h
     */
    private BroadcastReceiver onReceiveLocationDebug = new BroadcastReceiver() {

        // The fix comes from GlobalLocationListener, not from the broadcast. Location.getSpeed is
        // in metres per second, and times 3.6 gives km/h, so 10 m/s shows as 36.0. The same
        // UPDATE_SPEED_GAUGE action also reaches onReceiveLocation while that receiver is
        // registered.
        @Override
        public void onReceive(Context context, Intent arg1) {

            TextView v = (TextView) findViewById(R.id.txtSpeed);
            Location l = GlobalLocationListener.getCurrentLocation();
            if (v != null && l != null) {
                v.setText(l.getSpeed() * 3.6 + "");
            }
        }
    };

    /**
     * Refreshes the drawer header whenever a login result is broadcast.
     */
    private BroadcastReceiver onReceiveLoginResult = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            checkForLoginResults();

        }
    };

    /**
     * Shows the most probable detected activity as a short label in txtDetection; intents without
     * a recognition result are ignored.
     */
    private BroadcastReceiver onReceiveActivity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TextView v = (TextView) findViewById(R.id.txtDetection);

            if (ActivityRecognitionResult.hasResult(intent)) {
                // Get the update
                final ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

                // Get the most probable activity detected
                DetectedActivity mostProbableActivity = result.getMostProbableActivity();

                String txt = "";
                switch (mostProbableActivity.getType()) {
                case DetectedActivity.IN_VEHICLE:
                    txt = "Car";
                    break;
                case DetectedActivity.ON_BICYCLE:
                    txt = "BiCycle";
                    break;
                case DetectedActivity.ON_FOOT:
                    txt = "on Foot";
                    break;
                case DetectedActivity.STILL:
                    txt = "still";
                    break;
                case DetectedActivity.UNKNOWN:
                    txt = "unknown";
                    break;
                case DetectedActivity.TILTING:
                    txt = "tilt";
                    break;
                case DetectedActivity.WALKING:
                    txt = "walk";
                    break;
                case DetectedActivity.RUNNING:
                    txt = "running";
                    break;
                default:
                    txt = "no data";
                    break;
                }

                v.setText(txt);
            }

        }
    };

    /**
     * When the location client connects, its current fix goes through the same handling as the
     * last known fix in onCreate, including the 2000 ms delayed geocode.
     */
    private BroadcastReceiver onRecieveLocationClientConnected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = GlobalLocationListener.getInstance(context).getCurrentLocationObject();
            onReceiveLocation(location);

            if (location != null) {
                mUseCurrentLocation = true;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        updateReverseGeoCode();

                    }
                }, 2000);
            }
        }
    };

    /**
     * Resets the header to the guest name, the login prompt and the default avatar, and hides the
     * logout row.
     */
    private BroadcastReceiver onRecieveLogout = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            txtUserName.setText(R.string.guestname);
            txtShowProfile.setText(R.string.login);
            imgDrawerUserIcon.setImageResource(R.drawable.avatar_default);
            adapterDrawer.showLogout(false);

        }

    };

    /***
     * receiver incrementing the reports counter
     */
    private BroadcastReceiver onReceiveReport = new BroadcastReceiver() {

        // Counts reports by parsing the current text of txtReports and writing it back plus one,
        // so the text must hold a decimal integer: "4" becomes "5".
        @Override
        public void onReceive(Context context, Intent intent) {
            TextView v = (TextView) findViewById(R.id.txtReports);
            int current = Integer.parseInt("" + v.getText());
            v.setText((current + 1) + "");
        }
    };

    /**
     * The flag makes registration happen once, so repeated calls from the retry path do not
     * register twice; stopReceivingLocations clears it again.
     */
    private void startReceivingLocation() {
        if (!mIsReceiverRegistered) {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onReceiveLocation,

                    new IntentFilter("elderia.trafficdey.ui.UPDATE_SPEED_GAUGE"));

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onRecieveLocationClientConnected,
                    new IntentFilter("elderia.trafficdey.ui.location_client_connected"));

            mIsReceiverRegistered = true;
        }
    }

    /**
     * For a registered login, the header shows the name, the view-profile label and an avatar that
     * Picasso loads from SERVICE_GET_USER_IMAGE for the user id, with the default avatar as
     * placeholder, and logout is shown. Otherwise only logout is hidden, and name and image are
     * left as they were.
     */
    private void checkForLoginResults() {
        if (LoginConst.loginResult != null && LoginConst.loginResult.isRegistered) {
            txtUserName.setText(LoginConst.loginResult.User.name);
            txtShowProfile.setText(R.string.view_profile);
            Picasso.with(this).load(String.format(ServicesUrls.SERVICE_GET_USER_IMAGE, LoginConst.loginResult.UserId))
                    .placeholder(R.drawable.avatar_default).into(imgDrawerUserIcon);

            adapterDrawer.showLogout(true);

        } else {
            adapterDrawer.showLogout(false);
        }
    }

    private void stopReceivingLocations() {
        if (mIsReceiverRegistered) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onReceiveLocation);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onRecieveLocationClientConnected);
            mIsReceiverRegistered = false;
        }
    }

    /**
     * Previews the start while it is being chosen. Choosing GPS sets the draft flag so the delayed
     * header update shows the geocode; a picked area shows its name; a null area without GPS
     * changes nothing. The committed choice waits for onLocationCollected.
     */
    @Override
    public void onFromLocationCollected(Area from, boolean useCurrentLocation) {

        if (useCurrentLocation) {
            isDraftUseCurrentLocation = true;
            updateReverseGeoCode();
        } else {
            if (from != null) {
                isDraftUseCurrentLocation = false;
                setFromLocationText(from.getAreaLocale());
            }
        }
    }

    /**
     * Prefixes the localized "from" label, so the header text is never just the area name.
     */
    public void setFromLocationText(String text) {
        txtFromLocation.setText(getString(R.string.from) + " " + text);
    }

    public void setToLocationText(String text) {
        txtToLocation.setText(getString(R.string.to) + " " + text);
    }

    /**
     * Set while the areas fragment previews GPS as the start; it lets the delayed header update
     * show the geocode before mUseCurrentLocation is committed.
     */
    boolean isDraftUseCurrentLocation = false;
    /**
     * Last reverse-geocode text, written from the worker thread; when set, it is preferred over
     * the area name in the header and passed to the comment screen.
     */
    String currentReverseGeoCodeLocation = null;
    String currentReverseGeoCodeTime = null;
    /**
     * Guard for updateReverseGeoCode; true while a geocode thread is running.
     */
    boolean isReveseGeoWorking = false;

    /**
     * Calls made while a run is active are dropped, not queued. The flag is cleared only after the
     * header update has been posted, so a fix that arrives meanwhile waits for the next call.
     */
    private void updateReverseGeoCode() {

        // run only one reverse geocoding at a time
        if (!isReveseGeoWorking) {
            isReveseGeoWorking = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getReverseGeo takes no argument here, so which location it geocodes is
                    // decided inside GPSGeoCoding.
                    currentReverseGeoCodeLocation = GPSGeoCoding.getReverseGeo();
                    updateFromLocationIfuseCurrentLocationSelected();
                    isReveseGeoWorking = false;
                }
            }).start();
        }
    }

    /**
     * Posts to the UI handler with a 300 ms delay, so it can be called from the geocode worker
     * thread while the view changes run on the main thread.
     */
    private void updateFromLocationIfuseCurrentLocationSelected() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The flags are read when the runnable runs, not when it is posted. Geocode text
                // wins over the area name, and with neither nothing changes. The destination text
                // resets to "to where" only when no destination area or edge is chosen.
                if (mUseCurrentLocation || isDraftUseCurrentLocation) {

                    String currentLocation = null;
                    if (currentReverseGeoCodeLocation != null) {
                        currentLocation = currentReverseGeoCodeLocation;

                    } else if (currentUserLocationArea != null) {
                        currentLocation = currentUserLocationArea.getAreaLocale();
                    }

                    if (currentLocation != null) {
                        setFromLocationText(currentLocation);
                        if (currentSelectedToArea == null && currentSelectedToEdge == null) {
                            txtToLocation.setText(R.string.to_where);
                        }
                    }
                }

            }
        }, 300);
    }

    /****************************************************************
     * - - - - - - - - -Loading/Error/Empty UI - - - - - - - - - *
     ****************************************************************/

    /**
     * Show a loading sign and hide any other UI
     */
    private void showLoading() {
        // The progress bar, empty text and error text share one status slot. Each helper leaves at
        // most one of them visible, and showData hides all three; the error text is the retry
        // target set up in onCreate.
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        TextView txtEmpty = (TextView) findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) findViewById(R.id.txtCompetitionTime);

        progress.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
    }

    /**
     * Show an error state and hide any other UI
     */
    private void showError() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        TextView txtEmpty = (TextView) findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) findViewById(R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
    }

    /**
     * Show no data and hide any other UI
     */
    private void showEmpty() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        TextView txtEmpty = (TextView) findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) findViewById(R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);
    }

    /**
     * Show data and hide any other UI
     */
    private void showData() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        TextView txtEmpty = (TextView) findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) findViewById(R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
    }

    /**
     * Back unwinds in layers: an open drawer first, then the areas fragment (popped by super, with
     * defaults restored if routes are hidden), then the snapshot list, then visible routes, and
     * only then the start text is reverted and the screen left.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.RIGHT) || drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawers();
        } else if (areasFgmt != null && areasFgmt.isAdded()) {
            super.onBackPressed();
            FgmtMain fgmt = (FgmtMain) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
            if (fgmt != null && fgmt.isRoutesHided()) {
                setLocationTextsAndObjectsToDefaults();
            }
        } else {
            FgmtMain fgmt = (FgmtMain) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
            if (fgmt != null && fgmt.isSnapshotsListOpen()) {
                fgmt.closeSnapshotList();
            } else if (fgmt != null && !fgmt.isRoutesHided()) {
                fgmt.hideRoutes();
                setLocationTextsAndObjectsToDefaults();
            } else {
                revertFromArea();
                super.onBackPressed();
            }
        }
    }

    /**
     * Clears the route choice and returns to GPS mode. The destination text resets only when the
     * start text is non-empty; the start text itself is refreshed later by the geocode run.
     */
    public void setLocationTextsAndObjectsToDefaults() {
        updateReverseGeoCode();

        if (txtFromLocation.getText() != null && !txtFromLocation.getText().equals("")) {
            txtToLocation.setText(R.string.to_where);
        }

        currentSelectedFromArea = null;
        currentSelectedToEdge = null;
        mUseCurrentLocation = true;
        currentSelectedToArea = null;
    }

    /**
     * Both getters return the full header text, including the localized from/to prefix.
     */
    public String getCurrentFromString() {
        return txtFromLocation.getText().toString();
    }

    public String getCurrentToString() {
        return txtToLocation.getText().toString();
    }

    /**
     * Opens the areas fragment for a destination. If neither GPS mode nor a chosen start exists,
     * the GPS area becomes the start and its name is shown.
     */
    class OnClickToLocationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showAreasFragment(FgmtAreas.START_TO);
            if (!mUseCurrentLocation && currentSelectedFromArea == null && currentUserLocationArea != null) {
                updateFromlocation2(currentUserLocationArea.getAreaLocale());
            }
        }
    }

    /**
     * When no areas fragment is attached it opens one like the destination click. Otherwise it
     * closes the fragment when the main fragment is visible and restores the start text, after
     * resetting the route state if routes are hidden.
     */
    class OnClickToggleImgListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (areasFgmt == null || !areasFgmt.isAdded()) {
                createAreasFragmentsIfPossibleAndSetMode(FgmtAreas.START_TO);
                if (!mUseCurrentLocation && currentSelectedFromArea == null && currentUserLocationArea != null) {
                    updateFromlocation2(currentUserLocationArea.getAreaLocale());
                }

            } else {
                FgmtMain fgmt = (FgmtMain) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
                if (fgmt != null && fgmt.isRoutesHided()) {
                    setLocationTextsAndObjectsToDefaults();
                }
                closeAreasIfMainVisible();
                revertFromArea();
            }
        }
    }

    class OnClickFromLocationListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showAreasFragment(FgmtAreas.START_FROM);

        }
    }

    /**
     * Fills the start text and chooses the GPS area only while the header is still empty;
     * updateFromlocation2 does the same whatever the header holds.
     */
    private void updateFromlocation(String fromValueText) {
        if (fromValueText != null) {
            if (txtFromLocation == null)
                return;
            if (txtFromLocation.getText() == null || txtFromLocation.getText().equals("")) {
                setFromLocationText(fromValueText);
                currentSelectedFromArea = currentUserLocationArea;
            }
        }
    }

    private void updateFromlocation2(String fromValueText) {
        if (fromValueText != null) {
            if (txtFromLocation == null)
                return;
            setFromLocationText(fromValueText);
            currentSelectedFromArea = currentUserLocationArea;
        }
    }

    /**
     * currentUserLocationArea is only assigned from a lookup result, so after the first successful
     * lookup later fixes do not start new lookups.
     */
    private boolean isNeedPopulateAreas() {
        return currentUserLocationArea == null;
    }

    /**
     * Required by OnClosingOrPoppingFromStackListener; no action is taken.
     */
    @Override
    public void closignOrpopingFromStack() {

    }

    /**
     * Collapsing a snapshot reopens the areas fragment in START_TO mode, or only switches its mode
     * if it is already attached.
     */
    public void onSnapshotCollapsedInShowSnapshotMode() {
        showAreasFragment(FgmtAreas.START_TO);

    }
}
