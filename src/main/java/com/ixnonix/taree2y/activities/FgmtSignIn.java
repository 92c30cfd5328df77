/*
 * Signs a user in by one of three routes: the email and password form, a Facebook session, or a
 * Twitter authorization. Every route ends by starting LoginService with a login type, a user name
 * and a password extra. For the social routes, the profile name is sent as the user name and the
 * network's user id as the password. The outcome comes back as a local broadcast, which the
 * receiver turns into the sign-in button's progress state or an error toast. Facebook session
 * changes reach onSessionStateChange through the UiLifecycleHelper, so each lifecycle callback
 * below forwards to it.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.flurry.android.FlurryAgent;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;
import com.ixnonix.taree2y.tools.FontTools;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;
import elderia.twitter.TwitterFreshImpl;
import elderia.twitter.TwitterLoginButton;
import elderia.twitter.TwitterSessionEvents;

public class FgmtSignIn extends Fragment {

	private static final String TAG = "LoginFragment";
	/**
	 * Created in onCreate and given every lifecycle event so the Facebook SDK can track the
	 * session; it must exist before onResume and the other forwarding callbacks run.
	 */
	private UiLifecycleHelper uiHelper;
	private EditText txtEmail, txtPassword;
	private ActionProcessButton btnSignIn;

	/**
	 * Handed to the UiLifecycleHelper, which calls it on each Facebook session state change.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Receives LoginService's outcome. Success needs both the key_isvalid extra and a non-null
	 * LoginConst.loginResult, and it moves the button to progress 100. Anything else resets the
	 * button to 0 and shows the key_error_message extra.
	 */
	private BroadcastReceiver onReceiveLoginResults = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isValid = intent.getBooleanExtra("key_isvalid", false);
			if (LoginConst.loginResult != null && isValid) {
				btnSignIn.setProgress(100);
			} else {
				btnSignIn.setProgress(0);
				String error = intent.getStringExtra("key_error_message");
				Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Handle Twitter login events (success and failure)
	 */
	private TwitterSessionEvents.AuthListener twitterListener = new TwitterSessionEvents.AuthListener() {
		@Override
		public void onAuthSucceed() {
			try {
				// Twitter can report success after this fragment has left its activity; the check
				// keeps startService from running on a null activity.
				if (getActivity() != null) {
					String username = TwitterFreshImpl.getName();
					String userId = TwitterFreshImpl.getUserId_2();
					Intent i = new Intent(getActivity(), LoginService.class);
					i.putExtra("key_login_type", LoginService.LOGIN_TYPE_SOCIAL_TWITTER);
					i.putExtra("key_user_name", username);
					i.putExtra("key_user_password", userId);
					getActivity().startService(i);
					FlurryAgent.logEvent("user logged in with twitter");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAuthFail(String error) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_fragment_sign_in, container, false);
		FontTools.SetFonts(rootView);

		// facebook
		LoginButton loginButton = (LoginButton) rootView.findViewById(R.id.facebookLogin);
		// Binding the button to this fragment routes the Facebook login result to this fragment's
		// onActivityResult, which passes it on to uiHelper.
		loginButton.setFragment(this);

		// twitter
		TwitterLoginButton twitterLogin = (TwitterLoginButton) rootView.findViewById(R.id.twitterLogin);
		twitterLogin.init(getActivity());
		TwitterSessionEvents.addAuthListener(twitterListener);

		// register receiver for login results
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveLoginResults, new IntentFilter("elderia.trafficdey.ui.LOGIN_RECEIVED"));

		// taree2y
		txtEmail = (EditText) rootView.findViewById(R.id.editText1);
		txtPassword = (EditText) rootView.findViewById(R.id.editText2);
		btnSignIn = (ActionProcessButton) rootView.findViewById(R.id.actionProcessButton1);

		btnSignIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = txtEmail.getText().toString();
				String password = txtPassword.getText().toString();

				// login
				if (isDataValid()) {

					Intent i = new Intent(getActivity(), LoginService.class);
					i.putExtra("key_user_name", email);
					i.putExtra("key_user_password", password);
					i.putExtra("key_login_type", LoginService.LOGIN_TYPE_NORMAL);
					getActivity().startService(i);
					// ENDLESS mode with progress 1 keeps the button animating until
					// onReceiveLoginResults sets it to 100 or 0.
					btnSignIn.setMode(ActionProcessButton.Mode.ENDLESS);
					btnSignIn.setProgress(1);
				} else
					Toast.makeText(getActivity(), getErrorMessage(), Toast.LENGTH_LONG).show();
			}
		});

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before the view exists, so the helper gets the saved state ahead of
		// every forwarded call.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered. Trigger it if it's open/closed.
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveLoginResults);
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");
			if (session != null && session.isOpened()) {
				// Asks the Graph API for the current user asynchronously, so the reply may arrive
				// after the session has changed.
				Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// Drops replies for a session that is no longer active, for example if the
						// user logged out while the request was in flight.
						if (session == Session.getActiveSession()) {
							if (user != null) {
								String user_ID = user.getId();
								String profileName = user.getName();
								// Uses the application context rather than getActivity(), because
								// the Graph reply may arrive after this fragment is detached.
								Intent i = new Intent(Taree2yApplication.getApplication().getApplicationContext(), LoginService.class);
								i.putExtra("key_login_type", LoginService.LOGIN_TYPE_SOCIAL_FACEBOOK);
								i.putExtra("key_user_name", profileName);
								i.putExtra("key_user_password", user_ID);
								Taree2yApplication.getApplication().startService(i);
								FlurryAgent.logEvent("user logged in with facebook");
								btnSignIn.setMode(ActionProcessButton.Mode.ENDLESS);
								btnSignIn.setProgress(1);
							}
						}
					}
				});
				Request.executeBatchAsync(request);
			}
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
		}
	}

	/**
	 * Appends the email message, then the password message, for each field that is empty or only
	 * spaces. If both are missing, the two strings are joined with no separator. If neither is
	 * missing, the result is empty.
	 */
	private String getErrorMessage() {
		String errorMessage = "";

		String email = txtEmail.getText().toString();
		String password = txtPassword.getText().toString();

		if (email == null || email.trim().equals(""))
			errorMessage += getString(R.string.emailrequired);

		if (password == null || password.trim().equals(""))
			errorMessage += getString(R.string.passwordrequired);

		return errorMessage;
	}

	/**
	 * True only when both fields are non-empty.
	 */
	private boolean isDataValid() {
		String email = txtEmail.getText().toString();
		String password = txtPassword.getText().toString();

		return (email != null && !email.equals("") && (password != null && !password.equals("")));
	}
}
