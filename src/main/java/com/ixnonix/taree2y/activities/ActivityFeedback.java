/*
 * Hosts the feedback fragment in the outer container, adding it only on first creation so that a
 * recreated activity keeps the restored fragment.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import elderia.trafficdey.ui.R;

public class ActivityFeedback extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_feedback);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.outerContainer, new FgmtFeedback()).commit();
		}
	}

}
