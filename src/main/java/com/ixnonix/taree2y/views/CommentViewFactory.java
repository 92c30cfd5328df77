/*
 * Fills a comment row's views. The model overload turns a SegmentComments into display strings,
 * with SpeedConverter building the message text, then hands them to the string overload. That
 * overload sets the name, message, location and relative time, and loads the user avatar and an
 * optional comment photo with Picasso.
 */
package com.ixnonix.taree2y.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.SpeedConverter;
import com.ixnonix.taree2y.tools.TimeTools;
import com.squareup.picasso.Picasso;

import elderia.servicesmodels.SegmentComments;
import elderia.trafficdey.ui.R;

	public class CommentViewFactory {
	public static void fillCommentViewWithData(View commentView, SegmentComments commentData) {
		fillCommentViewWithData(commentView, commentData.getNameLocal(),
				SpeedConverter.getShownMessage(commentData.speed,
						commentData.isdanger, commentData.message,
						commentView.getResources()), commentData
						.getLocationLocale(), commentData.getTime(),
				commentData.userid, commentData.photourl);
	}

	public static void fillCommentViewWithData(View commentView, String userName,
			String comment, String commentLocation, String time, String userid,
			String commentPhotoUrl) {
		// A null view leaves nothing to fill, so the call does nothing.
		if (commentView != null) {
			TextView txtName=(TextView)commentView.findViewById(R.id.txtCompetitionType);
			txtName.setText(userName);

			TextView txtComment=(TextView)commentView.findViewById(R.id.chkboxBad);
			txtComment.setText(comment);

			TextView txtLocation=(TextView)commentView.findViewById(R.id.chkboxokay);
			txtLocation.setText(commentLocation);

			TextView txtTime = (TextView) commentView
					.findViewById(R.id.txtPrizeSpecs);
			if (time != null) {
				// time must parse as a long; Long.parseLong throws NumberFormatException on any
				// other text.
				String strTime =   TimeTools.getCurrentTimeDiff(true, Long.parseLong(time), commentView.getContext());
				txtTime.setText(strTime);
				txtTime.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the time's space in the layout, unlike the GONE used for the
				// photo.
				txtTime.setVisibility(View.INVISIBLE);
			}

			ImageView imageUser = (ImageView) commentView
					.findViewById(R.id.imageView2);
			ImageView imageComment = (ImageView) commentView
					.findViewById(R.id.imageView1);
			
			// The avatar URL is the SERVICE_GET_USER_IMAGE format filled with userid; a null
			// userid is formatted as the text null.
			Picasso.with(commentView.getContext()).load(String.format(ServicesUrls.SERVICE_GET_USER_IMAGE, userid)).into(imageUser);

			// Whitespace-only URLs count as absent, because the check trims first.
			if (commentPhotoUrl != null
					&& !commentPhotoUrl.trim().equals("")) {
				imageComment.setVisibility(View.VISIBLE);
				 Picasso.with(commentView.getContext()).load(commentPhotoUrl).into(imageComment);
			} else {
				imageComment.setVisibility(View.GONE);
			}
		}
	}
}
