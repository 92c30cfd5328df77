/*
 * Hosts the profile fragment in the outer container, adding it only on first creation so that a
 * recreated activity reuses the fragment the manager restores.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import elderia.trafficdey.ui.R;

public class ActivityProfile extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_profile);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.outerContainer, new FgmtProfile()).commit();
		}
	}

}
