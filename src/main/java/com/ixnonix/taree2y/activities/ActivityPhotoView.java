/*
 * Displays one photo by copying the "key_image_url" string from the launching intent into a
 * photo-view fragment, which is added under a fixed tag.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;

import elderia.trafficdey.ui.R;

public class ActivityPhotoView extends SmartActivity {

	private static final String FRAGMENT_PHOTO_TAG = "photo_view_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_photoview);
		if (savedInstanceState == null) {
			FgmtPhotoView fgmtPhoto = new FgmtPhotoView();
			Bundle activityBundle = getIntent().getExtras();
			// Without extras no fragment is added and the container stays empty; only the URL is
			// copied into the new bundle, not the other extras.
			if (activityBundle != null) {
				Bundle b = new Bundle();
				String url = activityBundle.getString("key_image_url");
				b.putString("key_image_url", url);
				fgmtPhoto.setArguments(b);
				getSupportFragmentManager().beginTransaction().add(R.id.container, fgmtPhoto, FRAGMENT_PHOTO_TAG)
						.commit();
			}

		}
	}
}
