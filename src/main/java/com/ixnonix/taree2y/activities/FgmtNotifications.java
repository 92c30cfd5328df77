/*
 * Lists notifications, first from the copy kept in preferences and then from a server request.
 * Opening the view clears the stored unread count and starts the request. The JSON array in the
 * response replaces the adapter contents, and three states are shown: a progress bar, an empty
 * text, or an error text that retries on tap. Callbacks return early when the view is gone, and
 * onDestroy cancels the last request.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.taree2y.services.GetNotifications;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.ArrayList;
import java.util.List;

import elderia.servicesmodels.NotificationNew;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtNotifications extends Fragment {
	/**
	 * Shared by onCreateView and the response callback, which replaces its rows.
	 */
	private AdapterNotifications adapterNotifications;
	TextView txtError;
	/**
	 * Only the most recent request is held, and only it is cancelled in onDestroy.
	 */
	GetNotifications notificationReq;


	Response.Listener<String> onReceiveNotifications = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			// The view can be gone (on the back stack) while the fragment lives; onCreateView loads
			// again when it returns.
			if (getView() == null) {
				return;
			}
			Gson gson = new Gson();
			NotificationNew[] data = gson.fromJson(response, NotificationNew[].class);
			// A null parse result or an empty array both show the empty text.
			if (data == null || data.length == 0) {
				showEmpty(getView());
				return;
			}
			
			ArrayList<NotificationNew> dataArrayList = new ArrayList<NotificationNew>(data.length);
			for (NotificationNew notification : data) {
				dataArrayList.add(notification);
			}
			
			// Clears the status views before swapping in the new rows.
			showData(getView());
			adapterNotifications.clear();
			adapterNotifications.addAll(dataArrayList);
		}
	};

	Response.ErrorListener onErrorReceiveNotifications = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Same guard as the success path: with no view there is nothing to update.
			if (getView() == null) {
				return;
			}
			showError();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.layout_fragment_notifications, container, false);
		
		FontTools.SetFonts(rootView);
		txtError = (TextView) rootView.findViewById(R.id.textView2);
		txtError.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry: showLoading empties the list before a new request is sent.
				showLoading(getView());
				startLoadingNotifications();
			}
		});
		ListView listNotifications = (ListView) rootView.findViewById(R.id.listViewCompetitions);
		
		// Stored notifications are shown straight away, before the network answers.
		List<NotificationNew> listData = ServiceParser.getNotificationsFromPrefs(getActivity());
		ServiceParser.clearNotificationCount(getActivity());
		adapterNotifications = new AdapterNotifications(getActivity(), listData);
		
		listNotifications.setAdapter(adapterNotifications);

		if (listData == null || listData.size() == 0) {
			showEmpty(rootView);
		} else {
			showData(rootView);
		}
		
		// showLoading empties the adapter and hides the empty text, so the cached rows give way to
		// the progress bar until the request answers.
		showLoading(rootView);
		startLoadingNotifications();
		
		return rootView;
	}
	
	private void startLoadingNotifications() {
		// A new request per call; the previous reference is overwritten.
		notificationReq = new GetNotifications(Request.Method.GET, onReceiveNotifications,
				onErrorReceiveNotifications);
		Taree2yApplication.getApplication()
				.getRequestQueue().add(notificationReq);
	}
	
	private void showLoading(View view) {
		adapterNotifications.clear();
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) view.findViewById(R.id.textView1);

		progress.setVisibility(View.VISIBLE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}

	private void showError() {
		// Looks views up through getView, so callers must first check that it is non-null.
		ProgressBar progress = (ProgressBar) this.getView().findViewById(
				R.id.progressBar1);
		TextView txtEmpty = (TextView) this.getView().findViewById(
				R.id.textView1);
		TextView txtError = (TextView) this.getView().findViewById(
				R.id.textView2);

		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.VISIBLE);
	}

	private void showEmpty(View view) {
		ProgressBar progress = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) view.findViewById(R.id.textView1);
		TextView txtError = (TextView) view.findViewById(R.id.textView2);

		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.VISIBLE);
		txtError.setVisibility(View.GONE);
	}

	private void showData(View rootView) {
		ProgressBar progress = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		TextView txtEmpty = (TextView) rootView.findViewById(R.id.textView1);
		TextView txtError = (TextView) rootView.findViewById(R.id.textView2);

		progress.setVisibility(View.GONE);
		txtEmpty.setVisibility(View.GONE);
		txtError.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		if (notificationReq != null) {
			notificationReq.cancel();
		}
		super.onDestroy();
	}

}
