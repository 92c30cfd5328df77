/*
 * Shows a map image of traffic snapshots that collapses to a strip or expands to full height,
 * above a flipper holding a routes list and a news feed list. The host activity calls updateRoads,
 * which sends a Volley request. The response fills the roads adapter and passes its snapshot IDs
 * to populateListSnapshots, which fetches the snapshot map when none is held and then builds the
 * ordered picker list and loads its first image into the map with Picasso. Until the first
 * updateRoads call the fragment stays in snapshot mode, which keeps the map expanded and disables
 * pull-to-refresh on the routes. Feeds load on resume, on login broadcasts and on city changes.
 * All requests share one tag that onDestroy cancels, and every view field is set in onCreateView,
 * so other methods must run after it.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.services.GetAllSnapshotsWithoutFilter;
import com.ixnonix.taree2y.services.GetFeeds;
import com.ixnonix.taree2y.services.GetRoutes;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.tools.ExpandHeightAnimation;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.PrefsHelper;
import com.ixnonix.taree2y.views.DrawView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.HashCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.Edge;
import elderia.servicesmodels.Feeds;
import elderia.servicesmodels.NewsFeed;
import elderia.servicesmodels.Routes;
import elderia.servicesmodels.SnapShot;
import elderia.servicesmodels.SnapshotsHelper;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

/**
 * The shared state is mExpanded, whether the map frame is open, plus the last route parameters,
 * kept so that retries and login broadcasts can resend the same search.
 */
public class FgmtMain extends Fragment {

    /**
     * Duration in milliseconds of the height animation that toggle() starts on the map frame.
     */
    public static final int ANIM_DURATION = 100;
    /**
     * Set in onCreateView to 9.5% of the display height, for example (int)(1920 * 0.095) = 182 px.
     * toggle() animates back to this value on collapse.
     */
    private int desiredCollapsedImageMapHeight = 0;
    private ImageView imageViewToggle;
    private FrameLayout mapFrameLayout;
    private AdapterListRoads mAdapterRoads;
    private ListView mListStreets;
    private ViewFlipper listRoadsContainer;
    /**
     * Flipped only inside toggle(), and flipped as soon as the animation starts, so checks made
     * during the 100 ms animation already see the new state.
     */
    private boolean mExpanded = false;
    private ImageView mImageChooseSnapshot;
    private AdapterListSnapshots mAdapterSnapshots;
    private ListView mListSnapshots;
    private TextView mTxtError;
    private RelativeLayout mPopUpLayout;
    /**
     * Runs the 250 ms delayed expand calls on the thread that created the fragment.
     */
    private Handler handler = new Handler();
    private ScrollView mMapInnerLayout;
    private HorizontalScrollView mMapInnerHorizontalLayout;
    private ImageView mImageMapView;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Every snapshot URL is passed through mCacheMap.getURL before Picasso loads it, both for
     * prefetching and for display.
     */
    private HashCache mCacheMap = new HashCache();
    /**
     * One shared instance, set on the map's scroll views to consume their touches.
     */
    private NoOperationTouchListener noOpOnTouchlistener = new NoOperationTouchListener();
    /**
     * Null until the first roads response. It is assigned before being checked, so an empty parse
     * still replaces it. The click listener indexes it by list position, which matches the adapter
     * because the adapter is filled from this same list.
     */
    private List<Routes> routes;


    /**
     * Every Volley request of this fragment carries this tag, and onDestroy cancels by it. The
     * creation time in the tag keeps the requests of one fragment instance apart from those of
     * another.
     */
    private String TAG_FRAGMENT_MAIN = "tag_fragment_main"
            + System.currentTimeMillis();
    private TextView txtFeedsEmpty;
    private TextView txtFeedsError;
    private ProgressBar progressBarFeeds;
    private ListView listFeeds;
    private AdapterFeeds adapterFeeds;
    private SwipeRefreshLayout mSwipeLayoutFeeds;
    private GetFeeds getFeeds;
    ImageView imageView3;
    private GestureDetectorCompat mDetector;
    private ViewGroup rootView;
    private int currentSelectedSnapshotListIndex;
    private Area mCurrentSelectedFromLocation;
    private Area mCurrentSelectedToLocation;
    private Edge mCurrentSelectedToEdge;
    private boolean mUseCurrentLocation;
    /**
     * Ordered list behind the snapshot picker. It stays null until the first rebuild, and until
     * then a touch on the collapsed map does not expand it.
     */
    private List<SnapShot> mListCurrentSnapshots;
    private Area mCurrentUserArea;
    /**
     * Passed straight into the routes URL and kept so that retryUpdateRoads can resend the same
     * search.
     */
    private int mOtherCity;

