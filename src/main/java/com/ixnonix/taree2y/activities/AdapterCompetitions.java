/*
 * Builds one list row per competition, showing its name, time left, the user's rank and prize, and
 * either a bar toward the minimum distance needed to enter or, once that minimum is passed, a bar
 * of all competitors' distances. Standings are fetched lazily. When a qualifying row has no cached
 * details, getView queues a Volley request. The response listener stores the parsed result in
 * mResults under the competition ID and calls notifyDataSetChanged, so the row is rebuilt with the
 * filled bar and the gap-to-leader text. getCompResults exposes the same cache to other callers.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.taree2y.helpers.TextHelper;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.GetCurrentCompetitions;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.TimeTools;
import com.ixnonix.taree2y.views.CustomCompetitionBar;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import elderia.servicesmodels.CompetitionDetailsResponse;
import elderia.servicesmodels.CompetitionResult;
import elderia.servicesmodels.CompetitionsResponse;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class AdapterCompetitions extends EnhancedArrayAdapter<CompetitionsResponse>
{

	private Context				mContext;
	private List<CompetitionsResponse>						mData;
	/**
	 * Cache of detail responses keyed by competition ID. Only onReceiveCurrentCompetitions writes
	 * to it; getView and getCompResults read it. Until a response is stored, each rebuild of a
	 * qualifying row queues another request.
	 */
	private HashMap<Integer, CompetitionDetailsResponse>	mResults;

	public AdapterCompetitions(Context context, List<CompetitionsResponse> objects)
	{
		super(context, 0, objects);
		this.mResults = new HashMap<Integer, CompetitionDetailsResponse>();
		mContext = context;
		mData = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CompetitionsResponse currentData = mData.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call instead of reusing convertView, so visibility and
		// background changes made below always start from the layout defaults.
		View view = inflater.inflate(R.layout.layout_row_competition_list, parent, false);
		FontTools.SetFonts(view);
		TextView txtCompName = (TextView) view.findViewById(R.id.txtCompetitionType);
		TextView txtCompTime = (TextView) view.findViewById(R.id.txtCompetitionTime);
		TextView txtPlace = (TextView) view.findViewById(R.id.txtRank);
		ImageView imgUser = (ImageView) view.findViewById(R.id.imgUser);
		TextView txtPrize = (TextView) view.findViewById(R.id.txtPrizeName);
		TextView txtPrizeSpecs = (TextView) view.findViewById(R.id.txtPrizeSpecs);
		TextView textWordPlace = (TextView) view.findViewById(R.id.textView3);
		ImageView imgPrize = (ImageView) view.findViewById(R.id.imgPrize);
		TextView txtRemaining = (TextView) view.findViewById(R.id.txtRemaining);
		ProgressBar progressToEnterComp = (ProgressBar) view.findViewById(R.id.progressCompetition);
		CustomCompetitionBar progressAfterEnterComp = (CustomCompetitionBar) view.findViewById(R.id.progressCompetitionRank);
		TextView txtHowToWin = (TextView) view.findViewById(R.id.txtHowToWin);

		// Both timestamps arrive as strings and are parsed as longs here; a non-numeric value
		// throws NumberFormatException.
		String strTimeLeft = TimeTools.getCompetitionTimeLeft(Long.parseLong(currentData.getCurrentDateTime()), Long.parseLong(currentData.getEndDate()), mContext);
		txtCompTime.setText(strTimeLeft);

		txtCompName.setText(currentData.getNameLocale());
		txtPlace.setText(TextHelper.getPlaceString(currentData.getUserOrder()));
		if (LoginConst.isLoggedIn())
		{
			// The avatar is the logged-in user's own image, not the competition's, and the default
			// avatar shows while it loads.
			Picasso.with(mContext).load(ServicesUrls.getUserImageUrl(LoginConst.loginResult.UserId)).placeholder(R.drawable.avatar_default).into(imgUser);
		}
		// The prize image is requested only for a non-blank URL; otherwise the layout's image
		// stays.
		if (currentData.getImageURL() != null && !currentData.getImageURL().trim().equals(""))
		{
			Picasso.with(mContext).load(currentData.getImageURL()).into(imgPrize);
		}
		// A user order of 0 means the user has no rank yet, so the word label beside the rank is
		// hidden.
		if (currentData.getUserOrder() == 0)
		{
			textWordPlace.setVisibility(View.GONE);
		}

		txtPrize.setText(currentData.getPrizeLocale());
		txtPrizeSpecs.setText(currentData.getPrizeDescLocale());
		txtHowToWin.setText(currentData.getDescriptionLocale());

		// True only when the distance strictly exceeds MinKM. For example, MinKM 50 and distance
		// 50 gives 0, which is not below 0, so the user still sees the entry bar with 0 km
		// remaining.
		boolean isPassedMin = (currentData.getMinKM() - currentData.getTotalDistance()) < 0;
		CompetitionDetailsResponse currentDetailsResponse = this.mResults.get(currentData.getID());
		String remainingText = getRemainingText(currentData, currentDetailsResponse, isPassedMin);
		txtRemaining.setText(remainingText);
		if (isPassedMin == false)
		{
			txtRemaining.setVisibility(View.VISIBLE);
			// The entry bar runs from 0 to MinKM, and the distance is truncated, so 12.7 km of 50
			// shows as 12.
			progressToEnterComp.setMax(currentData.getMinKM());
			progressToEnterComp.setProgress(currentData.getTotalDistance().intValue());
		}
		else
		{
			// Past the minimum, the entry bar is shown full and the remaining text is hidden.
			progressToEnterComp.setProgress(progressToEnterComp.getMax());
			txtRemaining.setVisibility(View.GONE);
			progressAfterEnterComp.setMax(currentData.getMinKM());
			if (currentDetailsResponse != null)
			{
				// The results come leader first; the bar sorts the progresses ascending, so the icons
				// are filled from the end to stay with their distances.
				int[] progresses = new int[currentDetailsResponse.getCompetitionResult().size()];
				String[] iconsUrls = new String[currentDetailsResponse.getCompetitionResult().size()];
				int i = 0;
				for (CompetitionResult p : currentDetailsResponse.getCompetitionResult())
				{
					iconsUrls[iconsUrls.length - 1 - i] = p.UserIconURL;
					progresses[i++] = p.getTotalDistance().intValue();
				}
				// The user's order is turned into a zero-based index into the results, so first
				// place becomes index 0.
				progressAfterEnterComp.setAllData(progresses, iconsUrls, currentData.getUserOrder() - 1);
			}
			else
			{
				// With no cached details, the bar stays empty until the response is stored and
				// notifyDataSetChanged rebuilds this row.
				tryLoadingCompDetails(currentData.getID());
			}
		}
		// A competition counts as finished only when the current time is strictly after the end
		// date; finished rows get a distinct background.
		boolean isFinished = (Long.parseLong(currentData.getCurrentDateTime()) - Long.parseLong(currentData.getEndDate())) > 0;
		if (isFinished)
		{
			view.setBackgroundResource(R.drawable.bg_container_notification_selected);
		}

		return view;
	}

	/**
	 * Returns null until the details for that ID have been received.
	 */
	public CompetitionDetailsResponse getCompResults(int compId)
	{
		return this.mResults.get(compId);
	}

	private void tryLoadingCompDetails(int compId)
	{
		// The request carries the two listener fields below and goes onto the application-wide
		// queue, so the result arrives asynchronously.
		GetCurrentCompetitions getCurrentCompetition = GetCurrentCompetitions.getRequest(compId, onReceiveCurrentCompetitions, onErrorReceiveCurrentCompetitions);
		Taree2yApplication.getApplication().getRequestQueue().add(getCurrentCompetition);
	}

	Response.Listener<String>	onReceiveCurrentCompetitions		= new Response.Listener<String>()
																		{

																			@Override
																			public void onResponse(String response)
																			{
																				Gson gson = new Gson();
																				CompetitionDetailsResponse data = gson.fromJson(response, CompetitionDetailsResponse.class);
																				// The key is the ID inside the returned competition
																				// details, which must match the ID getView looks up
																				// for the row to pick it up.
																				AdapterCompetitions.this.mResults.put(data.getCompetitionDetails().getID(), data);
																				notifyDataSetChanged();

																			}
																		};

	Response.ErrorListener		onErrorReceiveCurrentCompetitions	= new Response.ErrorListener()
																		{

																			@Override
																			public void onErrorResponse(VolleyError error)
																			{
																			}
																		};

	/**
	 * Picks one message in this order: finished, below the minimum, leader, then gap to the
	 * leader. It returns an empty string when the user is past the minimum, not first, and the
	 * details have not loaded yet.
	 */
	private String getRemainingText(CompetitionsResponse currentData, CompetitionDetailsResponse currentDetailsResponse, boolean isPassedMin)
	{
		boolean isFinished = (Long.parseLong(currentData.getCurrentDateTime()) - Long.parseLong(currentData.getEndDate())) > 0;
		String ret = "";
		if (isFinished)
		{
			ret = mContext.getString(R.string.contest_finished);
		}
		else
		{
			if (isPassedMin == false)
			{
				double remainingToMin = currentData.getMinKM() - currentData.getTotalDistance();
				ret = String.format(mContext.getString(R.string.km_remaining_to_participate), (int) remainingToMin);
			}
			else
			{
				if (currentData.getUserOrder() == 1)
				{
					ret = mContext.getString(R.string.km_first_to_win);
				}
				else
				{
					if (currentDetailsResponse != null)
					{
						// The first result is taken as the leader. For example, leader 80.4 and
						// user 63.9 gives 16.5, which is shown as "16".
						double remainingToFirst = currentDetailsResponse.getCompetitionResult().get(0).getTotalDistance() - currentData.getTotalDistance();
						ret = String.format(mContext.getString(R.string.km_remaining_to_win), "" + (int) remainingToFirst);
					}
				}
			}

		}
		return ret;
	}
}
