package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import elderia.trafficdey.ui.R;

/**
 * Hosts the competitions list. FgmtCompetitions closes it when the user does not sign in.
 */
public class ActivityCompetitions extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_competitions);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.drive_win);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, new FgmtCompetitions()).commit();
		}
	}
}
