/*
 * Shows a competition screen whose content fragment depends on the launching intent: a winner view
 * when the "key_finished" extra is true, otherwise the current-competition view. The intent's
 * extras are passed on unchanged as the chosen fragment's arguments.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import elderia.trafficdey.ui.R;

public class ActivityCurrentCompetition extends SmartActivity {

	public static final String KEY_COMP_ID = "key_comp_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_current_competition);

		// A fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing one and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			if(getIntent().getExtras().getBoolean("key_finished")){
				FgmtWinner fgmtWinner = new FgmtWinner();
				fgmtWinner.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, fgmtWinner).commit();
			}else{
				FgmtCurrentCompetition fgmtCurCom = new FgmtCurrentCompetition();
				fgmtCurCom.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(R.id.lytContainer, fgmtCurCom).commit();
			}

		}
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.drive_win);
	}

}
