/*
 * Shows one route as three swipeable tabs (segment list, comments and map) above a traffic bar
 * drawn from per-segment speeds and distances. The route, speeds, current-location index and
 * from/to names arrive as intent extras and are passed to the tab fragments as arguments. Local
 * broadcasts link it to other components: a report broadcast moves the bar's location mark, taps
 * on bar segments are rebroadcast with their index, and NotifiyGoToMap sends camera-change
 * requests. The radio tab group and the pager mirror each other's selection.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.views.CustomViewPager;
import com.ixnonix.taree2y.views.DrawView;

import java.util.ArrayList;

import elderia.servicesmodels.Routes;
import elderia.trafficdey.ui.R;

/**
 * Holds three tabs for the selected street, segments list, comments, and maps.
 * 
 */
public class ActivityStreet extends SmartActivity {

	private String strFromLocation, strToLocation;
	/**
	 * Extra key for the map mode in the camera-change broadcast; the value stored under it is one
	 * of FgmtMaps' mode constants.
	 */
	public static final String KEY_MODE = "key_mode";
	public static final int MODE_ROUTE = 1;
	public static final int MODE_MAINSTREET = 2;

	/**
	 * Action of the local broadcast sent when a bar segment is tapped; the tapped index travels
	 * under KEY_CURLOC_INDEX.
	 */
	public static final String ACTION_RECEIVED_SEGMENT_CLICK = "received_touch_index";

	/**
	 * These are both pager page indices and child positions in the tab radio group, and
	 * onPageSelected relies on the two lining up.
	 */
	public static final int INDEX_FRAGMENT_SEGMENTS = 0;
	public static final int INDEX_FRAGMENT_COMMENTS = 1;
	public static final int INDEX_FRAGMENT_MAPS = 2;

	/**
	 * KEY_CURLOC is the intent extra read as the initial location index, while KEY_CURLOC_INDEX is
	 * the extra in the segment-click broadcast.
	 */
	public static final String KEY_CURLOC = "cur_location";
	public static final String KEY_CURLOC_INDEX = "key_curloc";
	public static final String KEY_CURRENT_ROAD = "key_road";
	public static final String KEY_FROM_LOCATION = "key_from_location";
	public static final String KEY_SPEEDS = "key_speeds";
	public static final String KEY_TO_LOCATION = "key_to_location";

	public Routes getCurrentRoute() {
		return currentRoute;
	}

	/**
	 * The list is stored as well as drawn, so a segment-list fragment built later by the adapter
	 * receives the updated speeds.
	 */
	public void updateSpeeds(ArrayList<Integer> speeds) {
		mSpeeds = speeds;
		mBarStreet.setSpeeds(speeds);
	}

	/**
	 * Distances are only drawn; unlike speeds they are not kept for the adapter.
	 */
	public void updateDistances(ArrayList<Integer> distances) {
		mBarStreet.setDistances(distances);
	}

	// keep current route
	private Routes currentRoute;

	private RadioGroup groupTabs;

	// Route GUID
	private String GUID;
	// List of speeds for current route
	private ArrayList<Integer> mSpeeds;
	// Traffic bar of the current route, marks the current segment
	private DrawView mBarStreet;
	// Used as scrollable adapter
	CustomPagerAdapter pagerAdapter;
	private CustomViewPager pager;

	private int routeId;
	private LatLng moveToLocation;

	private TextView txtRoadName;
	private TextView txtTime;

