/*
 * Dialog that lets a logged-in user change their display name. Send reads the text box. Non-empty
 * text shows an updating toast, posts userId, userToken and name through Volley to the edit-name
 * service, and closes the dialog; empty text only shows a warning. When the reply contains the
 * success marker, LoginConst stores the new name, and the raw reply or error message is shown as a
 * toast if the fragment is still attached.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.HashMap;
import java.util.Map;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtEditName extends DialogFragment {

	EditText editName;
	Button btnSend, btnCancel;
	public static final String SUGGEST_STREET = "Suggest Street";
	public static final String NORMAL_FEEDBACK = "Normal Feedback";
	private String pageMode = NORMAL_FEEDBACK;
	String message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_fragment_change_name, container, false);

		FontTools.SetFonts(rootView);

		btnSend = (Button) rootView.findViewById(R.id.button1);
		btnCancel = (Button) rootView.findViewById(R.id.button2);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field; the field is set in submitName.
				String message = editName.getText().toString();
				if (message != null && !message.isEmpty()) {
					Toast.makeText(getActivity(),getString(R.string.updating),
							Toast.LENGTH_LONG).show();
					// submitName runs before dismiss so the text is read while the dialog still
					// exists. With no user logged in it sends nothing, but the updating toast has
					// already shown and the dialog still closes.
					submitName();
					dismiss();
				} else {
					Toast.makeText(getActivity(),getString(R.string.you_did_not_entered_any_text_name),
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

		getDialog().setTitle(R.string.change_Name);
		setHasOptionsMenu(true);
		// Must run before any click, because the send handler reads editName.
		injectViews(rootView);
		return rootView;

	}

	private void injectViews(View view) {
		editName = (EditText) view.findViewById(R.id.editText1);
	}

	Response.Listener<String> onChangeName = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseString) {
			Log.d("feedback", responseString);
			// The check is a plain substring match on the reply text, and message is the value
			// submitName saved.
			if (responseString != null && responseString.contains("<Success>true"))
				LoginConst.updateUserNameAndStoreLocally(message);
			
			// The dialog is dismissed right after sending, so the fragment may be detached by the
			// time the reply arrives.
			if(getActivity() != null)
				Logger.showToast(responseString, getActivity());
		}
	};

	Response.ErrorListener onErrorChangeName = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d("feedback", String.valueOf(error.getMessage()));
			
			if(getActivity() != null)
				Logger.showToast(error.getMessage(), getActivity());
			
		}
	};

	private void submitName() {
		if (LoginConst.isLoggedIn()) {
			
			// The field is set before the request is built, because getParams and onChangeName
			// both read it later.
			message = editName.getText().toString();

			  StringRequest reqChangeName = new StringRequest(
			  Request.Method.POST, ServicesUrls.SERVICE_EDIT_NAME,
			  onChangeName, onErrorChangeName){
				  
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						HashMap<String, String> params = new HashMap<String, String>();
						
						params.put("userId", LoginConst.loginResult.UserId);
						params.put("userToken", LoginConst.loginResult.UserToken);
						params.put("name", message);
						
						return params;
					}
					  
			  };
			  
			  // add returns the same request, so the tag is set on the queued request.
			  Taree2yApplication.getApplication().getRequestQueue()
					  .add(reqChangeName).setTag("tEdit");
			 
		}
	}
}
