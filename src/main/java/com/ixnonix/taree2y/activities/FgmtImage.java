/*
 * Shows one page of the help tutorial: an image resource taken from the fragment arguments, plus
 * Start and Skip buttons whose visibility depends on the page mode. Taps on the image and on the
 * Start button both call moveNextOrCloseIfLast on the host, and Skip calls skipTutorial. These
 * calls happen only while the host activity is an ActivityHelp. The arguments must be set before
 * the view is created, because onCreateView reads both keys from them.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnonix.taree2y.tools.FontTools;

import elderia.trafficdey.ui.R;

public class FgmtImage extends Fragment {
	
	/**
	 * Argument keys: the image resource id to show and one of the MODE_ values below.
	 */
	public static final String KEY_IMAGE_RESOURCE = "key_image_resource";
	public static final String KEY_PAGE_MODE = "key_page_mode";
	/**
	 * Any other mode value, including 0 from a missing key, reaches the default branch and keeps
	 * the visibility set in the layout.
	 */
	public static final int MODE_FIRST_PAGE = 1;
	public static final int MODE_MIDDLE_PAGE = 2;
	public static final int MODE_LAST_PAGE = 3;
	private Button btnStartTutorial;
	private Button btnSkipTutorial;
	public FgmtImage() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_fragment_help_image, container, false);
		btnStartTutorial = (Button) rootView.findViewById(R.id.btnStartTutorial);
        btnSkipTutorial = (Button) rootView.findViewById(R.id.btnSkip);
        ImageView imageHelp = (ImageView) rootView.findViewById(R.id.imageView1);

        btnSkipTutorial.setOnClickListener(onClickSkipTutorial);
        btnStartTutorial.setOnClickListener(onClickStartTutorial);
        
        FontTools.SetFonts(rootView);
		// Bundle.getInt returns 0 for an absent key, so a missing image argument passes resource
		// id 0 to setImageResource.
		int resid = getArguments().getInt(KEY_IMAGE_RESOURCE);
		final int mode = getArguments().getInt(KEY_PAGE_MODE);
		switch (mode) {
		case MODE_FIRST_PAGE:
			btnSkipTutorial.setVisibility(View.VISIBLE);
			btnStartTutorial.setVisibility(View.VISIBLE);
			// Only the first page gets the splash colour behind its image.
			imageHelp.setBackgroundColor(getResources().getColor(R.color.colorsplash));
			break;
		case MODE_MIDDLE_PAGE:
			// GONE frees the buttons' layout space on middle pages, while the last page uses
			// INVISIBLE, which keeps that space empty.
			btnSkipTutorial.setVisibility(View.GONE);
			btnStartTutorial.setVisibility(View.GONE);
			break;
		case MODE_LAST_PAGE:
			btnSkipTutorial.setVisibility(View.INVISIBLE);
			btnStartTutorial.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
        imageHelp.setImageResource(resid);
        // Tapping the image advances the tutorial just as the Start button does.
        imageHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof ActivityHelp) {
					ActivityHelp helpact = (ActivityHelp) getActivity();
					helpact.moveNextOrCloseIfLast();
				}
			}
		});
        return rootView;
	}
	
	/**
	 * Field initialisers run when the fragment is constructed, so both listeners exist before
	 * onCreateView attaches them.
	 */
	View.OnClickListener onClickStartTutorial = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(getActivity() instanceof ActivityHelp) {
				ActivityHelp helpact = (ActivityHelp) getActivity();
				helpact.moveNextOrCloseIfLast();
			}
		}
	};
	
	View.OnClickListener onClickSkipTutorial = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(getActivity() instanceof ActivityHelp) {
				ActivityHelp helpact = (ActivityHelp) getActivity();
				helpact.skipTutorial();
			}
		}
	};
}
