/*
 * Supplies list rows for a list of activity strings. Each row shows one string from the list. When
 * a logged-in user is known through LoginConst.loginResult, the row also shows the first ten
 * characters of that user's createdOn value. Every row reads the same shared login state, so rows
 * built while that state is unchanged show the same time text.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.List;

import elderia.trafficdey.ui.R;

public class AdapterListActivities extends ArrayAdapter<String> {

	Context c;
	List<String> data;
	public AdapterListActivities(Context context, List<String> objects) {
		super(context, 0, objects);
		c=context;
		data=objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is ignored, so no recycled row can
		// carry text from another position.
		View view = LayoutInflater.from(c).inflate(
				R.layout.layout_user_activity_row, null);
		FontTools.SetFonts(view);
		TextView txtActivity= (TextView) view.findViewById(R.id.txtCompetitionType);
		TextView txtTime= (TextView) view.findViewById(R.id.txtCompetitionTime);
		txtActivity.setText(data.get(position));
		// Both the login result and its User are checked because either may be null. In that case
		// the time view keeps whatever the layout gives it.
		if(LoginConst.loginResult!=null&&LoginConst.loginResult.User!=null)
			{
				String createdOn=LoginConst.loginResult.User.createdOn;
				if(createdOn!=null)
					createdOn=	createdOn.substring(0, 10);
			txtTime.setText(createdOn);
			}
		return view;
	}

}
