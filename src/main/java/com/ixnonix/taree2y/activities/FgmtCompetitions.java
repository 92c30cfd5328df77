/*
 * Shows the signed-in user's competitions in a pull-to-refresh list and opens one when it is
 * tapped. The list loads on first view, on a swipe, on a tap on the error text, and on return from
 * sign-in. Each load builds the same tagged GetCompetitions request for
 * LoginConst.loginResult.UserId, shows the progress bar, and hands the reply to
 * onReceiveCompetitions or onErrorReceiveCompetitions. Those listeners stop the swipe spinner and
 * switch between the data, empty and error states. When no registered login is held, ActivitySign
 * is started instead, and coming back from it without one finishes the host activity.
 */
package com.ixnonix.taree2y.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.GetCompetitions;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.ArrayList;
import java.util.List;

import elderia.servicesmodels.CompetitionDetailsResponse;
import elderia.servicesmodels.CompetitionsResponse;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtCompetitions extends Fragment {

	/**
	 * Created in onCreateView before any request is queued, because showLoading and both listeners
	 * clear or fill it.
	 */
	private AdapterCompetitions compAdapter;
	/**
	 * Set on the requests from onCreateView, tryToRefresh and onActivityResult, so onDestroy can
	 * cancel them with one cancelAll call.
	 */
	private String TAG_COMPS_REQUEST = "request_competitions";
	private SwipeRefreshLayout mSwipeLayout;

	private Response.Listener<String> onReceiveCompetitions = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseString) {

			mSwipeLayout.setRefreshing(false);
			// showData runs first so that showEmpty, called below for a null or empty reply,
			// leaves the empty text as the final visible state.
			showData();
			
			Gson gson = new Gson();
			// The body is parsed as a JSON array of CompetitionsResponse, and a body of null gives
			// data == null, which is handled as an empty list.
			ArrayList<CompetitionsResponse> data = gson.fromJson(responseString,
					new TypeToken<List<CompetitionsResponse>>() {
					}.getType());

			if (data == null || data.size() == 0) {
				showEmpty();
			}

			// Every reply clears the adapter, so a refresh replaces the rows instead of appending
			// them: three old rows and a two-item reply leave two rows.
			compAdapter.clear();
			if (data != null) {
				compAdapter.addAll(data);
			}

		}
	};
	private Response.ErrorListener onErrorReceiveCompetitions = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The spinner is stopped on failure too, so a failed swipe does not leave it running.
			mSwipeLayout.setRefreshing(false);
			showError();
		}
	};

	// Lifecycle callbacks
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.layout_fragment_competition, container, false);
		FontTools.SetFonts(rootView);
		// Tapping the error text retries the load through tryToRefresh.
		TextView txtError = (TextView) rootView.findViewById(R.id.textView2);
		txtError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tryToRefresh();
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeContainer);
		mSwipeLayout.setColorSchemeResources(R.color.tblueactionbar,
				R.color.tbluebuttonnotselected, R.color.tbluebuttonselected,
				R.color.tbluelightlistdrawer);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				tryToRefresh();
			}
		});
		ListView list = (ListView) rootView
				.findViewById(R.id.listViewCompetitions);
		// The adapter starts empty, and rows arrive only through onReceiveCompetitions.
		ArrayList<CompetitionsResponse> listData = new ArrayList<CompetitionsResponse>();
		compAdapter = new AdapterCompetitions(getActivity(), listData);
		list.setAdapter(compAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CompetitionsResponse currentCompResponse = compAdapter
						.getItem(position);
				Intent intent = new Intent(getActivity(),
						ActivityCurrentCompetition.class);
				// FgmtCurrentCompetition reads key_comp_id from its host activity's intent and
				// uses 0 when it is absent.
				intent.putExtra("key_comp_id", currentCompResponse.getID());

				// Both strings must parse as longs, or parseLong throws. For example, a current
				// value of 1500 and an end value of 1000 give 500 > 0, so the competition counts
				// as finished, while equal values give false.
				boolean isFinished = (Long.parseLong(currentCompResponse
						.getCurrentDateTime()) - Long
						.parseLong(currentCompResponse.getEndDate())) > 0;

				// The details come from the adapter by competition ID and travel as JSON; a null
				// value is written as the JSON text null.
				CompetitionDetailsResponse currentCompDetailsResponse = compAdapter
						.getCompResults(currentCompResponse.getID());
				Gson gson = new Gson();
				String serializedCompDetails = gson.toJson(
						currentCompDetailsResponse,
						CompetitionDetailsResponse.class);

				intent.putExtra("key_comp_results", serializedCompDetails);
				intent.putExtra("key_finished", isFinished);
				startActivity(intent);
			}
		});

		// Get competitions
		if (LoginConst.loginResult != null && LoginConst.loginResult.isRegistered) {
			GetCompetitions request = GetCompetitions.getRequest(
					LoginConst.loginResult.UserId, onReceiveCompetitions,
					onErrorReceiveCompetitions);
			request.setTag(TAG_COMPS_REQUEST);
			Taree2yApplication.getApplication().getRequestQueue().add(request);
			showLoading(rootView);
		} else {
			Intent i = new Intent(FgmtCompetitions.this.getActivity(),ActivitySign.class);
			// onActivityResult does not check request code 20 or the result code, so it reacts the
			// same way to any returning activity.
			startActivityForResult(i, 20);
		}
		return rootView;
	}

	/**
	 * Called only from the swipe and error-text listeners, which run while the view exists for
	 * showLoading; without a registered login it does nothing.
	 */
	private void tryToRefresh() {
		if (LoginConst.loginResult != null && LoginConst.loginResult.isRegistered) {
			GetCompetitions request = GetCompetitions.getRequest(
					LoginConst.loginResult.UserId, onReceiveCompetitions,
					onErrorReceiveCompetitions);
			request.setTag(TAG_COMPS_REQUEST);
			Taree2yApplication.getApplication().getRequestQueue().add(request);
			showLoading(getView());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result is handled the same way: a registered login now loads the list, and no login
		// closes the host activity.
		if (LoginConst.loginResult != null && LoginConst.loginResult.isRegistered) {
			GetCompetitions request = GetCompetitions.getRequest(
					LoginConst.loginResult.UserId, onReceiveCompetitions,
					onErrorReceiveCompetitions);
			request.setTag(TAG_COMPS_REQUEST);
			Taree2yApplication.getApplication().getRequestQueue().add(request);
			showLoading(getView());
		}else{
			getActivity().finish();
		}
	}

	// Helper methods
	private void showLoading(View view) {
		// Clearing here empties the list as soon as a load starts, before the reply arrives.
		compAdapter.clear();
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) view.findViewById(R.id.textView1);
		TextView txtError = (TextView) view.findViewById(R.id.textView2);
		progress.setVisibility(View.VISIBLE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}

	private void showError() {
		// As in showData, a reply after the view is gone is skipped.
		if (getView() == null) {
			return;
		}
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(R.id.textView1);
		TextView txtError = (TextView) getView().findViewById(R.id.textView2);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.VISIBLE);
	}

	private void showEmpty() {
		if (getView() == null) {
			return;
		}
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(R.id.textView1);
		TextView txtError = (TextView) getView().findViewById(R.id.textView2);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.VISIBLE);
		txtError.setVisibility(View.GONE);
	}

	private void showData() {
		if (getView() != null) {
			ProgressBar progress = (ProgressBar) getView().findViewById(
					R.id.progressBar1);
			TextView txtEmpty = (TextView) getView().findViewById(
					R.id.textView1);
			TextView txtError = (TextView) getView().findViewById(
					R.id.textView2);
			progress.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.GONE);
			txtError.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag stops every pending competitions request, so Volley delivers no reply
		// to these listeners after the fragment is destroyed.
		Taree2yApplication.getApplication().getRequestQueue()
				.cancelAll(TAG_COMPS_REQUEST);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
