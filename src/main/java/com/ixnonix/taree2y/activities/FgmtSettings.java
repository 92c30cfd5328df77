/*
 * Builds the settings screen: the logged-in user's photo, name and email, plus rows for profile,
 * help, feedback, language and about. onCreateView runs findViews, setViewsData and
 * setViewsListeners in that order, because the later two use the views the first one stores. All
 * user data is read from the static LoginConst.loginResult when the view is created, so later
 * changes show only when the view is rebuilt.
 */
package com.ixnonix.taree2y.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.Utils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtSettings extends Fragment {

	/**
	 * Shown only when loginResult exists and isRegistered is true; tapping it opens
	 * ActivityProfile.
	 */
	private View showProfileActivityLayout;
	private TextView txtViewHelp;
	private TextView txtUserName;
	private TextView txtEmail;
	private ImageView imgUserPhoto;
	private TextView txtSendFeedback;
	private TextView txtLanguage;
	private TextView txtAbout;
	AlertDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_fragment_settings,
				container, false);
		FontTools.SetFonts(root);
		findViews(root);
		setViewsData();
		setViewsListeners();
		return root;
	}

	private void findViews(View view) {
		imgUserPhoto = (ImageView) view.findViewById(R.id.imageView1);
		// The name goes into the txtCompetitionType view and the email into txtCompetitionTime.
		txtUserName = (TextView) view.findViewById(R.id.txtCompetitionType);
		txtEmail = (TextView) view.findViewById(R.id.txtCompetitionTime);
		txtLanguage = (TextView) view.findViewById(R.id.txtLanguage);
		txtSendFeedback = (TextView) view.findViewById(R.id.txtSendFeedback);
		txtAbout = (TextView) view.findViewById(R.id.txtAbout);
		txtViewHelp = (TextView) view.findViewById(R.id.txtViewHelp);
		showProfileActivityLayout = view.findViewById(R.id.showProfile);

		showProfileActivityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ActivityProfile.class);
				startActivity(i);
			}
		});

		if (LoginConst.loginResult != null && LoginConst.loginResult.isRegistered) {
			showProfileActivityLayout.setVisibility(View.VISIBLE);
		} else {
			showProfileActivityLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each field is filled only when its part of loginResult is non-null; otherwise the layout's
	 * own contents stay.
	 */
	private void setViewsData() {
		if (LoginConst.loginResult != null) {
			if (LoginConst.loginResult.UserId != null) {
				// UserId is inserted into the SERVICE_GET_USER_IMAGE format string. Picasso shows
				// avatar_default until the image loads.
				String userPhotoUrl = String.format(ServicesUrls.SERVICE_GET_USER_IMAGE, LoginConst.loginResult.UserId);
				Picasso.with(getActivity()).load(userPhotoUrl).placeholder(R.drawable.avatar_default).into(imgUserPhoto);
			}

			if (LoginConst.loginResult.User != null) {
				txtUserName.setText(LoginConst.loginResult.User.name);
			}

			if (LoginConst.loginResult.User != null && LoginConst.loginResult.User.email != null) {
				txtEmail.setText(getEmailString());
			}
		}
	}

	/**
	 * The caller makes sure User is non-null. An email ending in "facebook" or "twitter", in any
	 * case, is replaced by a localized string, so "12345FACEBOOK" becomes logged_in_facebook; any
	 * other value is returned unchanged.
	 */
	private String getEmailString() {
		String email = null;
		if (LoginConst.loginResult.User.email != null) {
			email = LoginConst.loginResult.User.email;
			// Lower-casing with Locale.ENGLISH keeps the match from depending on the device's
			// locale rules.
			if (email.toLowerCase(Locale.ENGLISH).endsWith("facebook")) {
				email = getActivity().getString(R.string.logged_in_facebook);
			} else if (email.toLowerCase(Locale.ENGLISH).endsWith("twitter")) {
				email = getActivity().getString(R.string.logged_in_twitter);
			}
		}
		return email;
	}

	private void setViewsListeners() {
		txtViewHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityHelp.class);
				startActivity(intent);
			}
		});

		txtSendFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates a new feedback dialog fragment and shows it under the tag
				// "Tag_feedback_dialog".
				FgmtFeedback fgmtFeedback = new FgmtFeedback();
				fgmtFeedback.show(getFragmentManager(), "Tag_feedback_dialog");
			}
		});

		txtLanguage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Toast.makeText(getActivity(),
						"Your current language is English", Toast.LENGTH_LONG)
						.show();
			}
		});

		txtAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toast reads the app name, then " - ", then the version text from Utils.
				String toastText = new StringBuilder(getActivity().getString(R.string.taree2y)).append(" - ").append(Utils.getVersionText(Taree2yApplication.getApplication())).toString();
				Toast.makeText(getActivity(),toastText,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing ActivityMain
	 * in the task instead of stacking a new one on top.
	 */
	private void restart() {
		Intent i = new Intent(getActivity().getApplicationContext(),
				ActivityMain.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

}
