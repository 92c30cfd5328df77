/*
 * Shows the road segments of one route or main street in a list, fetched with Volley, and keeps
 * the hosting ActivityStreet in step with them. Every load goes through startLoadingSegments,
 * which is started by onStart, by a swipe refresh, by tapping the error text, and by a Timer every
 * 40 seconds while the fragment is resumed. The activity's "key_mode" extra picks the request
 * type; both types report to the same two callbacks. A successful response fills the adapter,
 * re-broadcasts the raw text locally, and passes speeds and distances to the activity. A local
 * "received_touch_index" broadcast selects a row, and a shared request tag lets onDestroy cancel
 * pending loads.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.GetMainStreetSegment;
import com.ixnonix.taree2y.services.GetRouteSegmentsRequest;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import elderia.servicesmodels.Segment;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtSegmentsList extends Fragment {

	/**
	 * Route or main street id from the arguments; used as is by whichever request
	 * startLoadingSegments builds.
	 */
	private String GUID;

	private ListView mListSegments;
	private AdapterListSegments mAdapterSegments;
	private TextView mTxtError;
	/**
	 * Last parsed response; refreshSegments resets it to null until the next response arrives.
	 */
	private List<Segment> segmentsData;
	/**
	 * Makes only the first successful load centre the map; later refreshes leave the map alone.
	 */
	private boolean isDataLoadedForFirstTime = false;
	/**
	 * Built on the fragment's creating thread, so CustomTimerTask can hand UI work back from the
	 * Timer thread.
	 */
	private Handler handler = new Handler();
	private SwipeRefreshLayout mSwipeLayout;

	public static final String SEGMENTS_TAG = "segments_tag";
	public static final String KEY_ROUTE_ID = "key_route_id";

	public static final String KEY_SPEEDS = "key_speeds";
	private ArrayList<Integer> speeds;
	/**
	 * A new Timer is made in each onResume and cancelled in onPause, because a cancelled Timer
	 * cannot schedule again.
	 */
	Timer timer;
	/**
	 * Stays registered from onCreateView until onDestroy; Bundle.getInt returns 0 when
	 * "key_curloc" is absent, which selects the first row.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int curloc = intent.getExtras().getInt("key_curloc");
			// select the list item at the touched index
			mListSegments.requestFocusFromTouch();
			mListSegments.setSelection(curloc);
		}
	};
	/**
	 * In milliseconds: 40000 is both the delay before the first timed refresh and the period
	 * between refreshes.
	 */
	private int REFRESH_TIME = 40000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_fragment_segments_list, container, false);
		FontTools.SetFonts(rootView);
		mListSegments = (ListView) rootView.findViewById(R.id.listSegments);
		mAdapterSegments = new AdapterListSegments(getActivity(),
				new ArrayList<Segment>());
		// Returning false leaves every event to the ListView, so scrolling and item clicks keep
		// working; only ACTION_SCROLL resets the selection.
		mListSegments.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_SCROLL){
                    mListSegments.setSelection(-1);
                }

				return false;
			}
		});
		// This is the same view that showError makes visible, so tapping the error message retries
		// a full load.
		mTxtError = (TextView) rootView.findViewById(R.id.txtCompetitionTime);
		mTxtError.setOnClickListener(onTxtErrorClickListener);
		mListSegments.setAdapter(mAdapterSegments);
		mListSegments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's own segment: a refresh drops segmentsData while the rows stay.
				((ActivityStreet) getActivity()).NotifiyGoToMap(
						mAdapterSegments.getItem(position).getCenterLatLngFromList(),
						mAdapterSegments.getItem(position).getNameLocale(), true);
			}
		});
		
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		mSwipeLayout.setColorScheme(R.color.tblueactionbar,
		                R.color.tbluebuttonnotselected,
		                R.color.tbluebuttonselected,
		                R.color.tbluelightlistdrawer);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshSegments();
			}
		});

		// The fragment must be created with an arguments Bundle that holds KEY_ROUTE_ID.
		Bundle args = getArguments();

		speeds = args.getIntegerArrayList(KEY_SPEEDS);

		GUID = args.getString(KEY_ROUTE_ID);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, new IntentFilter("received_touch_index"));

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart fetches again, with both the progress bar and the swipe spinner.
		startLoadingSegments(true, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by SEGMENTS_TAG stops Volley from delivering pending responses to this
		// fragment after it is destroyed.
		Taree2yApplication.getApplication().getRequestQueue()
				.cancelAll(SEGMENTS_TAG);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}
	/**
	 * Passes showLoading false, so the current rows stay on screen during a swipe refresh and only
	 * the spinner shows.
	 */
	private void refreshSegments(){
		segmentsData = null;
		startLoadingSegments(false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			timer = new Timer();
			timer.schedule(new CustomTimerTask(), REFRESH_TIME, REFRESH_TIME);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			timer.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Flags by caller: onStart and the error tap use (true, true); swipe uses (false, true); the
	 * timer uses (false, false). showLoading clears the list, shows the progress bar and locks the
	 * pager; showRefresh only starts the swipe spinner. Returns without any visible change when
	 * the user is not logged in.
	 */
	private void startLoadingSegments(boolean showLoading,boolean showRefresh) {
		if (LoginConst.isLoggedIn() == false)
			return;
		Intent i = getActivity().getIntent();
		// The host activity's intent must carry extras with "key_mode".
		int mode = i.getExtras().getInt("key_mode");
	
		if(mSwipeLayout!=null&&showRefresh)
			mSwipeLayout.setRefreshing(true);
		
		// mode 2 is the main street mode
		if (mode == ActivityStreet.MODE_MAINSTREET) {
			loadSegmentsForMainStreet(GUID, showLoading);
		} else {
			loadSegmentsForRoute(GUID, showLoading);
		}
	}

	/**
	 * run() executes on the Timer's background thread, so it posts to handler to build the toast
	 * and the request on the main thread.
	 */
	class CustomTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "Refreshing", Toast.LENGTH_LONG).show();
					startLoadingSegments(false,false);
				}
			});
		}
	}

	private void loadSegmentsForRoute(String routeID,boolean showLoading) {
		Request<String> requestSegments = new GetRouteSegmentsRequest(
				routeID + "", onSegmentsArrive, onSegmentsError);
		// Caching is off so each refresh goes to the network; the tag lets onDestroy cancel the
		// request.
		requestSegments.setShouldCache(false);
		requestSegments.setTag(SEGMENTS_TAG);
		Taree2yApplication.getApplication().getRequestQueue()
				.add(requestSegments);
		// Only a non-empty response unlocks the view pager again.
		if(showLoading){
			showLoading();
			((ActivityStreet) getActivity()).lockViewPager(true);
		}
		
	}
	private void loadSegmentsForMainStreet(String mainstreetID,boolean showLoading) {
		// Builds the request from a URL made by the helper; otherwise this matches the route path
		// and uses the same callbacks.
		String url = GetMainStreetSegment.getMainStreetSegmentRequestUrl(mainstreetID);
		Request<String> requestSegments = new GetMainStreetSegment(
				url, onSegmentsArrive, onSegmentsError);
		requestSegments.setShouldCache(false);
		requestSegments.setTag(SEGMENTS_TAG);
		Taree2yApplication.getApplication().getRequestQueue()
				.add(requestSegments);
		if(showLoading){
			showLoading();
			((ActivityStreet) getActivity()).lockViewPager(true);
		}
	}

	private Response.Listener<String> onSegmentsArrive = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// The spinner stops before parsing, whatever the outcome.
			mSwipeLayout.setRefreshing(false);
			segmentsData = ServiceParser.getSegments(response);
			// A null or empty parse result shows the empty text, and showEmpty clears the adapter.
			if (segmentsData == null || segmentsData.isEmpty()) {
				showEmpty();
			} else {
				((ActivityStreet) getActivity()).lockViewPager(false);
				showData();
				mAdapterSegments.clear();
				mAdapterSegments.addAll(segmentsData);
				// Centres on the middle segment: 5 segments give index 2, 4 give index 2, and 1
				// gives index 0.
				if (!isDataLoadedForFirstTime) {
					((ActivityStreet) getActivity()).NotifiyGoToMap(segmentsData.get(segmentsData.size() / 2).getCenterLatLngFromList(), segmentsData.get(segmentsData.size() / 2).getNameLocale(),false);
					isDataLoadedForFirstTime = true;
				}
				// Broadcast route segments
				Intent sendRouteSegemntIntent = new Intent(
						"com.ixnonix.taree2y.RECEIVE_ROUTE_SEGMENTS");
				// The raw response text is broadcast, not the parsed list.
				sendRouteSegemntIntent.putExtra("key_route_segments", response);
				LocalBroadcastManager.getInstance(getActivity())
						.sendBroadcast(sendRouteSegemntIntent);
				
				// This local list hides the speeds field. It is built in the same order as
				// segmentsData.
				ArrayList<Integer> speeds = new ArrayList<Integer>();
				ArrayList<Integer> distances = new ArrayList<Integer>();
				for(Segment s : segmentsData){
					speeds.add(Integer.parseInt(s.getAvgSpeed()));
				
					// When a distance fails it adds 0 instead, so distances keeps one entry per
					// segment.
					try {
						distances.add((int) s.getDist());
	
					}
					catch(Exception e)
					{
						e.printStackTrace();
						distances.add(0);
					}
				}
				((ActivityStreet)getActivity()).updateSpeeds(speeds);
				((ActivityStreet)getActivity()).updateDistances(distances);
			}

		}
	};

	private Response.ErrorListener onSegmentsError = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Stops the spinner and shows the tappable error text; showError also empties the
			// list.
			mSwipeLayout.setRefreshing(false);
			showError();
		}
	};

	private View.OnClickListener onTxtErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLoadingSegments(true,true);
		}
	};

	/**
	 * Each show method looks up the same three views and makes at most one visible. All except
	 * showData clear the adapter; onResponse fills it right after showData.
	 */
	private void showLoading() {
		mAdapterSegments.clear();
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(
				R.id.txtCompetitionType);
		TextView txtError = (TextView) getView().findViewById(
				R.id.txtCompetitionTime);
		progress.setVisibility(View.VISIBLE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}

	private void showError() {
		mAdapterSegments.clear();
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(
				R.id.txtCompetitionType);
		TextView txtError = (TextView) getView().findViewById(
				R.id.txtCompetitionTime);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.VISIBLE);
	}

	private void showEmpty() {
		mAdapterSegments.clear();
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(
				R.id.txtCompetitionType);
		TextView txtError = (TextView) getView().findViewById(
				R.id.txtCompetitionTime);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.VISIBLE);
		txtError.setVisibility(View.GONE);

	}

	private void showData() {
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(
				R.id.txtCompetitionType);
		TextView txtError = (TextView) getView().findViewById(
				R.id.txtCompetitionTime);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}

}
