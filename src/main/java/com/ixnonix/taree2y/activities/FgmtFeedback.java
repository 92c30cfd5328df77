/*
 * Dialog that collects free-text feedback and, when a user is logged in, sends it through
 * SendFeedbackRequest. Send with non-empty text shows a thanks toast, queues the request and
 * closes the dialog; empty text only shows a warning. The reply and any error are written only to
 * the debug log.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.SendFeedbackRequest;
import com.ixnonix.taree2y.tools.FontTools;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtFeedback extends DialogFragment {

	EditText editSendFeedback;
	Button btnSend, btnCancel;
	public static final String SUGGEST_STREET = "Suggest Street";
	public static final String NORMAL_FEEDBACK = "Normal Feedback";
	/**
	 * The shown code never assigns it again, so every request is sent with NORMAL_FEEDBACK.
	 */
	private String pageMode = NORMAL_FEEDBACK;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_fragment_feedback,
				container, false);

		FontTools.SetFonts(rootView);

		btnSend = (Button) rootView.findViewById(R.id.button1);
		btnCancel = (Button) rootView.findViewById(R.id.button2);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message = editSendFeedback.getText().toString();
				if (message != null && !message.isEmpty()) {
					Toast.makeText(getActivity(),getString(R.string.thanks_we_send_feedback),
							Toast.LENGTH_LONG).show();
					// The thanks toast and dismiss happen whether or not submitFeedback sends
					// anything; it skips the request when no user is logged in.
					submitFeedback();
					dismiss();
				} else {
					Toast.makeText(getActivity(),getString(R.string.you_did_not_entered_any_text),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		getDialog().setTitle(R.string.SendFeedback);
		setHasOptionsMenu(true);
		// editSendFeedback is bound here, before any click can read it.
		injectViews(rootView);
		return rootView;

	}

	private void injectViews(View view) {
		editSendFeedback = (EditText) view.findViewById(R.id.editText1);
	}

	Response.Listener<String> onSendFeedback = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseString) {
			// A successful send is only logged, and the user sees nothing more.
			Log.d("feedback", responseString);
		}
	};
	Response.ErrorListener onErrorSendFeedback = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d("feedback", String.valueOf(error.getMessage()));

		}
	};

	private void submitFeedback() {
		if (LoginConst.isLoggedIn()) {
			// The text is read again here rather than being passed in from the click handler.
			String message = editSendFeedback.getText().toString();

			Taree2yApplication
					.getApplication()
					.getRequestQueue()
					.add(SendFeedbackRequest.newRequest(message, pageMode,
							onSendFeedback, onErrorSendFeedback));
		}
	}
}
