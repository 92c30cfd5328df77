/*
 * Renders the standings of one competition, one row per result. Each row shows a rank taken from
 * the row's position, a distance rounded to whole kilometres, a bar scaled to the first entry's
 * distance, and the distance still needed to reach the lead. Row 0 is treated as the leader, so
 * the list is expected leader-first. setMinKM and setIsFinished store their value and trigger a
 * redraw.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnonix.taree2y.helpers.TextHelper;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import elderia.servicesmodels.CompetitionResult;
import elderia.trafficdey.ui.R;

public class AdapterCurrentCompetition extends EnhancedArrayAdapter<CompetitionResult>
{
	private List<CompetitionResult>	data;
	Context							mContext;
	/**
	 * Stays at Integer.MAX_VALUE until setMinKM is called.
	 */
	int								mMinKM				= Integer.MAX_VALUE;
	private boolean					isFinished;

	public AdapterCurrentCompetition(Context context, int resource, List<CompetitionResult> objects)
	{
		super(context, resource, objects);
		this.data = objects;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CompetitionResult currentData = data.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_row_current_competiton_list, null);
		FontTools.SetFonts(view);
		TextView txtUserName = (TextView) view.findViewById(R.id.txtUsername);
		TextView txtKM = (TextView) view.findViewById(R.id.txtKM);

		// The "#" pattern keeps no fraction digits and rounds half-even, so 12.5 becomes "12" and
		// 13.5 becomes "14".
		String sKM = new DecimalFormat("#").format(currentData.getTotalDistance());
		txtKM.setText(sKM + getContext().getResources().getText(R.string.kmeter));
		txtUserName.setText(currentData.getUserName());

		TextView txtRank = (TextView) view.findViewById(R.id.txtRank);
		// The rank comes from the list position, not from the result data.
		txtRank.setText(TextHelper.getPlaceString(position + 1));
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressCompetition);
		// The bar's maximum is the leader's distance, so the leader's bar is full; with a leader
		// at 80, a row at 40 fills half.
		progress.setMax(data.get(0).getTotalDistance().intValue());
		progress.setProgress(currentData.getTotalDistance().intValue());

		TextView txtRemaining = (TextView) view.findViewById(R.id.txtRemaining);
		String remainingText;
		if (position > 0)
		{
			double remaining = (data.get(0).getTotalDistance() - currentData.getTotalDistance());
			// A row ahead of entry 0 would give a negative gap, so the gap is clamped to 0.
			remaining = remaining > 0 ? remaining : 0;
			remainingText = String.format(mContext.getString(R.string.km_remaining_to_win), (int) remaining);
		}
		else
		{
			remainingText = mContext.getResources().getString(R.string.km_first_to_win);
		}
		txtRemaining.setText(remainingText);

		String usrImageURL = ServicesUrls.getUserImageUrl(currentData.getUserID());
		ImageView imgUserPhoto = (ImageView) view.findViewById(R.id.imgUserPhoto);
		Picasso.with(mContext).load(usrImageURL).placeholder(R.drawable.avatar_default).into(imgUserPhoto);

		return view;
	}

	public void setMinKM(int minKM)
	{
		this.mMinKM = minKM;
		this.notifyDataSetChanged();
	}

	public void setIsFinished(boolean isFinished)
	{
		this.isFinished = isFinished;
		this.notifyDataSetChanged();
	}

}