	/**
	 * Created with the activity on the main thread, so the delayed toast posted through it runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();

	// Moves the current location mark on the traffic bar to the last reported segment
	private BroadcastReceiver onSegmentIdChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The segment id is read from the shared ReportingConstants.lastSegId, not from
				// the intent; the broadcast only signals that it changed.
				String currentID = ReportingConstants.lastSegId;
				if (currentRoute != null) {
					int index = currentRoute.getIndexSegmentID(currentID);
					// The bar is redrawn only when the index actually differs from the one already
					// marked.
					if (index != mBarStreet.getCurLocIndex()) {
						mBarStreet.setCurLocIndex(index);
						mBarStreet.invalidate();
					}
				}
			} catch (Exception e) {
				// Any failure while mapping the id is printed and dropped, so the receiver returns
				// normally.
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_street, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The comment button opens the map comment screen; all other items fall through to the
		// default handling.
		if (item.getItemId() == R.id.ab_button_comment) {
			Intent intentOpenMapComment = new Intent(this, ActivityMapComment.class);
			startActivity(intentOpenMapComment);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This may be null; then the road name falls back to the from-location text and no
		// distances are set on the bar.
		currentRoute = (Routes) getIntent().getSerializableExtra(KEY_CURRENT_ROAD);

		setContentView(R.layout.layout_activity_street);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getTitleString());
		pager = (CustomViewPager) findViewById(R.id.pager);
		mBarStreet = (DrawView) findViewById(R.id.trafficbar);
		txtRoadName = (TextView) findViewById(R.id.txtRoadName);
		txtTime = (TextView) findViewById(R.id.txtTime);

		if (currentRoute != null) {
			txtRoadName.setText(currentRoute.getNameLocale());
			// The DrivingTime string is filled with the route's drivetime and rendered as HTML, so
			// the resource may contain markup.
			String text = String.format(getString(R.string.DrivingTime), currentRoute.drivetime);
			txtTime.setText(Html.fromHtml(text));

			mBarStreet.setDistances(currentRoute.getSegmentDistances());
		} else {

			strFromLocation = getIntent().getStringExtra(KEY_FROM_LOCATION);
			txtRoadName.setText(strFromLocation);
		}

		mSpeeds = getIntent().getIntegerArrayListExtra(KEY_SPEEDS);
		GUID = getIntent().getStringExtra("key_route_id");

		// Defaults to -1 when the extra is missing, and is passed to the bar unchanged.
		int curlocindex = getIntent().getIntExtra(KEY_CURLOC, -1);

		if (mSpeeds != null) {
			mBarStreet.setSpeeds(mSpeeds);
		}
		mBarStreet.setCurLocIndex(curlocindex);

		// Taps are not handled here but rebroadcast locally with the segment index, so components
		// listening for ACTION_RECEIVED_SEGMENT_CLICK can react.
		mBarStreet.setOnSegmentClickListner(new DrawView.OnSegmentClickListener() {

			@Override
			public void onSegmentClick(int segmentindex) {
				Intent i = new Intent(ACTION_RECEIVED_SEGMENT_CLICK);
				i.putExtra(KEY_CURLOC_INDEX, segmentindex);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
			}
		});

		// The tab matching the pager's current item is checked before any adapter is set, so at
		// this point it is the first tab.
		groupTabs = (RadioGroup) findViewById(R.id.tabsGroup);
		((RadioButton) groupTabs.getChildAt(pager.getCurrentItem())).setChecked(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Guards against a tab group with fewer buttons than pages.
				if (arg0 < groupTabs.getChildCount()) {
					((RadioButton) groupTabs.getChildAt(arg0)).setChecked(true);
				}
				// disable scroll and zoom
				FgmtMaps fgmtMap = (FgmtMaps) ((CustomPagerAdapter) pager.getAdapter()).fgmtMaps;
				// Map scrolling is turned off on every page change; the adapter's map fragment is
				// non-null only once the adapter has built that page.
				if (fgmtMap != null) {
					fgmtMap.enableMapScroll(false);
				}
				View lytProgress = findViewById(R.id.lytProgressMap);
				// On the map tab a progress layout is shown, and 700 ms later a long toast with
				// the click_map hint appears; any other tab hides that layout.
				if (arg0 == INDEX_FRAGMENT_MAPS) {
					findViewById(R.id.lytProgressMap).setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.click_map),
									Toast.LENGTH_LONG).show();
						}
					}, 700);
				} else {
					lytProgress.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The tab listener receives the pager, and together with onPageSelected above this keeps
		// the tabs and pages linked in both directions.
		groupTabs.setOnCheckedChangeListener(new OnTabsClickListener(pager));

		pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.requestTransparentRegion(pager);
		// A limit of 3 with 3 pages keeps every tab fragment alive, so switching tabs does not
		// destroy the map or the lists.
		pager.setOffscreenPageLimit(3);

		// Registered here and unregistered in onDestroy, so bar updates from reports arrive only
		// while the activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				onSegmentIdChange, new IntentFilter(
						"elderia.trafficdey.ui.RECEIVED_REPORT"));
	}

	/**
	 * Setup the title header for street activity
	 * 
	 */
	private String getTitleString() {

		// Returns "from - to" when both extras exist, either one alone if only one is present, and
		// null if neither is. For example, "A" and "B" give "A - B". It also stores both strings
		// in their fields.
		String ret = null;
		strFromLocation = getIntent().getStringExtra(KEY_FROM_LOCATION);
		strToLocation = getIntent().getStringExtra(KEY_TO_LOCATION);

		if (strFromLocation != null) {
			ret = strFromLocation;
			if (strToLocation != null) {
				ret += " - " + strToLocation;
			}
		} else if (strToLocation != null) {
			ret = strToLocation;
		}

		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Moving camera on google map fragment
	 * 
	 * @param toLocation
	 *            location contains lat and long to move the map to
	 * @param name
	 *            name of the location to show as marker
	 * @param goToMap
	 *            true to switch to the maps tab
	 */
	public void NotifiyGoToMap(LatLng toLocation, String name, boolean goToMap) {
		// The location is stored so that a map fragment built later by the adapter gets it in its
		// arguments; the broadcast below reaches a map that already exists.
		moveToLocation = toLocation;
		if (goToMap) {
			pager.setCurrentItem(INDEX_FRAGMENT_MAPS);
		}
		Intent intentShowOnMap = new Intent("com.ixnonix.taree2y.BROADCASE_CHANGE_CAMERA");
		intentShowOnMap.putExtra("key_latlng", toLocation);

		// A true goToMap sends FgmtMaps.MODE_SEGMENT, and a false one sends MODE_ROUTE.
		if (goToMap == true) {
			intentShowOnMap.putExtra(KEY_MODE, FgmtMaps.MODE_SEGMENT);
		} else {
			intentShowOnMap.putExtra(KEY_MODE, FgmtMaps.MODE_ROUTE);
		}
		intentShowOnMap.putExtra("key_marker_title", name);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intentShowOnMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onSegmentIdChange);
	}

