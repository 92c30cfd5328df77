/*
 * Supplies the whole info window for comment markers. The marker title is split on '#' into a name
 * and two image URLs, and the snippet becomes the body text. Each non-empty URL is loaded into its
 * image view through Picasso, with a MarkerCallback attached.
 */
package com.ixnonix.taree2y.views;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ixnonix.taree2y.tools.FontTools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import elderia.trafficdey.ui.R;

public class CommentPopupAdapter implements GoogleMap.InfoWindowAdapter {
	LayoutInflater inflater=null;

	public CommentPopupAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View popup = null;
		String data[] = null;
		// Title holds "name#userPhotoUrl#commentPhotoUrl"
		if (marker.getTitle() != null) {
			data = marker.getTitle().split("#");
		}
		// With neither a title nor a snippet, null is returned, so the map falls back to
		// getInfoContents and then to its default window.
		if (marker.getTitle() != null || marker.getSnippet() != null) {
			final int pxPadding = inflater.getContext().getResources()
					.getDimensionPixelSize(R.dimen.padding10);
			// Horizontal padding is three times padding10, the top twice and the bottom once.
			final int pxPadidngDouble = pxPadding * 2;
			final int pxPadidngTriple = pxPadding * 3;
			popup = inflater.inflate(R.layout.layout_maps_popup_comment, null);
			FontTools.SetFonts(popup);
			popup.setPadding(pxPadidngTriple, pxPadidngDouble, pxPadidngTriple,
					pxPadding);
			popup.setBackgroundColor(Color.WHITE);

			TextView tv = (TextView) popup
					.findViewById(com.facebook.android.R.id.title);
			if (marker.getTitle() == null) {
				tv.setVisibility(View.GONE);
			} else {
				// data is non-null here, because it was split from this same non-null title.
				tv.setText(data[0]);
				tv.setVisibility(View.VISIBLE);
			}

			tv = (TextView) popup.findViewById(R.id.snippet);
			if (marker.getSnippet() == null) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(marker.getSnippet());
				tv.setVisibility(View.VISIBLE);
			}

			final ImageView imgUsrPhoto = (ImageView) popup
					.findViewById(R.id.imageView1);
			// split drops trailing empty parts. "A#p#" gives two parts and hides the comment
			// photo, while "A##p" gives three and hides only the user photo.
			if (data != null && data.length >= 2 && data[1] != null
					&& !data[1].equals("")) {
				imgUsrPhoto.setVisibility(View.VISIBLE);
				Picasso.with(inflater.getContext()).load(data[1])
						.into(imgUsrPhoto, new MarkerCallback(marker));
			} else {
				imgUsrPhoto.setVisibility(View.GONE);
			}

			final ImageView imgCommentPhoto = (ImageView) popup
					.findViewById(R.id.imageView2);
			if (data != null && data.length >= 3 && data[2] != null
					&& !data[2].equals("")) {
				imgCommentPhoto.setVisibility(View.VISIBLE);
				Picasso.with(inflater.getContext()).load(data[2])
						.into(imgCommentPhoto, new MarkerCallback(marker));
			} else {
				imgCommentPhoto.setVisibility(View.GONE);
			}
		}
		return popup;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Keeps the marker whose window a finished load should refresh; failures are only logged.
	 */
	static class MarkerCallback implements Callback {
		Marker mMarker = null;

		public MarkerCallback(Marker marker) {
			mMarker = marker;
		}

		@Override
		public void onError() {
			Log.e(getClass().getSimpleName(), "Error Image");

		}

		// Re-show the info window so the loaded image is rendered
		@Override
		public void onSuccess() {
			// Skips closed windows, so a late load does not reopen one the user dismissed.
			if (mMarker != null && mMarker.isInfoWindowShown()) {
				mMarker.hideInfoWindow();
				mMarker.showInfoWindow();
			}
		}
	}
}
