/*
 * Shows the settings fragment under an action bar titled with the settings string. The fragment is
 * added only when there is no saved state, since the fragment manager restores it otherwise.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import elderia.trafficdey.ui.R;

public class ActivitySettings extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_settings);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.settings);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, new FgmtSettings()).commit();
		}
	}
}
