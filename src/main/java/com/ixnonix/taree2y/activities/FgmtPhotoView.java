/*
 * Shows one image from a URL passed in the arguments, loaded by Picasso, and closes the hosting
 * activity when the image is tapped.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnonix.taree2y.tools.FontTools;
import com.squareup.picasso.Picasso;

import elderia.trafficdey.ui.R;

public class FgmtPhotoView extends Fragment {

	/**
	 * Argument key also used by the map screen when it opens a photo from a marker title.
	 */
	public static final String KEY_IMAGE_URL = "key_image_url";
	private String mCurrentPath;
	private ImageView imgPhoto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {			
			mCurrentPath = getArguments().getString(KEY_IMAGE_URL);
		}
		
		View rootView = inflater.inflate(R.layout.layout_view_photo, container, false);
		FontTools.SetFonts(rootView);
		imgPhoto = (ImageView) rootView.findViewById(R.id.imageView1);
		imgPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismiss activity
				getActivity().finish();
			}
		});
		
		// With no URL the view stays empty; Picasso loads the image off the main thread.
		if (mCurrentPath != null) {
			Picasso.with(getActivity()).load(mCurrentPath).into(imgPhoto);
		}
		
		return rootView;
	}	
}
