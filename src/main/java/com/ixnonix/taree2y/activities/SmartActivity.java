package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnonix.taree2y.tools.LocalizationTools;

/**
 * Base of every screen: applies the chosen language before the views are made and, unless frozen,
 * recreates the screen when the language changed while it was away.
 */
public class SmartActivity extends AppCompatActivity {

	private boolean isArabic;
	private boolean frozen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocalizationTools.changeLocale(this);
		isArabic = LocalizationTools.isArabicLocale(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalizationTools.changeLocale(this);
		if (!frozen && isArabic != LocalizationTools.isArabicLocale(this)) {
			recreate();
		}
	}

	/**
	 * Keeps the screen as it is (no language recreation), e.g. while it is being restarted.
	 */
	public void setFreeze() {
		frozen = true;
	}

	/**
	 * Stores the language where LocalizationTools reads it and applies it here and to the
	 * application.
	 */
	public void setLangauge(boolean arabic) {
		getSharedPreferences("key_language", Context.MODE_PRIVATE).edit()
				.putString("key_selected_lang", arabic ? "ar" : "en").commit();
		LocalizationTools.changeLocale(this);
		LocalizationTools.changeLocale(getApplicationContext());
		isArabic = arabic;
	}
}