    /**
     * Opens the street screen for the tapped route. Speeds and the current location index come
     * from the row's DrawView, the route from routes at the same position, and the from/to text
     * from the host, which must be an ActivityMain.
     */
    private AdapterView.OnItemClickListener onListStreetsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ActivityStreet.class);
            ArrayList<Integer> speeds = ((DrawView) view
                    .findViewById(R.id.trafficbar)).getSpeedsList();
            int curlocindex = ((DrawView) view.findViewById(R.id.trafficbar))
                    .getCurLocIndex();
            intent.putExtra("key_from_location", ((ActivityMain) getActivity()).getCurrentFromString());
            intent.putExtra("key_to_location", ((ActivityMain) getActivity()).getCurrentToString());
            intent.putIntegerArrayListExtra("key_speeds", speeds);
            intent.putExtra("key_road", routes.get(position));
            intent.putExtra("cur_location", curlocindex);
            intent.putExtra("key_route_id", routes.get(position).RouteGuide);

            getActivity().startActivity(intent);
        }

    };

    /**
     * Any touch on the routes list while the map is expanded collapses it. Returning false lets
     * the list still scroll and handle clicks.
     */
    private View.OnTouchListener onListViewTouchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mExpanded) {
                doToggleAndUpdateListenersRespectMode();
            }
            return false;
        }
    };

    /**
     * Same behaviour for the feeds list, so touching either list gives the space back to it.
     */
    private View.OnTouchListener onListFeedsTouchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mExpanded) {
                doToggleAndUpdateListenersRespectMode();
            }
            return false;
        }
    };


    /**
     * Each fling or scroll passed to this listener toggles the map and reports the event as
     * consumed.
     */
    private GestureDetector.SimpleOnGestureListener detector = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            doToggleAndUpdateListenersRespectMode();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            doToggleAndUpdateListenersRespectMode();
            return true;
        }
    };
    /**
     * Every touch on the map first hides the snapshot picker. Returning true claims the whole
     * gesture, so MOVE and UP events reach this listener after DOWN.
     */
    private View.OnTouchListener onImagMapViewClickListener = new View.OnTouchListener() {
        // -1 means no DOWN has been recorded. The UP check needs lastY > 0, so a DOWN exactly at y
        // = 0 never leads to a collapse.
        private float lastY = -1;
        private float lastX = -1;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            mListSnapshots.setVisibility(View.GONE);
            // Collapsed: any touch expands, but only once the snapshot list has been built. The
            // DOWN that expands clears lastY, left over when a list touch collapsed the map, so
            // the UP of that same gesture cannot collapse the map again.
            if (!mExpanded) {
                if (mListCurrentSnapshots != null) {
                    doToggleAndUpdateListenersRespectMode();
                }
                lastY = -1;
            } else {
                // The masked action drops the pointer index, so a second finger arrives as
                // ACTION_POINTER_DOWN and falls through the switch unhandled.
                int action_masked = MotionEventCompat.getActionMasked(event);
                switch (action_masked) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        lastX = event.getX();
                        Log.d("touch", "action DOwn");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;

                    // Example: DOWN at (100, 300) and UP at (130, 420) gives dy = 120 and dx = 30,
                    // so the map collapses. An UP at y = 250 moves upward and changes nothing.
                    case MotionEvent.ACTION_UP:
                        Log.d("touch", "action up");
                        float currentY = event.getY();
                        float currentX = event.getX();

                        // Collapse on a mainly vertical downward swipe
                        if (lastY > 0 && currentY - lastY > 0
                                && Math.abs(currentY - lastY) > Math.abs(currentX - lastX)) {
                            doToggleAndUpdateListenersRespectMode();
                            lastY = -1;
                            lastX = -1;
                        }
                        break;
                }
            }
            return true;
        }
    };
    /**
     * Maps snapshot ID strings to snapshots. It is null until updateRoads hands one in or a
     * snapshot request returns, and each of those replaces it as a whole.
     */
    private HashMap<String, SnapShot> mAllSnapshots = null;
    /**
     * Set true by updateRoads and never reset here, so once routes have been requested,
     * isShouldShowSnapshots stays false for this fragment.
     */
    private boolean isReceivedRouteParameters = false;

    /**
     * On each local RECEIVED_REPORT broadcast, rebinds the road rows so they redraw. It is
     * registered in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver onChangeCurrentSegment = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (mAdapterRoads != null) {
                    mAdapterRoads.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Stops the pull spinner. On a non-empty route list it hides the status views, replaces the
     * rows and builds the snapshot picker from the IDs in the same response body. A null or empty
     * list shows the empty message instead.
     */
    private Response.Listener<String> onRoadsReceivedListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String results) {
            mSwipeLayout.setRefreshing(false);
            routes = ServiceParser.getRoads(results);

            if (routes != null && !routes.isEmpty()) {
                prepShowData();
                mAdapterRoads.clear();
                mAdapterRoads.addAll(routes);
                String[] snapshotIDs = ServiceParser.getSnapshots(results);
                populateListSnapshots(snapshotIDs);
            } else {
                showEmpty();
            }
        }
    };

    /**
     * Any network or server failure stops the spinner and shows the tappable error text.
     */
    private Response.ErrorListener onErrorRoads = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mSwipeLayout.setRefreshing(false);
            showError();

        }
    };

    /**
     * Tapping the roads error text resends the last route search with refresh set.
     */
    private View.OnClickListener onTxtErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            retryUpdateRoads();

        }
    };

    /**
     * Picasso calls this after loading into the map image. On success it hides the image spinner
     * and, in snapshot mode, resets the status views and expands the map after 250 ms. On error it
     * only hides the spinner.
     */
    private Callback picassoCallback = new Callback() {

        @Override
        public void onSuccess() {
            showImage();

            if (isShouldShowSnapshots()) {
                prepShowData();
            }
            doAdjustSnapshotPositionFromSnapshotMode();
        }

        @Override
        public void onError() {
            showImage();

        }
    };

    /**
     * A login broadcast reloads the feeds and resends the last route search. In snapshot mode that
     * resend only stops the spinner.
     */
    BroadcastReceiver onReceiveLogin = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            startLoadingFeeds();
            try {
                retryUpdateRoads();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the rows first so old feeds never stay on screen. With a login result it requests the
     * feeds of that user and the saved city, with caching off. Without one it starts the login
     * service and shows the error. The login broadcast that follows comes back here through
     * onReceiveLogin.
     */
    public void startLoadingFeeds() {

        adapterFeeds.clear();

        if (LoginConst.loginResult != null) {
            String url = GetFeeds.getFeedsUrl(LoginConst.loginResult.UserId, PrefsHelper.restoreCurrentCity());
            showFeedsLoading();
            mSwipeLayoutFeeds.setRefreshing(true);

            getFeeds = new GetFeeds(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    mSwipeLayoutFeeds.setRefreshing(false);

                    try {
                        // A parse exception, or a null result that makes getItems throw, leads to
                        // the error state in the catch.
                        Gson gson = new Gson();
                        NewsFeed parsedResponse = gson.fromJson(response, NewsFeed.class);

                        List<Feeds> feeds = parsedResponse.getItems();
                        if (feeds != null && feeds.size() > 0) {
                            // Clearing again here means that when two feed requests overlap, each
                            // response replaces the rows instead of appending to them.
                            adapterFeeds.clear();
                            adapterFeeds.addAll(feeds);
                            showFeedsData();

                        } else {
                            showFeedsEmpty();
                        }
                    } catch (Exception e) {
                        showFeedsError();
                    }

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mSwipeLayoutFeeds.setRefreshing(false);

                    try {
                        new String(error.networkResponse.data);
                    } catch (Exception e) {
                    }

                    showFeedsError();

                }
            });

            getFeeds.setTag(TAG_FRAGMENT_MAIN);
            // With caching off, every call goes to the network, including pull-to-refresh.
            getFeeds.setShouldCache(false);

            Taree2yApplication
                    .getApplication().getRequestQueue()
                    .add(getFeeds);

        } else {
            LoginService.startLoginService(getActivity());
            showFeedsError();

        }
    }

    /**
     * The four feed state methods each show exactly one of spinner, empty text, error text or
     * list. Hidden lists use INVISIBLE, which keeps their layout space.
     */
    public void showFeedsData() {
        progressBarFeeds.setVisibility(View.GONE);
        txtFeedsEmpty.setVisibility(View.GONE);
        txtFeedsError.setVisibility(View.GONE);
        listFeeds.setVisibility(View.VISIBLE);
    }

    public void showFeedsLoading() {
        progressBarFeeds.setVisibility(View.VISIBLE);
        txtFeedsEmpty.setVisibility(View.GONE);
        txtFeedsError.setVisibility(View.GONE);
        listFeeds.setVisibility(View.INVISIBLE);
    }

    public void showFeedsEmpty() {
        progressBarFeeds.setVisibility(View.GONE);
        txtFeedsEmpty.setVisibility(View.VISIBLE);
        txtFeedsError.setVisibility(View.GONE);
        listFeeds.setVisibility(View.INVISIBLE);
    }

    public void showFeedsError() {
        progressBarFeeds.setVisibility(View.GONE);
        txtFeedsEmpty.setVisibility(View.GONE);
        txtFeedsError.setVisibility(View.VISIBLE);
        listFeeds.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates the layout, binds every view field, and wires the lists, refresh layouts and touch
     * handlers. It then registers both local receivers and starts the login service. The login
     * broadcast that follows triggers the first feed and route loads.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.layout_fragment_main, container, false);
        imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
        FontTools.SetFonts(rootView);
        imgShare = (ImageView) rootView.findViewById(R.id.imgShare);
        mapFrameLayout = (FrameLayout) rootView.findViewById(R.id.map_advisor);

        // Display.getHeight returns pixels, so the collapsed strip scales with the screen height.
        desiredCollapsedImageMapHeight = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.095f);
        // The same value later becomes the bottom margin of the list container, so the lists end
        // just above the collapsed strip.
        mapFrameLayout.getLayoutParams().height = desiredCollapsedImageMapHeight;
        mListStreets = (ListView) rootView.findViewById(R.id.listViewCompetitions);
        mAdapterRoads = new AdapterListRoads(getActivity(), new ArrayList<Routes>());
        mListStreets.setAdapter(mAdapterRoads);

        listRoadsContainer = (ViewFlipper) rootView.findViewById(R.id.listRoadsContainer);

        // isRoutesHided, hideRoutes and hideFeeds treat child 0 as the routes list and child 1 as
        // the feeds list, so the fragment starts on the feeds.
        listRoadsContainer.setDisplayedChild(1);


        txtFeedsEmpty = (TextView) rootView.findViewById(R.id.txtCompetitionType2);
        txtFeedsError = (TextView) rootView.findViewById(R.id.txtCompetitionTime2);

        txtFeedsError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLoadingFeeds();

            }
        });

        progressBarFeeds = (ProgressBar) rootView.findViewById(R.id.progressBarFeeds);
        listFeeds = (ListView) rootView.findViewById(R.id.listFeeds);
        adapterFeeds = new AdapterFeeds(getActivity(), new ArrayList<Feeds>());
        listFeeds.setAdapter(adapterFeeds);
        // Dispatches on the feed type string. "3" opens competitions, "5" opens the feed URL in a
        // viewer when it is non-empty, "4" opens the map comment screen at the parsed latitude and
        // longitude, and "1" opens the street screen in main-street mode. Any other type does
        // nothing.
        listFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feeds feed = adapterFeeds.getItem(position);

                String feedType = feed.getType();

                if (feedType.equals("3")) {
                    Intent intent = new Intent(getActivity(), ActivityCompetitions.class);
                    startActivity(intent);
                } else if (feedType.equals("5")) {

                    if (feed.getFeedURL() != null && !feed.getFeedURL().isEmpty()) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(feed.getFeedURL()));
                        startActivity(i);
                    }

                } else if (feedType.equals("4")) {

                    Intent intent = new Intent(getActivity(), ActivityMapComment.class);

                    LatLng loc = new LatLng(
                            Double.parseDouble(feed.getLatitude()),
                            Double.parseDouble(feed.getLongitude()));

                    intent.putExtra("key_location", loc);

                    startActivity(intent);

                } else if (feedType.equals("1")) {


                    Intent intent = new Intent(getActivity(), ActivityStreet.class);
                    intent.putExtra("key_route_id", feed.getFeedGUID().getID());
                    intent.putExtra("key_mode", ActivityStreet.MODE_MAINSTREET);
                    intent.putExtra("key_from_location", feed.getFeedGUID().getNameLocale());
                    startActivity(intent);
                }

            }
        });

        ((FrameLayout.LayoutParams) listRoadsContainer.getLayoutParams()).bottomMargin = desiredCollapsedImageMapHeight;
        mPopUpLayout = (RelativeLayout) rootView.findViewById(R.id.poplyt);
        mListSnapshots = (ListView) rootView.findViewById(R.id.listView2);
        mAdapterSnapshots = new AdapterListSnapshots(getActivity(), new ArrayList<SnapShot>());
        mListSnapshots.setAdapter(mAdapterSnapshots);
        mTxtError = (TextView) rootView.findViewById(R.id.txtCompetitionTime);
        mTxtError.setOnClickListener(onTxtErrorClickListener);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(
                R.color.tblueactionbar,
                R.color.tbluebuttonnotselected,
                R.color.tbluebuttonselected,
                R.color.tbluelightlistdrawer);

        // Pull-to-refresh on the routes resends the stored search. In snapshot mode it only stops
        // the spinner.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retryUpdateRoads();
            }

        });


        mSwipeLayoutFeeds = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        mSwipeLayoutFeeds.setColorSchemeResources(
                R.color.tblueactionbar,
                R.color.tbluebuttonnotselected,
                R.color.tbluebuttonselected,
                R.color.tbluelightlistdrawer);

        // Pull-to-refresh on the feeds reruns the whole feed load.
        mSwipeLayoutFeeds.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startLoadingFeeds();
            }

        });


        mImageChooseSnapshot = (ImageView) rootView.findViewById(R.id.imageView1);
        mImageChooseSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleListSnapshotVisibility();
            }
        });

        mListStreets.setOnItemClickListener(onListStreetsItemClickListener);
        mListStreets.setOnTouchListener(onListViewTouchListener);
        listFeeds.setOnTouchListener(onListFeedsTouchListener);
        mMapInnerLayout = (ScrollView) rootView.findViewById(R.id.scrollView1);
        mMapInnerHorizontalLayout = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        mImageMapView = (ImageView) rootView.findViewById(R.id.image_map);
        mImageMapView.setOnTouchListener(onImagMapViewClickListener);

        mListSnapshots = (ListView) rootView.findViewById(R.id.listView2);
        // The detector is built on the application context, so it does not hold on to the
        // activity.
        mDetector = new GestureDetectorCompat(getActivity().getApplicationContext(), detector);

        // Both receivers are local broadcasts, delivered only within this app process, and both
        // are removed in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onChangeCurrentSegment, new IntentFilter("elderia.trafficdey.ui.RECEIVED_REPORT"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveLogin, new IntentFilter("elderia.trafficdey.ui.LOGIN_RECEIVED"));

        // Starting login here leads to the LOGIN_RECEIVED broadcast that loads feeds and routes.
        LoginService.startLoginService(getActivity());

        return rootView;
    }

    private void toggleListSnapshotVisibility() {
        if (mListSnapshots.getVisibility() == View.VISIBLE) {
            mListSnapshots.setVisibility(View.GONE);
        } else {
            mListSnapshots.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches every snapshot of the given area and replaces mAllSnapshots with the result. It
     * rebuilds the picker with no route IDs and prefetches one image when the map is non-empty. A
     * failure shows the roads error and a toast with the error message.
     */
    private void startLoadingSnapshots(int areaId, View rootView) {

        String url = GetAllSnapshotsWithoutFilter.getSnapshotsURL(areaId);

        GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                mAllSnapshots = ServiceParser.getAllSnapShots(response);
                continuePopulateListSnapshots(null);

                if (mAllSnapshots.size() > 0) {
                    loadDefaultImage();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                Logger.showToast(error.getMessage(), getActivity().getApplicationContext());

            }
        });

        getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
        Taree2yApplication.getApplication().getRequestQueue().add(getAllSnapshots);
    }

    private void loadDefaultImage() {
        // Get the first url to pre load the map

        String url = mAllSnapshots.entrySet().iterator().next().getValue().getFinalURlLocale();
        // "First" is whichever entry the HashMap yields first, which is not a stable order. The
        // map must be non-empty or next() throws. It is only fetched into the cache, so the load
        // of the selected row into the map keeps its callback.
        Picasso.with(getActivity()).load(mCacheMap.getURL(url)).fetch();

    }

    /**
     * Called at the start of each updateRoads call. It re-enables pull-to-refresh and collapses an
     * expanded map so the routes list is visible.
     */
    private void doAdjustSnapshotPositionFromRoutesMode() {
        mSwipeLayout.setEnabled(true);
        if (mExpanded) {
            doToggleAndUpdateListeners();
        }
    }

    /**
     * Only acts in snapshot mode. It disables pull-to-refresh, which could only stop its own
     * spinner there, and opens the collapsed map after 250 ms.
     */
    private void doAdjustSnapshotPositionFromSnapshotMode() {
        if (isShouldShowSnapshots()) {
            mSwipeLayout.setEnabled(false);
            if (!mExpanded) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doToggleAndUpdateListeners();
                    }
                }, 250);

            }
        }
    }

    /**
     * In snapshot mode an expanded map goes through doCollapse. Every other case goes through a
     * plain toggle.
     */
    private void doToggleAndUpdateListenersRespectMode() {
        if (isShouldShowSnapshots() && mExpanded) {
            doCollapse();
        } else {
            doToggleAndUpdateListeners();
        }
    }

    /**
     * After toggling, an expanded map leaves the horizontal scroll free and blocks the vertical
     * one. A collapsed map blocks both. The popup layout is shown only while expanded, and the
     * picker is hidden either way.
     */
    private void doToggleAndUpdateListeners() {
        toggle();
        if (mExpanded) {
            mMapInnerHorizontalLayout.setOnTouchListener(null);
            mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
            mPopUpLayout.setVisibility(View.VISIBLE);

        } else {

            mMapInnerHorizontalLayout.setOnTouchListener(noOpOnTouchlistener);
            mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
            mPopUpLayout.setVisibility(View.GONE);
        }
        mListSnapshots.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the map is already expanded, so repeated calls cannot collapse it.
     */
    private void doExpand() {
        if (!mExpanded) {
            toggle();
            mMapInnerHorizontalLayout.setOnTouchListener(null);
            mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
            mPopUpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks mExpanded when scheduling, and doExpand checks it again when the delay ends, so an
     * expand that happened in between is not undone.
     */
    private void doExpandWithDelay(int timeOut) {
        if (!mExpanded) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doExpand();
                }
            }, timeOut);

        }
    }

    /**
     * Public entry for collapsing. It does nothing when already collapsed, then applies the
     * collapsed touch listeners and popup state.
     */
    public void doCollapse() {
        if (mExpanded) {
            doToggleAndUpdateListeners();
            mMapInnerHorizontalLayout.setOnTouchListener(noOpOnTouchlistener);
            mMapInnerLayout.setOnTouchListener(noOpOnTouchlistener);
            mPopUpLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Does nothing and leaves mExpanded unchanged if called before onCreateView. Expanding targets
     * the map image's current height, for example animating from 182 px to 900 px over 100 ms.
     * Collapsing returns to desiredCollapsedImageMapHeight.
     */
    public void toggle() {
        if (mapFrameLayout != null) {
            int destHeight = 0;
            if (!mExpanded) {
                destHeight = mImageMapView.getHeight();
            } else {
                destHeight = desiredCollapsedImageMapHeight;
            }

            Animation mapFrameAnimation = new ExpandHeightAnimation(mapFrameLayout, destHeight);
            mapFrameAnimation.setDuration(ANIM_DURATION);
            mapFrameLayout.startAnimation(mapFrameAnimation);

            mExpanded = !mExpanded;

        }

    }

    /**
     * Same search as the full overload, with refresh set to false.
     */
    public void updateRoads(Area fromLocation, Area toLocation,
                            boolean useCurrentLocation, Edge toEdge,
                            HashMap<String, SnapShot> snapshots, Area currentUserArea, int otherCity) {
        updateRoads(fromLocation, toLocation, useCurrentLocation, toEdge, snapshots, currentUserArea, false, otherCity);
    }

    /**
     * Stores the parameters for later retries and leaves snapshot mode for good. When logged in it
     * sends the routes request and shows the loading state. When not, it starts login and shows
     * the error, and the login broadcast retries with these stored values.
     */
    public void updateRoads(Area fromLocation, Area toLocation,
                            boolean useCurrentLocation, Edge toEdge,
                            HashMap<String, SnapShot> snapshots, Area currentUserArea, boolean refresh, int otherCity) {
        isReceivedRouteParameters = true;
        doAdjustSnapshotPositionFromRoutesMode();
        mAllSnapshots = snapshots;
        mOtherCity = otherCity;

        mCurrentSelectedFromLocation = fromLocation;
        mCurrentSelectedToLocation = toLocation;
        mCurrentSelectedToEdge = toEdge;
        mUseCurrentLocation = useCurrentLocation;
        mCurrentUserArea = currentUserArea;

        if (LoginConst.isLoggedIn()) {
            try {

                String url = GetRoutes.getRoutesRequestUrl(
                        mUseCurrentLocation,
                        mCurrentSelectedFromLocation,
                        mCurrentSelectedToLocation,
                        mCurrentSelectedToEdge, currentUserArea, otherCity);

                Log.d("route search url:", url);
                GetRoutes getRoutes = new GetRoutes(url, onRoadsReceivedListener,
                        onErrorRoads);

                getRoutes.setShouldCache(false);
                // On refresh, the queue's cached entry under this request's cache key is removed
                // as well.
                if (refresh) {
                    Taree2yApplication
                            .getApplication()
                            .getRequestQueue()
                            .getCache()
                            .remove(getRoutes.getCacheKey());

                }
                getRoutes.setTag(TAG_FRAGMENT_MAIN);
                Taree2yApplication.getApplication().getRequestQueue().add(getRoutes);

                showLoading(getView());
            } catch (Exception ex) {
                mSwipeLayout.setRefreshing(false);
                showError();
            }


        } else {

            LoginService.startLoginService(getActivity());
            showError();

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private ImageView imgShare;

    /**
     * True only before the first updateRoads call and while routes is still null. For example, a
     * new fragment starts in snapshot mode, and any updateRoads call ends it.
     */
    public boolean isShouldShowSnapshots() {
        return !isReceivedRouteParameters && routes == null;
    }

    public void shareIt() {

    }

    /**
     * Empties the road rows and shows the spinner. The view passed in must be the fragment's root,
     * which holds the three status views.
     */
    private void showLoading(View rootView) {

        if (mAdapterRoads != null) {
            mAdapterRoads.clear();
        }

        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) rootView.findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) rootView.findViewById(R.id.txtCompetitionTime);
        progress.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the requests by tag and the map's image load keeps later callbacks, which
        // call getView(), from running after the fragment is destroyed.
        Taree2yApplication
                .getApplication()
                .getRequestQueue().cancelAll(TAG_FRAGMENT_MAIN);
        Picasso.with(getActivity()).cancelRequest(mImageMapView);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveLogin);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onChangeCurrentSegment);

    }

    /**
     * The roads error, empty and data states each leave exactly one of spinner, empty text and
     * error text visible, or none of them when data arrives. The first two also empty the rows.
     */
    private void showError() {
        mAdapterRoads.clear();
        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) getView().findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) getView().findViewById(R.id.txtCompetitionTime);
        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);

    }

    private void showEmpty() {

        mAdapterRoads.clear();
        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) getView().findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) getView().findViewById(R.id.txtCompetitionTime);
        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);

    }

    private void prepShowData() {

        View rootView = getView();
        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) rootView.findViewById(R.id.txtCompetitionType);
        TextView txtError = (TextView) rootView.findViewById(R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);

    }

    /**
     * Each resume loads sample.png from the external storage root into imageView3, and reloads the
     * feeds when a login result exists.
     */
    public void onResume() {

        super.onResume();
        loadimage();

        if (LoginConst.loginResult != null) {
            startLoadingFeeds();
        }

    }

    /**
     * With no snapshot map held, it fetches one for the user's area and then builds the picker
     * with route IDs first. Without a known area it does nothing. A failed fetch only shows a
     * toast. AreaID is parsed as a decimal integer.
     */
    private void populateListSnapshots(final String[] snapshotIDs) {

        if (mAllSnapshots == null) {

            if (mCurrentUserArea != null) {

                String url = GetAllSnapshotsWithoutFilter.getSnapshotsURL(Integer.parseInt(mCurrentUserArea.AreaID));

                GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mAllSnapshots = ServiceParser.getAllSnapShots(response);
                        if (mAllSnapshots != null) {
                            continuePopulateListSnapshots(snapshotIDs);
                        }
                        if (mAllSnapshots != null && mAllSnapshots.size() > 0) {
                            loadDefaultImage();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.showToast(error.getMessage(), getActivity().getApplicationContext());
                    }
                });

                getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
                Taree2yApplication.getApplication().getRequestQueue().add(getAllSnapshots);
            }
        } else {
            continuePopulateListSnapshots(snapshotIDs);
        }

    }

    /**
     * Like populateListSnapshots but with no route IDs, so the picker lists only the snapshots
     * that pass the include filter.
     */
    private void populateAllSnapshots() {

        if (mAllSnapshots == null) {

            if (mCurrentUserArea != null) {

                String url = GetAllSnapshotsWithoutFilter.getSnapshotsURL(Integer.parseInt(mCurrentUserArea.AreaID));

                GetAllSnapshotsWithoutFilter getAllSnapshots = new GetAllSnapshotsWithoutFilter(url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mAllSnapshots = ServiceParser.getAllSnapShots(response);
                        if (mAllSnapshots != null) {
                            continuePopulateListSnapshots(null);
                        }

                        if (mAllSnapshots != null && mAllSnapshots.size() > 0) {
                            loadDefaultImage();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.showToast(error.getMessage(), getActivity().getApplicationContext());

                    }
                });

                getAllSnapshots.setTag(TAG_FRAGMENT_MAIN);
                Taree2yApplication.getApplication().getRequestQueue().add(getAllSnapshots);
            }
        } else {
            continuePopulateListSnapshots(null);
        }

    }

    /**
     * Builds the picker order from the route IDs and then the rest of the map. For example, IDs
     * {"7","3"} over keys 3, 5, 7 and 9 give [7, 3], followed by 5 and 9 in HashMap order if
     * shouldIncludeSnapshot accepts their Seq. The map must be non-null here.
     */
    private void continuePopulateListSnapshots(String[] snapshotIDs) {
        mListCurrentSnapshots = new ArrayList<SnapShot>();
        HashMap<String, Boolean> addedItems = new HashMap<String, Boolean>();

        // Route snapshots first, then the remaining ones
        if (snapshotIDs != null) {

            for (int i = 0; i < snapshotIDs.length; i++) {
                // Route IDs bypass the include filter. An ID missing from mAllSnapshots (as the
                // one empty ID of an empty list) is skipped, and a repeated ID is added twice,
                // since addedItems is only checked in the second pass.
                SnapShot routeSnapshot = mAllSnapshots.get(snapshotIDs[i]);
                if (routeSnapshot != null) {
                    mListCurrentSnapshots.add(routeSnapshot);
                }
                addedItems.put(snapshotIDs[i], true);
            }
        }

        Iterator<Map.Entry<String, SnapShot>> iterator = mAllSnapshots.entrySet().iterator();

        while (iterator.hasNext()) {
            SnapShot snapshot = iterator.next().getValue();
            // Route IDs are matched against "" + SnapShotID, so they must be the plain decimal
            // form of the snapshot IDs.
            if (!addedItems.containsKey("" + snapshot.SnapShotID) && SnapshotsHelper.shouldIncludeSnapshot(snapshot.Seq)) {
                mListCurrentSnapshots.add(snapshot);
            }
        }

        mAdapterSnapshots.clear();
        mAdapterSnapshots.addAll(mListCurrentSnapshots);
        // Row 0 is marked selected to match the first snapshot, which is loaded into the map
        // below.
        mAdapterSnapshots.setCurrentSelectedRow(0);
        // Replaced on every rebuild. It reads mListCurrentSnapshots when the tap happens, so
        // positions follow the latest list.
        mListSnapshots.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mListSnapshots.setVisibility(View.GONE);

                SnapShot selectedSnapshot = mListCurrentSnapshots.get(position);
                mAdapterSnapshots.setCurrentSelectedRow(position);

                // Load the selected snapshot image
                String seletedSnapshotUrl = selectedSnapshot.getFinalURlLocale();

                showImageLoading();
                Picasso.with(getActivity()).load(mCacheMap.getURL(seletedSnapshotUrl)).into(mImageMapView, picassoCallback);

            }
        });

        // get(0) throws on an empty list. The catch then leaves the map image and spinner as they
        // were.
        try {
            SnapShot currentSnapshot = mListCurrentSnapshots.get(0);
            String currentSnapshotUrl = currentSnapshot.getFinalURlLocale();
            showImageLoading();

            // The Picasso load is skipped when the fragment has no activity, for example when a
            // late response arrives after detach.
            if (getActivity() != null) {
                Picasso.with(getActivity()).load(mCacheMap.getURL(currentSnapshotUrl)).into(mImageMapView, picassoCallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Outside snapshot mode, resends the stored search with refresh set so the cached entry is
     * dropped. In snapshot mode there is nothing to resend, so it only stops the spinner.
     */
    private void retryUpdateRoads() {

        if (!isShouldShowSnapshots()) {
            updateRoads(mCurrentSelectedFromLocation,
                    mCurrentSelectedToLocation, mUseCurrentLocation,
                    mCurrentSelectedToEdge, mAllSnapshots, mCurrentUserArea, true, mOtherCity);
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * progressBar2 covers the map image while Picasso loads it. It is skipped when the fragment
     * has no view.
     */
    private void showImageLoading() {
        if (getView() != null) {
            getView().findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        }
    }

    private void showImage() {
        if (getView() != null && (getView().findViewById(R.id.progressBar2) != null)) {
            getView().findViewById(R.id.progressBar2).setVisibility(View.GONE);
        }
    }

    /**
     * In snapshot mode, shows this fragment, fills the picker with every included snapshot and
     * expands the map after 250 ms. commitAllowingStateLoss lets the show go through even after
     * the activity has saved its state.
     */
    public void areasClosed() {
        if (isShouldShowSnapshots()) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .show(this)
                    .commitAllowingStateLoss();
            populateAllSnapshots();
            doExpandWithDelay(250);
        }
    }

    public void loadimage() {
        String dir = Environment.getExternalStorageDirectory()
                .toString();
        String file = dir + "/sample.png";
        Uri uri = Uri.parse("file://" + file);

        Picasso.with(getActivity()).load(uri).into(imageView3);
    }

    public boolean isSnapshotsExpanded() {
        return mExpanded;
    }

    public boolean isSnapshotsListOpen() {
        return mListSnapshots.getVisibility() == View.VISIBLE;
    }

    public void closeSnapshotList() {
        mListSnapshots.setVisibility(View.GONE);
    }

    /**
     * True when the flipper shows child 1, the feeds list.
     */
    public boolean isRoutesHided() {
        return listRoadsContainer.getDisplayedChild() != 0;
    }

    /**
     * Shows child 1, the feeds, in place of the routes.
     */
    public void hideRoutes() {
        listRoadsContainer.setDisplayedChild(1);
    }

    /**
     * Shows child 0, the routes, in place of the feeds.
     */
    public void hideFeeds() {
        listRoadsContainer.setDisplayedChild(0);
    }

    /**
     * Fetches the snapshots of the new area on every call, even when a map is already held, and
     * replaces it.
     */
    public void onAreaChange(Area area) {

        mCurrentUserArea = area;
        startLoadingSnapshots(Integer.parseInt(mCurrentUserArea.AreaID), getView());

    }

    /**
     * Only the feeds depend on the city here, and startLoadingFeeds reads the city from the saved
     * preference rather than from this area.
     */
    public void onCityChange(Area area) {

        startLoadingFeeds();

    }

    /**
     * Consumes every touch it receives, so the scroll view it is set on cannot scroll.
     */
    class NoOperationTouchListener implements View.OnTouchListener {


        public boolean onTouch(View v, MotionEvent event) {

            // Do nothing
            return true;
        }
    }

}
