/*
 * Shows the standings of a single competition. Results passed in as JSON arguments are shown at
 * once. If none are passed, they are fetched with GetCurrentCompetitions for the competition ID in
 * the host activity's intent, and onReceivedCompetitionResults fills the adapter, the minimum-KM
 * value and the title. showLoading, showData, showEmpty and showError switch between the list, the
 * progress bar, the empty text and the error text. A tap on the error text repeats the fetch, and
 * a finished competition gets a different list background.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.GetCurrentCompetitions;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.ArrayList;
import java.util.List;

import elderia.servicesmodels.CompetitionDetailsResponse;
import elderia.servicesmodels.CompetitionResult;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtCurrentCompetition extends Fragment {

	/**
	 * These keys match the extra names FgmtCompetitions puts on its intent.
	 */
	public static final String KEY_COMP_RESULTS = "key_comp_results";
	public static final String KEY_FINISHED = "key_finished";
	private AdapterCurrentCompetition adapter;
	private CompetitionDetailsResponse response;
	private String TAG_CURRENT_COMP = "request_current_comp";
	/**
	 * Starts as an empty list and is replaced in onCreateView only by a non-null result list, so
	 * the adapter is never built on null.
	 */
	private List<CompetitionResult> data = new ArrayList<CompetitionResult>();
	ListView list;
	private TextView txtCompetitionName;

	Response.Listener<String> onReceivedCompetitionResults = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseString) {
			// The list is shown before parsing; for a reply with no results, showEmpty below hides
			// it again.
			showData(getView());
			Gson gson = new Gson();
			response = gson.fromJson(responseString,
					CompetitionDetailsResponse.class);
			// A reply whose result list is null leaves the adapter empty and shows the empty text.
			data = response.getCompetitionResult();
			// minKM and the title are taken from the reply's competition details even when it
			// holds no results.
			adapter.setMinKM(response.getCompetitionDetails().getMinKM());
			txtCompetitionName.setText(response.getCompetitionDetails()
					.getNameLocale());
			adapter.clear();
			if (data != null) {
				adapter.addAll(data);
			}
			if (data == null || data.size() == 0) {
				showEmpty();
			}

		}
	};
	Response.ErrorListener onErrorReceivedCompetitionResults = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showError();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_fragment_current_competiton, container, false);
		FontTools.SetFonts(rootView);
		txtCompetitionName = (TextView) rootView
				.findViewById(R.id.txtCompetitionName);
		list = (ListView) rootView.findViewById(R.id.listView1);

		// Both values come from the fragment arguments; Bundle.getBoolean gives false when the
		// flag is absent.
		boolean isFinished = getArguments().getBoolean(KEY_FINISHED);
		String serializedComp = getArguments().getString(KEY_COMP_RESULTS);
		Gson gson = new Gson();
		// Gson returns null for a null or empty string, and the checks below treat that as no
		// passed results.
		CompetitionDetailsResponse compDetails = gson.fromJson(
				serializedComp, CompetitionDetailsResponse.class);
		
		if (compDetails != null && compDetails.getCompetitionResult() != null)
			data = compDetails.getCompetitionResult();
		adapter = new AdapterCurrentCompetition(getActivity(), 0, data);
		// minKM, the finished flag and the title are set only when results were passed; on the
		// fetch path the reply listener sets minKM and the title.
		if (compDetails != null && compDetails.getCompetitionResult() != null) {
			adapter.setMinKM(compDetails.getCompetitionDetails().getMinKM());
			adapter.setIsFinished(isFinished);
			txtCompetitionName.setText(compDetails.getCompetitionDetails()
					.getNameLocale());
			
		}
		list.setAdapter(adapter);

		// show the passed results, otherwise fetch them from the server
		if (data == null || data.size() == 0) {
			// The competition ID comes from the host activity's intent, not from the arguments,
			// and is 0 when absent.
			GetCurrentCompetitions request = GetCurrentCompetitions
					.getRequest(getActivity().getIntent().getIntExtra("key_comp_id", 0),
							onReceivedCompetitionResults,
							onErrorReceivedCompetitionResults);
			Taree2yApplication.getApplication().getRequestQueue().add(request);
			// showLoading clears the adapter, so it must run after the adapter is created above.
			showLoading(rootView);
		} else {
			showData(rootView);
		}

		TextView txtError = (TextView) rootView.findViewById(R.id.textView2);

		// The finished background is applied whichever path supplies the data.
		if (isFinished)
			list.setBackgroundResource(R.drawable.bg_container_notification_selected);

		txtError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetCurrentCompetitions request = GetCurrentCompetitions
						.getRequest(getActivity().getIntent().getIntExtra("key_comp_id", 0),
								onReceivedCompetitionResults,
								onErrorReceivedCompetitionResults);
				Taree2yApplication.getApplication().getRequestQueue()
						.add(request);
				showLoading(getView());
			}
		});

		return rootView;

	}

	// Helper methods
	private void showLoading(View view) {
		adapter.clear();
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) view.findViewById(R.id.textView1);
		TextView txtError = (TextView) view.findViewById(R.id.textView2);
		progress.setVisibility(View.VISIBLE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}

	private void showError() {
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(R.id.textView1);
		TextView txtError = (TextView) getView().findViewById(R.id.textView2);
		// Unlike FgmtCompetitions, the error and empty states hide the list itself, and only
		// showData makes it visible again.
		list.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.VISIBLE);
	}

	private void showEmpty() {
		ProgressBar progress = (ProgressBar) getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) getView().findViewById(R.id.textView1);
		TextView txtError = (TextView) getView().findViewById(R.id.textView2);
		list.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.VISIBLE);
		txtError.setVisibility(View.GONE);
	}

	private void showData(View rootView) {
		if (rootView != null) {
			ProgressBar progress = (ProgressBar) rootView
					.findViewById(R.id.progressBar1);
			TextView txtEmpty = (TextView) rootView
					.findViewById(R.id.textView1);
			TextView txtError = (TextView) rootView
					.findViewById(R.id.textView2);
			list.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.GONE);
			txtError.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		Taree2yApplication.getApplication().getRequestQueue()
				.cancelAll(TAG_CURRENT_COMP);
		super.onDestroy();
	}
}
