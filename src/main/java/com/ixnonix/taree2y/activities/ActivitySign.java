/*
 * Lets the user switch between sign-in and sign-up fragments with a radio group, starting on
 * sign-in. The screen closes itself when a local login-result broadcast reports a valid login for
 * a registered user. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * only acts while this activity exists.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioGroup;

import com.ixnonix.taree2y.login.LoginConst;

import elderia.trafficdey.ui.R;

/**
 * Activity used to login or register
 * 
 */
public class ActivitySign extends SmartActivity {
	/**
	 * Each fragment is created on its first selection and then reused, so switching back shows the
	 * same instance with its state.
	 */
	private FgmtSignIn fgmtSignin;
	FgmtSignUp fgmtSignup;
	
	private BroadcastReceiver onReceiveLoginResult = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				boolean isValid = intent.getBooleanExtra("key_isvalid", false);
				// Finishing needs both the broadcast's valid flag and the shared
				// LoginConst.loginResult marked as registered. A valid result whose isRegistered
				// is false leaves the screen open.
				if (isValid && LoginConst.loginResult != null && LoginConst.loginResult.isRegistered) {
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				onReceiveLoginResult, new IntentFilter(
						"elderia.trafficdey.ui.LOGIN_RECEIVED"));
		setContentView(R.layout.layout_activity_sign);
		group = (RadioGroup) findViewById(R.id.groupSign);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioSignIn) {
					if (fgmtSignin == null) {
						fgmtSignin = new FgmtSignIn();
					}
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragmentContainer, fgmtSignin, "fgmtSignin").commit();
				} else if (checkedId == R.id.radioSignUp) {
					if (fgmtSignup == null) {
						fgmtSignup = new FgmtSignUp();
					}
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragmentContainer, fgmtSignup, "fgmtSignup").commit();
				}
			}
		});

		// The change listener is set before this call, so checking sign-in here places the sign-in
		// fragment in the container on launch.
		group.check(R.id.radioSignIn);
	}

	private RadioGroup group;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onReceiveLoginResult);
	}
}
