/*
 * Shows one row per feed item, with its message, the time since the feed time, an optional icon
 * and an optional picture, the last two loaded through Picasso. The time icon goes on the right
 * for an Arabic locale and on the left otherwise, so it sits at the start of the text in either
 * reading direction.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.TimeTools;
import com.squareup.picasso.Picasso;

import java.util.List;

import elderia.servicesmodels.Feeds;
import elderia.trafficdey.ui.R;

public class AdapterFeeds extends EnhancedArrayAdapter<Feeds>
{
	private List<Feeds>		mVals;
	private Context			mContext;

	public AdapterFeeds(Context context, List<Feeds> vals)
	{
		super(context, R.layout.layout_row_route, vals);
		mVals = vals;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Feeds currentData = mVals.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_row_feed, parent, false);
		FontTools.SetFonts(view);
		ImageView notificationImageView = (ImageView) view.findViewById(R.id.imageView1);
		TextView txtComment = (TextView) view.findViewById(R.id.txtCompetitionType);
		TextView txtTime = (TextView) view.findViewById(R.id.txtCompetitionTime);
		ImageView imgPic = (ImageView) view.findViewById(R.id.imageView2);

		// Without a non-empty picture URL, the picture is set to GONE so the row collapses instead
		// of leaving a blank gap.
		if (currentData.getImageURL() != null && !currentData.getImageURL().isEmpty())
		{
			imgPic.setVisibility(View.VISIBLE);
			Picasso.with(mContext).load(currentData.getImageURL()).into(imgPic);
		}
		else
		{
			imgPic.setVisibility(View.GONE);
		}

		if (currentData.getIconURL() != null && !currentData.getIconURL().isEmpty())
		{
			Picasso.with(mContext).load(currentData.getIconURL()).into(notificationImageView);
		}
		// The icon view is always visible; when there is no icon URL, it keeps the layout's own
		// image.
		notificationImageView.setVisibility(View.VISIBLE);

		if (LocalizationTools.isArabicLocale(mContext))
		{
			txtTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.timeleft, 0);
		}
		else
		{
			txtTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timeleft, 0, 0, 0);
		}

		txtComment.setText(currentData.getMessageLocale());
		// The feed time arrives as a string and is parsed as a long; a non-numeric value throws
		// NumberFormatException.
		txtTime.setText(TimeTools.getCurrentTimeDiff(true, Long.parseLong(currentData.getFeedTime()), mContext));

		return view;
	}
}
