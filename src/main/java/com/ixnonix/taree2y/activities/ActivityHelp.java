/*
 * Runs a swipeable tutorial of five image pages followed by an empty sixth page. Landing on that
 * sixth page, pressing back, skipping, or advancing past the end stores an "isShownTutorial" flag
 * in private preferences. Every path except back then finishes the screen, while back finishes it
 * through the default handling. The inner adapter builds each image page from a drawable resource
 * and a page mode passed as arguments.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import elderia.trafficdey.ui.R;

/**
 * First screen for help, used to show frames for how to use taree2y
 * 
 */
public class ActivityHelp extends SmartActivity {

	/**
	 * Kept as a field so that moveNextOrCloseIfLast can read and change the page; it is null until
	 * onCreate runs, which that method checks.
	 */
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_help);
		getSupportActionBar().hide();
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// the last page is empty, reaching it closes the tutorial
				if (position == 5) {
					skipTutorial();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Moves to the next page, or closes the tutorial on the last one
	 */
	public void moveNextOrCloseIfLast() {
		if (pager != null) {
			// Index 5 is the blank last page, so from pages 0 to 4 this advances one page. For
			// example, from page 4 it moves to 5, which the page listener then treats as the end
			// of the tutorial.
			if (pager.getCurrentItem() < 5)
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			else {
				doRememerTutorialShown();
				finish();
			}
		}
	}

	public void skipTutorial() {
		doRememerTutorialShown();
		finish();
	}

	@Override
	public void onBackPressed() {
		// The flag is stored after the default back handling has run, so leaving by back also
		// counts as having seen the tutorial.
		super.onBackPressed();
		doRememerTutorialShown();
	}

	private void doRememerTutorialShown() {
		// commit() writes synchronously, so the flag is stored before the activity finishes.
		SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("isShownTutorial", true).commit();
	}

	private class CustomPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Six pages: indices 0 to 4 are images and 5 is the blank closing page, matching the
		 * checks against 5 in the activity.
		 */
		private int size = 6;

		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// An FgmtImage is created for every index, but it is returned only for 0 to 4; for
			// index 5 a plain empty Fragment replaces it.
			FgmtImage fgmt = new FgmtImage();
			Fragment retValue = fgmt;
			Bundle args = new Bundle();
			switch (index) {
			case 0:
				args.putInt("key_image_resource", R.drawable.splash);
				args.putInt("key_page_mode", FgmtImage.MODE_FIRST_PAGE);
				break;
			case 1:
				args.putInt("key_image_resource", R.drawable.t01);
				args.putInt("key_page_mode", FgmtImage.MODE_MIDDLE_PAGE);
				break;
			case 2:
				args.putInt("key_image_resource", R.drawable.t02);
				args.putInt("key_page_mode", FgmtImage.MODE_MIDDLE_PAGE);
				break;
			case 3:
				args.putInt("key_image_resource", R.drawable.t03);
				args.putInt("key_page_mode", FgmtImage.MODE_MIDDLE_PAGE);
				break;
			case 4:
				args.putInt("key_image_resource", R.drawable.t04);
				args.putInt("key_page_mode", FgmtImage.MODE_MIDDLE_PAGE);
				break;
			case 5:
				retValue = new Fragment();
				break;
			}
			// Arguments are skipped for index 5, since retValue no longer refers to fgmt there.
			if (index != 5) {
				fgmt.setArguments(args);
			}
			return retValue;
		}

		@Override
		public int getCount() {

			return size;
		}
	}
}
