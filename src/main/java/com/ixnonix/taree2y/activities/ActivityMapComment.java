package com.ixnonix.taree2y.activities;

import android.os.Bundle;

/**
 * Hosts FgmtMapCommentAll, which reads "key_location" and "key_current_geo" from this intent.
 */
public class ActivityMapComment extends SmartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FgmtMapCommentAll()).commit();
		}
	}
}
