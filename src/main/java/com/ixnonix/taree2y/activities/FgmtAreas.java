/*
 * Lets the user pick a start (a listed area or the current GPS location) and then a destination (a
 * listed area or a searched landmark), and reports each choice to an OnLocationsCollectedListener.
 * The fragment arguments carry a serialized areas response, parsed once. The "from" list shows it
 * with a current-location header row, and the "to" list shows a copy without the chosen start,
 * rebuilt after every start choice. Typing in the search box waits 800 ms, then sends a tagged
 * Volley request; results are added to the "to" list and saved in shared preferences, and they are
 * reloaded the next time the view is created. Two broadcast receivers keep the GPS indicator in
 * the header row up to date, and picking a destination removes the fragment and pops the back
 * stack.
 */
package com.ixnonix.taree2y.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.services.GetLandMarksNew;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.tools.FontTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.Edge;
import elderia.servicesmodels.RelativeAreasResponse;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtAreas extends Fragment {
	private RadioGroup radioGroup;
	private RadioButton arrowFrom;
	private RadioButton arrowTo;
	private ExpandableListView listAreasFrom;
	private ExpandableListView listAreasTo;
	/**
	 * Values for mode: START_FROM opens on the start tab and START_TO on the destination tab; the
	 * initial -1 leaves the radio group untouched.
	 */
	public final static int START_FROM = 1;
	public final static int START_TO = START_FROM + 1;

	public static final String KEY_USE_CURRENT_LOCATION = "key_use_current_location";

	public static final String KEY_RELATIVE_LIST = "key_relative_list";
	/**
	 * Argument key for the ID of the start area already chosen; that area is filtered out of the
	 * initial destination lists.
	 */
	public static final String KEY_CURRENT_SELECTED_AREA_ID = "key_area_id";
	public static final String KEY_USER_AREA_ID = "key_user_area_id";

	public static final String KEY_START_LIST = "key_start_list";
	private AdapterExpandableListAreas mAdapterFrom;
	private AdapterExpandableListAreas mAdapterTo;
	/**
	 * Parsed from the "response" argument; when that argument is absent it stays null and
	 * onCreateView builds no lists, adapters or search views.
	 */
	private RelativeAreasResponse response;
	private View rowCurrentLocation;
	private ProgressBar progressCurrentLocation;
	private ImageView imgErrorGPS;
	private AlertDialog alertDialog;
	private LinearLayout toAreaContainer;
	private TextView txtSearchEmpty;

	private TextView txtSearchError;
	private EditText txtSearchTo;
	ProgressBar searchProgressbar;
	private Thread searchThread;
	/**
	 * Timer tasks run on the timer's background thread, so the search call is posted through this
	 * handler onto the thread that created the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * True after the header row is picked and false after a listed area is picked; passed to both
	 * listener callbacks.
	 */
	private boolean mUseCurrentLocation = false;
	private Area currentFrom = null;
	private Area currentTo = null;
	private int mode = -1;
	private int currentFromIndex = -1;
	private String mCurrentUserLocationAreaID = null;
	/**
	 * Read from KEY_USE_CURRENT_LOCATION; when true the start area is left in the destination
	 * Areas list and the destination tab stays enabled.
	 */
	private boolean mUseCurrentLocationFromMain = false;

	private String currentFromAreaID = null;

	/**
	 * onFromLocationCollected fires when a start is picked, and onLocationCollected fires when a
	 * destination is picked. In that call edge is non-null only for a search result, and otherCity
	 * is 1 for the OTHER_CITIES group, otherwise -1.
	 */
	public static interface OnLocationsCollectedListener {
		public void onFromLocationCollected(Area from,
				boolean useCurrentLocation);

		public void onLocationCollected(Area from, Area to,
				boolean useCurrentLocation, Edge edge, int otherCity);
	}

	/**
	 * Replaced on every keystroke, because a cancelled java.util.Timer throws if asked to schedule
	 * again.
	 */
	Timer timer = new Timer();

	private int otherCity = -1;

	private OnLocationsCollectedListener mlistener;

	/**
	 * checkedId is -1 when the group is cleared, which is ignored; any checked button other than
	 * radioFromLocation shows the destination tab.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId != -1) {
				switch (checkedId) {
				case R.id.radioFromLocation:
					checkFromTab();
					break;

				default:
					// check tab from to
					checkToTab();
					break;
				}
			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_areas, container,
				false);
		FontTools.SetFonts(rootView);
		// These local broadcasts are only used as a signal that a location fix may now exist; both
		// receivers are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				onReceiveLocation,
				new IntentFilter("elderia.trafficdey.ui.UPDATE_SPEED_GAUGE"));
		getActivity().registerReceiver(onReceiveLocationProviderChange,
				new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

		// Must run before the flags below are read, since it fills currentFromAreaID and
		// mUseCurrentLocationFromMain.
		getAreasFromArguments();
		// With no start from the caller, the destination tab stays disabled until the user picks a
		// start in this fragment.
		if (!mUseCurrentLocationFromMain && currentFromAreaID == null)
			((RadioButton) rootView.findViewById(R.id.radioToLocation))
					.setEnabled(false);

		if (response != null) {
			listAreasFrom = (ExpandableListView) rootView
					.findViewById(R.id.listViewCompetitions);// from

			// The start adapter gets the parsed response itself, while every destination list
			// below is built from a copy.
			mAdapterFrom = new AdapterExpandableListAreas(getActivity(),
					response, true, true, null, this);

			rowCurrentLocation = inflater.inflate(
					R.layout.layout_areas_from_header, null);
			FontTools.SetFonts(rowCurrentLocation);
			progressCurrentLocation = (ProgressBar) rowCurrentLocation
					.findViewById(R.id.progressCurrentLocation);
			imgErrorGPS = (ImageView) rowCurrentLocation
					.findViewById(R.id.imgNoGpsOpen);

			rowCurrentLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Needs a fix from GlobalLocationListener; without one the row only shows the
					// spinner and a toast, and no start is recorded.
					if (isCurrentLocationReadyForNavigation()) {
						showGPSOn();

						mUseCurrentLocation = true;
						radioGroup.check(R.id.radioToLocation);
						((RadioButton) getView().findViewById(
								R.id.radioToLocation)).setEnabled(true);
						// The listener is called before currentFrom is cleared, so it receives
						// whatever list area was picked earlier (or null) together with the true
						// flag.
						if (mlistener != null) {
							mlistener.onFromLocationCollected(currentFrom,
									mUseCurrentLocation);
						}
						// reset the "to" areas to the full list
						currentFrom = null;
						mAdapterTo.clear();
						// A fresh full copy is used, so after choosing the current location no
						// area is excluded from the destination list.
						RelativeAreasResponse toList = RelativeAreasResponse
								.getCopy(response);
						mAdapterTo.addAll(toList);
						mAdapterTo.notifyDataSetChanged();

					} else {
						showGPSLoading();
						Toast.makeText(getActivity(),
								R.string.DetectingLocation, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
			// The header is added before setAdapter, which older platform versions require for
			// ListView headers.
			listAreasFrom.addHeaderView(rowCurrentLocation);
			listAreasFrom.setAdapter(mAdapterFrom);
			listAreasFrom.expandGroup(AdapterExpandableListAreas.CURRENT_CITY_ROW);

			listAreasFrom.setOnChildClickListener(onFromItemClickListener);

			listAreasTo = (ExpandableListView) rootView
					.findViewById(R.id.listView2);// To

			toAreaContainer = (LinearLayout) rootView
					.findViewById(R.id.toAreaContainer);
			txtSearchTo = (EditText) rootView.findViewById(R.id.editText1);
			txtSearchTo.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, int start,
						int before, int count) {
					// Cancelling the pending timer and the in-flight request means only the last
					// edit searches: typing "cai" then "cair" within 800 ms sends one request, for
					// "cair".
					timer.cancel();
					cancelSearch();
					timer = new Timer();
					// search once typing has paused for 800 ms
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (mAdapterTo != null)
										search("" + String.valueOf(s));

								}
							});
						}
					};
					timer.schedule(task, 800);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			txtSearchEmpty = (TextView) rootView
					.findViewById(R.id.txtEmptySearch);
			txtSearchError = (TextView) rootView
					.findViewById(R.id.txtErrorSearch);
			// Tapping the error message retries the search with the current text of the search
			// box.
			txtSearchError.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String lastSearcgKeyword = txtSearchTo.getText()
							.toString();
					if (mAdapterTo != null && lastSearcgKeyword != null)
						search("" + String.valueOf(lastSearcgKeyword));

				}
			});

			// For example, if currentFromAreaID matches an entry in both Areas and Cities, both
			// are removed, unless mUseCurrentLocationFromMain keeps the Areas entry.
			RelativeAreasResponse areasTo = RelativeAreasResponse
					.getCopy(response);
			if (!mUseCurrentLocationFromMain) {
				for (Area a : areasTo.Areas) {
					if (a.AreaID.equals(currentFromAreaID)) {
						// The break is required: removing during a for-each and then continuing
						// would throw ConcurrentModificationException.
						areasTo.Areas.remove(a);
						break;
					}
				}
			}

			for (Area a : areasTo.Cities) {
				if (a.AreaID.equals(currentFromAreaID)) {
					areasTo.Cities.remove(a);
					break;
				}
			}

			searchProgressbar = (ProgressBar) rootView
					.findViewById(R.id.progressBar1);
			mAdapterTo = new AdapterExpandableListAreas(getActivity(), areasTo,
					true, true, searchProgressbar, this);

			// Must follow the adapter's creation, since it adds saved search results to
			// mAdapterTo.
			restorePins();

			listAreasTo.setAdapter(mAdapterTo);

			listAreasTo.expandGroup(AdapterExpandableListAreas.CURRENT_CITY_ROW);
			listAreasTo.expandGroup(AdapterExpandableListAreas.SEARCH_RESULTS);
			listAreasTo.setOnChildClickListener(onToItemClickListener);
		}

		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		arrowFrom = (RadioButton) rootView.findViewById(R.id.arrowFrom);
		arrowTo = (RadioButton) rootView.findViewById(R.id.arrowTo);

		radioGroup.setOnCheckedChangeListener(onCheckedListener);

		// Applies a mode set through setMode before the view existed; later calls to setMode check
		// the radio button directly.
		if (mode == START_FROM) {
			radioGroup.check(R.id.radioFromLocation);
		} else if (mode == START_TO)
			radioGroup.check(R.id.radioToLocation);

		return rootView;
	}

	/**
	 * Shows the error icon when fine GPS is disabled; otherwise shows the spinner until a location
	 * is available, then hides both indicators.
	 */
	public void updateUiForGPSAvailability() {
		if (GlobalLocationListener.isFineGPSEnabled(getActivity())) {

			showGPSLoading();
			if (!isCurrentLocationReadyForNavigation()) {
				showGPSLoading();
			} else
				showGPSOn();
		} else {
			showGPSError();
		}
	}

	public boolean isCurrentLocationReadyForNavigation() {
		return GlobalLocationListener.getCurrentLocation() != null;
	}

	/**
	 * These three indicator methods check for null because the header views exist only when a
	 * response was supplied.
	 */
	public void showGPSOn() {
		if (progressCurrentLocation != null)
			progressCurrentLocation.setVisibility(View.INVISIBLE);

		if (imgErrorGPS != null)
			imgErrorGPS.setVisibility(View.INVISIBLE);
	}

	public void showGPSError() {
		if (progressCurrentLocation != null)
			progressCurrentLocation.setVisibility(View.INVISIBLE);

		if (imgErrorGPS != null)
			imgErrorGPS.setVisibility(View.VISIBLE);
	}

	public void showGPSLoading() {
		if (progressCurrentLocation != null)
			progressCurrentLocation.setVisibility(View.VISIBLE);

		if (imgErrorGPS != null)
			imgErrorGPS.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only switches the indicator to "on" once a fix exists; it never shows the error state.
	 */
	BroadcastReceiver onReceiveLocation = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isCurrentLocationReadyForNavigation())
				showGPSOn();
		}
	};
	BroadcastReceiver onReceiveLocationProviderChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateUiForGPSAvailability();
		}
	};

	private OnChildClickListener onFromItemClickListener = new OnChildClickListener() {
		// Flat list position of the previously checked start row, or -1 before the first pick.
		int latestSelectedPosition = -1;

		@Override
		public boolean onChildClick(final ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			System.out.println("last selected pos= " + latestSelectedPosition);

			mUseCurrentLocation = false;

			// latestSelectedPosition is the earlier row's flat position; its row is unchecked
			// while it is shown.
			int shownIndex = latestSelectedPosition - parent.getFirstVisiblePosition();
			// Example: with first visible position 3 and a stored position 5, child view 2 is
			// unchecked; rows scrolled off screen are skipped.
			if (latestSelectedPosition != -1
					&& shownIndex >= 0 && shownIndex < parent.getChildCount()) {
				RadioButton radio = (RadioButton) parent
						.getChildAt(shownIndex)
						.findViewById(R.id.radioButton1);
				radio.setChecked(false);
			}
			((RadioButton) v.findViewById(R.id.radioButton1)).setChecked(true);
			((RadioButton) getView().findViewById(R.id.radioToLocation))
					.setEnabled(true);
			latestSelectedPosition = parent.getFlatListPosition(ExpandableListView
					.getPackedPositionForChild(groupPosition, childPosition));
			radioGroup.check(R.id.radioToLocation);

			// The destination list is rebuilt from the master response and the chosen start is
			// then removed, so an area can't be both start and destination.
			currentFrom = (Area) parent.getExpandableListAdapter().getChild(
					groupPosition, childPosition);

			mAdapterTo.clear();
			RelativeAreasResponse toList = RelativeAreasResponse
					.getCopy(response);
			mAdapterTo.addAll(toList);
			mAdapterTo.remove(currentFrom);
			mAdapterTo.notifyDataSetChanged();

			if (mlistener != null) {
				mlistener.onFromLocationCollected(currentFrom,
						mUseCurrentLocation);
			}
			return true;
		}
	};
	private OnChildClickListener onToItemClickListener = new OnChildClickListener() {
		int latestSelectedPosition = -1;

		@Override
		public boolean onChildClick(final ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// Groups above SEARCH_RESULTS hold Area children; the others hold Edge search results,
			// cast accordingly.
			if (groupPosition > AdapterExpandableListAreas.SEARCH_RESULTS) {
				System.out.println("last selected pos= " + latestSelectedPosition);

				if (latestSelectedPosition != -1
						&& latestSelectedPosition < parent.getChildCount()) {
					RadioButton radio = (RadioButton) parent
							.getChildAt(latestSelectedPosition).findViewById(
									R.id.radioButton1);
					radio.setChecked(false);
				}
				((RadioButton) v.findViewById(R.id.radioButton1)).setChecked(true);
				latestSelectedPosition = childPosition;
				radioGroup.check(R.id.radioToLocation);

				currentTo = (Area) parent.getExpandableListAdapter().getChild(
						groupPosition, childPosition);
				if (mlistener != null) {
					// Tells the listener whether the destination came from the other-cities group.
					if (groupPosition == AdapterExpandableListAreas.OTHER_CITIES)
						otherCity = 1;
					else
						otherCity = -1;
					mlistener.onLocationCollected(currentFrom, currentTo,
							mUseCurrentLocation, null, otherCity);
				}

				closeFragment();
			} else {
				Edge edge = (Edge) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

				hideKeyboad();

				// A search result replaces any listed destination, so the listener receives a null
				// area plus the edge.
				currentTo = null;
				if (mlistener != null)
					mlistener.onLocationCollected(currentFrom, currentTo,
							mUseCurrentLocation, edge, -1);

				Gson gson = new Gson();
				// Wrapped in a JSON array so restorePins can parse it as a List<Edge>; after this
				// choice the next opening shows only this edge.
				String jsonSelectedEdge = "[" + gson.toJson(edge) + "]";

				storePins(jsonSelectedEdge);
				closeFragment();
			}
			return true;
		}

	};

	/**
	 * getArguments() must be non-null, so the fragment has to be created with an arguments bundle;
	 * the areas JSON is read under the literal key "response".
	 */
	private void getAreasFromArguments() {
		String areasString = getArguments().getString("response");

		currentFromAreaID = getArguments().getString(KEY_CURRENT_SELECTED_AREA_ID);
		mUseCurrentLocationFromMain = getArguments().getBoolean(KEY_USE_CURRENT_LOCATION);
		mCurrentUserLocationAreaID = getArguments().getString(KEY_USER_AREA_ID);
		if (areasString != null) {
			response = ServiceParser.getRelativeAreas(areasString);
		}
	}

	/**
	 * Does nothing before the view exists; uses the header layout's window token to close the soft
	 * keyboard.
	 */
	public void hideKeyboad() {
		if (this.getView() != null) {
			View mainLayout = this.getView().findViewById(R.id.lytHeader);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
		}
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Stores the mode and, when the view already exists, switches the tab at once.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (radioGroup != null) {
			if (mode == START_FROM) {
				radioGroup.check(R.id.radioFromLocation);
			} else if (mode == START_TO)
				radioGroup.check(R.id.radioToLocation);
		}
	}

	private void buildAlertMessageNoGps() {

		if (alertDialog == null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage(getString(R.string.GPSDisabledMessage))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										@SuppressWarnings("unused") final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {

									startActivity(new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										@SuppressWarnings("unused") final int id) {
									dialog.cancel();
								}
							});
			alertDialog = builder.create();
		}
		alertDialog.show();
	}

	/**
	 * Removes this fragment and also pops the back stack, which triggers onStop and so notifies
	 * the host activity.
	 */
	private void closeFragment() {
		getActivity().getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.remove(this).commit();

		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * The two tab methods switch visibility between the start list and the destination container
	 * (search box plus list).
	 */
	void checkToTab() {
		arrowTo.setChecked(true);
		toAreaContainer.setVisibility(View.VISIBLE);
		listAreasFrom.setVisibility(View.GONE);
	}

	void checkFromTab() {
		arrowFrom.setChecked(true);
		listAreasFrom.setVisibility(View.VISIBLE);
		toAreaContainer.setVisibility(View.GONE);

	}

	public OnLocationsCollectedListener getOnLocationCollectedlistener() {
		return mlistener;
	}

	public void setOnLocationCollectedlistener(
			OnLocationsCollectedListener onLocationCollectedlistener) {
		this.mlistener = onLocationCollectedlistener;
	}

	/**
	 * Notifies the host on every stop, whether the fragment is closing or leaving the screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		notifyClosingOrPopingFromStack();
	}

	/**
	 * Drops any in-flight search request by its tag and hides the search spinner.
	 */
	public void cancelSearch() {
		Taree2yApplication.getApplication().getRequestQueue()
				.cancelAll("requestSearch");
		hideLoading();
	}

	/**
	 * Keywords shorter than three characters cancel any request and clear the status views; for
	 * example "ca" sends nothing.
	 */
	public void search(String keyword) {
		Taree2yApplication.getApplication().getRequestQueue()
				.cancelAll("requestSearch");
		if (keyword == null || keyword.length() < 3) {
			showSearchData();
			return;
		}

		try {
			showSearchLoading();
			Location location = GlobalLocationListener.getCurrentLocation();
			GetLandMarksNew req;
			// With a location fix, the URL includes the latitude and longitude; without one, only
			// the keyword is sent.
			if (location != null) {
				req = new GetLandMarksNew(GetLandMarksNew.getLandMarksUrl(
						keyword, location.getLatitude(),
						location.getLongitude()), onReceiveResults,
						onErrorReceiveResults);

			}

			else
				req = new GetLandMarksNew(
						GetLandMarksNew.getLandMarksUrl(keyword),
						onReceiveResults, onErrorReceiveResults);
			req.setTag("requestSearch");
			Taree2yApplication.getApplication().getRequestQueue().add(req);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private Response.Listener<String> onReceiveResults = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			FlurryAgent.logEvent("search done");
			hideLoading();

			Gson gson = new Gson();

			// The raw JSON is saved before parsing, so the next opening restores the last results;
			// an empty "[]" response restores nothing.
			storePins(response);
			ArrayList<Edge> resultList = gson
					.fromJson(response,
							new TypeToken<List<Edge>>() {
							}.getType());

			if (!resultList.isEmpty()) {
				showSearchData();
				hideKeyboad();
			}

			else
				showSearchEmpty();

			// Added even when empty, so the results group reflects the latest search.
			mAdapterTo.addSearchResults(resultList);

		}
	};

	private void showLoading() {
		if (searchProgressbar != null) {
			searchProgressbar.setVisibility(View.VISIBLE);
		}

	}

	private void hideLoading() {
		if (searchProgressbar != null) {
			searchProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * These status methods assume the search views exist, so they rely on a non-null response.
	 */
	public void showSearchData() {
		txtSearchEmpty.setVisibility(View.GONE);
		txtSearchError.setVisibility(View.GONE);
		searchProgressbar.setVisibility(View.INVISIBLE);
	}

	private void showSearchLoading() {
		txtSearchEmpty.setVisibility(View.GONE);
		txtSearchError.setVisibility(View.GONE);
		searchProgressbar.setVisibility(View.VISIBLE);
	}

	private void showSearchEmpty() {
		txtSearchEmpty.setVisibility(View.VISIBLE);
		txtSearchError.setVisibility(View.GONE);
		searchProgressbar.setVisibility(View.INVISIBLE);

		if (getActivity() != null)
			txtSearchEmpty
					.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.from_top));
	}

	private void showSearchError() {
		txtSearchEmpty.setVisibility(View.GONE);
		txtSearchError.setVisibility(View.VISIBLE);
		searchProgressbar.setVisibility(View.INVISIBLE);
	}

	private Response.ErrorListener onErrorReceiveResults = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showSearchError();

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		updateUiForGPSAvailability();
	}

	/**
	 * Writes to the application's "key_pins" preferences, so it does not depend on the fragment
	 * being attached; commit() writes synchronously.
	 */
	public void storePins(String json) {
		SharedPreferences prefs = Taree2yApplication
				.getApplication().getSharedPreferences("key_pins",
						Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString("pins", json);
		edit.commit();
	}

	/**
	 * Reads the value saved by storePins; a missing value defaults to "[]", which gives an empty
	 * list and changes nothing.
	 */
	public void restorePins() {
		SharedPreferences prefs = getActivity().getSharedPreferences("key_pins",
				Context.MODE_PRIVATE);
		String json = prefs.getString("pins", "[]");
		Gson gson = new Gson();
		ArrayList<Edge> edges = gson.fromJson(json, new TypeToken<List<Edge>>() {
		}.getType());

		if (edges != null && edges.size() > 0) {
			mAdapterTo.addSearchResults(edges);
			mAdapterTo.notifyDataSetChanged();
		}
	}

	/**
	 * The cast requires the host activity to be ActivityMain; any other host throws
	 * ClassCastException.
	 */
	public void notifyClosingOrPopingFromStack() {
		((ActivityMain) getActivity()).closignOrpopingFromStack();

	}

	/**
	 * Unregisters the two receivers registered in onCreateView, using the same managers they were
	 * registered with.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveLocation);
		getActivity().unregisterReceiver(onReceiveLocationProviderChange);

	}

	/**
	 * Declares the callback that notifyClosingOrPopingFromStack invokes on the host activity.
	 */
	static interface OnClosingOrPoppingFromStackListener {
		public void closignOrpopingFromStack();

	}
}
