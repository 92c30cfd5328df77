/*
 * Sets the app language and restarts the main activity. Both language buttons are hidden, and the
 * English one is clicked automatically, so English is chosen without user input. A click stores
 * the choice through SmartActivity, marks isLangSelected in the settings preferences, launches
 * ActivityMain with CLEAR_TOP, and finishes the current activity.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import elderia.trafficdey.ui.R;

public class FgmtSplash extends Fragment {

	Button btnEnglish, btnArabic;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_fgmt_splash, container, false);

		btnEnglish = (Button) rootView.findViewById(R.id.btnEnglish);
		btnArabic = (Button) rootView.findViewById(R.id.btnArabic);

		btnEnglish.setVisibility(View.GONE);
		btnArabic.setVisibility(View.GONE);

		btnEnglish.setOnClickListener(onBtnEnglishClickListener);
		btnArabic.setOnClickListener(onBtnArabicClickListener);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the host activity's onCreate has finished, so the restart happens only once
		// that activity is fully created.
		btnEnglish.performClick();
	}

	private void restart() {
		Intent i = new Intent(getActivity().getApplicationContext(), ActivityMain.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	private View.OnClickListener onBtnEnglishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			((SmartActivity) getActivity()).setLangauge(false);
			SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
			// commit() writes synchronously, so the flag is saved before the activity finishes.
			prefs.edit().putBoolean("isLangSelected", true).commit();
			restart();
			getActivity().finish();

		}
	};

	private View.OnClickListener onBtnArabicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((SmartActivity) getActivity()).setLangauge(true);
			SharedPreferences prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
			prefs.edit().putBoolean("isLangSelected", true).commit();
			restart();
			getActivity().finish();
		}
	};

}
