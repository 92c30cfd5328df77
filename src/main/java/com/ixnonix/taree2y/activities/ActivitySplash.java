package com.ixnonix.taree2y.activities;

import android.os.Bundle;

/**
 * Hosts FgmtSplash, the first screen of a first start.
 */
public class ActivitySplash extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FgmtSplash()).commit();
		}
	}
}
