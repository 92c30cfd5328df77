/*
 * Registers a new account from a name, email and password form, then signs the user straight in. A
 * click validates the three fields and queues a SignUpRequest, carrying the device UID, on the
 * application's Volley queue. The two listener fields receive the reply. On a successful
 * SignupResult, the same email and password go to LoginService as a normal login, so registration
 * and first sign-in happen in one step.
 */
package com.ixnonix.taree2y.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dd.processbutton.ProcessButton;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.services.SignUpRequest;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.UIDTools;

import elderia.servicesmodels.SignupResult;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FgmtSignUp extends Fragment {

	private ProcessButton btnSignUp;
	private EditText txtEmail, txtName, txtPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_fragment_sign_up, container, false);
		FontTools.SetFonts(rootView);

		txtEmail = (EditText) rootView.findViewById(R.id.editText1);
		txtPassword = (EditText) rootView.findViewById(R.id.editText2);
		txtName = (EditText) rootView.findViewById(R.id.editText3);
		btnSignUp = (ProcessButton) rootView.findViewById(R.id.button1);

		btnSignUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String email = txtEmail.getText().toString();
				String password = txtPassword.getText().toString();
				String name = txtName.getText().toString();

				if (isDataValid()) {
					// Progress 1 puts the button in its busy state until one of the two listeners
					// resets it to 0.
					btnSignUp.setProgress(1);
					Taree2yApplication.getApplication().getRequestQueue().add(new SignUpRequest(name, email, password, UIDTools.getUID(getActivity()), onSignUpResponse, onSignUpFail));
				} else
					Toast.makeText(getActivity(), getErrorMessage(), Toast.LENGTH_LONG).show();
			}
		});

		return rootView;

	}

	/**
	 * Parses the reply as JSON and maps its SignupResult object with Gson; success is the string
	 * "true" in Successful, not a boolean.
	 */
	private Response.Listener<String> onSignUpResponse = new Response.Listener<String>() {
		@Override
		public void onResponse(String arg0) {
			btnSignUp.setProgress(0);
			try {

				JSONObject responseJson = new JSONObject(arg0);
				JSONObject signupResultJson = responseJson.getJSONObject("SignupResult");
				Gson gson = new Gson();
				SignupResult signResult = gson.fromJson(signupResultJson.toString(), SignupResult.class);
				if (signResult != null && signResult.Successful != null && signResult.Successful.equals("true")) {
					// The application, not the activity: the reply can come after the user left this form.
					Intent intentLogin = new Intent(Taree2yApplication.getApplication(), LoginService.class);
					intentLogin.putExtra("key_login_type", LoginService.LOGIN_TYPE_NORMAL);
					// The fields are read again when the reply arrives, so the values in the form
					// at that moment are the ones logged in.
					intentLogin.putExtra("key_user_name", txtEmail.getText().toString());
					intentLogin.putExtra("key_user_password", txtPassword.getText().toString());
					Taree2yApplication.getApplication().startService(intentLogin);
					FlurryAgent.logEvent("user registered");
				} else {
					btnSignUp.setProgress(0);
					Toast.makeText(Taree2yApplication.getApplication(), signResult.Error, Toast.LENGTH_LONG).show();
				}
				// Shows the raw reply text through Logger for both outcomes.
				Logger.showToast(arg0, Taree2yApplication.getApplication());
			} catch (JSONException e) {
				// A reply that is not JSON or lacks SignupResult lands here with a generic error
				// toast; the button was already reset at the top.
				e.printStackTrace();
				Toast.makeText(Taree2yApplication.getApplication(), R.string.erroroccured, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Volley calls this for network or HTTP failures; it resets the button and shows the error's
	 * message through Logger.
	 */
	private Response.ErrorListener onSignUpFail = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			btnSignUp.setProgress(0);
			Logger.showToast(arg0.getMessage(), getActivity());
		}
	};

	/**
	 * Appends the email, password and name messages, in that order, for each field that is empty
	 * or only spaces, with no separator between them.
	 */
	private String getErrorMessage() {
		String errorMessage = "";

		String email = txtEmail.getText().toString();
		String password = txtPassword.getText().toString();
		String name = txtName.getText().toString();

		if (email == null || email.trim().equals(""))
			errorMessage += getString(R.string.emailrequired);

		if (password == null || password.trim().equals(""))
			errorMessage += getString(R.string.passwordrequired);

		if (name == null || name.trim().equals(""))
			errorMessage += getString(R.string.namerequired);

		return errorMessage;
	}

	/**
	 * True only when all three fields are non-empty.
	 */
	private boolean isDataValid() {
		String email = txtEmail.getText().toString();
		String password = txtPassword.getText().toString();
		String name = txtName.getText().toString();

		return ((email != null && !email.equals("")) && (password != null && !password.equals("")) && (name != null && !name.equals("")));
	}
}