	/**
	 * Caches each tab fragment in a field, so the activity can reach the map fragment and a
	 * repeated getItem returns the same instance. The arguments are rebuilt from the activity's
	 * current fields on each call.
	 */
	private class CustomPagerAdapter extends FragmentPagerAdapter {

		private int size = 3;

		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		private Fragment fgmtList;

		private Fragment fgmtComments;

		private Fragment fgmtMaps;

		@Override
		public Fragment getItem(int index) {
			Fragment retValue = null;

			switch (index) {
			case INDEX_FRAGMENT_SEGMENTS:
				if (fgmtList == null) {
					fgmtList = new FgmtSegmentsList();
				}
				Bundle args = new Bundle();
				args.putString("key_route_id", GUID);
				args.putIntegerArrayList(KEY_SPEEDS, mSpeeds);
				fgmtList.setArguments(args);
				retValue = fgmtList;
				break;
			case INDEX_FRAGMENT_COMMENTS:
				if (fgmtComments == null) {
					fgmtComments = new FgmtStreetComments();
				}
				args = new Bundle();
				args.putSerializable("key_route", currentRoute);
				fgmtComments.setArguments(args);
				retValue = fgmtComments;
				break;
			case INDEX_FRAGMENT_MAPS:
				if (fgmtMaps == null) {
					fgmtMaps = new FgmtMaps();
				}
				args = new Bundle();
				args.putParcelable("key_latlng", moveToLocation);
				args.putSerializable("key_route", currentRoute);
				fgmtMaps.setArguments(args);
				retValue = fgmtMaps;
				break;
			// With a count of 3 this branch is not reached by the pager; it returns a blank
			// Fragment cached in fgmtList.
			default:
				if (fgmtList == null) {
					fgmtList = new Fragment();
				}
				retValue = fgmtList;
				break;
			}

			return retValue;
		}

		@Override
		public int getCount() {
			return size;
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the comments or map tab first returns to the segments tab; only back pressed
		// on the segments tab leaves the activity.
		if (pager.getCurrentItem() == INDEX_FRAGMENT_SEGMENTS) {
			super.onBackPressed();
		} else {
			pager.setCurrentItem(INDEX_FRAGMENT_SEGMENTS);
		}
	}

	/**
	 * Disable/Enable scrollable tabs
	 * 
	 * @param lock
	 *            true to disable scrolling on tabs
	 */
	public void lockViewPager(boolean lock) {

		// Locking disables swiping, each tab button and the group itself; passing false re-enables
		// all three.
		pager.setPagingEnabled(!lock);

		for (int i = 0; i < groupTabs.getChildCount(); i++) {

			groupTabs.getChildAt(i).setEnabled(!lock);

		}

		groupTabs.setEnabled(!lock ? true : false);
	}
}
