/*
 * Shows a competition winner from a JSON string passed in the arguments under "key_comp_results".
 * Gson parses it into a CompetitionDetailsResponse. A null result hides the details layout and
 * shows the error text; otherwise the competition name, the first result's user name and the prize
 * are filled in.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnonix.taree2y.tools.FontTools;

import elderia.servicesmodels.CompetitionDetailsResponse;
import elderia.servicesmodels.CompetitionResult;
import elderia.trafficdey.ui.R;

public class FgmtWinner extends Fragment {
	
	private Bundle bundle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_fragment_winner,
				container, false);
		
		//Adjust font
		FontTools.SetFonts(rootView);
		
		// Arguments must be set; only this one key is read.
		bundle = getArguments();
		
		String json = bundle.getString("key_comp_results");
		
		Gson gson = new Gson();
		
		CompetitionDetailsResponse response = gson.fromJson(json, CompetitionDetailsResponse.class);
		
		View v = rootView.findViewById(R.id.outerlayout);
		View txtError = rootView.findViewById(R.id.textView4);
		
		// Gson returns null for a null JSON string, which lands here.
		if(response==null){
			v.setVisibility(View.GONE);
			txtError.setVisibility(View.VISIBLE);
		}
		else
		{
			v.setVisibility(View.VISIBLE);
			txtError.setVisibility(View.GONE);
			
			TextView txtCompName = (TextView) rootView.findViewById(R.id.textView1);
			TextView txtName = (TextView) rootView.findViewById(R.id.textView2);
			TextView txtPrize = (TextView) rootView.findViewById(R.id.textView3);
			
			// Only the first entry is shown, so the list must hold at least one result.
			CompetitionResult result = response.getCompetitionResult().get(0);
			
			txtCompName.setText(response.getCompetitionDetails().getNameLocale());
			txtName.setText(result.getUserName());
			txtPrize.setText(response.getCompetitionDetails().getPrizeLocale());
		}

		// Return the rootView
		return rootView;
	}
}
