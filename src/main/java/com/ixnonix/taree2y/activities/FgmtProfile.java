/*
 * Shows the logged-in user's profile: the avatar loaded with Picasso from the user-image service
 * URL, the name, and a one-item activity list. Tapping the name opens FgmtEditName as a dialog.
 * Tapping the avatar offers camera or gallery; onActivityResult shows a 75 dp preview, keeps the
 * full image in lastSelectedBitmap and then calls tryToUpdatePhoto, which sends an
 * EditUserPhotoRequest on the application's Volley queue. The swipe-refresh spinner serves as the
 * upload indicator: it goes on when the request is queued and off in either callback. After a
 * successful upload the Picasso cache is cleared so the avatar is fetched again from the same URL.
 */
package com.ixnonix.taree2y.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.EditUserPhotoRequest;
import com.ixnonix.taree2y.services.utils.ServicesUrls;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.DimensionTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtProfile extends Fragment {

	private ImageView imgUsrPhoto;
	private TextView txtUserName;
	private ListView mList;
	/**
	 * The 75 dp preview last shown on the avatar.
	 */
	private Bitmap cameraPhoto;
	/**
	 * Full-size image of the last pick, sent with the upload request.
	 */
	Bitmap lastSelectedBitmap;
	private static int TAKE_PICTURE = 1;
	private static int SELECT_FROM_GALLERY = 2;
	/**
	 * Camera output file from takePhoto or a gallery content URI; tryToUpdatePhoto builds the
	 * uploaded File from its path.
	 */
	private Uri mImageUri;
	
	SwipeRefreshLayout refreshLayout;
    /**
     * The last upload request, kept so onDestroy can cancel it.
     */
    EditUserPhotoRequest request;
	/**
	 * Offers camera or gallery; both answers arrive in onActivityResult, which ends by uploading.
	 */
	private OnClickListener cameraListener = new OnClickListener() {
		AlertDialog.Builder cameraOptions;

		@Override
		public void onClick(View v) {

			cameraOptions = new AlertDialog.Builder(getActivity());
			cameraOptions.setMessage(getString(R.string.pickSource));
			cameraOptions.setPositiveButton(getString(R.string.camera),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							takePhoto(null);
						}
					});
			cameraOptions.setNegativeButton(getString(R.string.gallery),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent pickIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							startActivityForResult(pickIntent,
									SELECT_FROM_GALLERY);
						}
					});
			cameraOptions.show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_fragment_profile,
				container, false);

		FontTools.SetFonts(rootView);
		injectViews(rootView);
		imgUsrPhoto.setOnClickListener(cameraListener);
		
		txtUserName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FgmtEditName fgmtEditName = new FgmtEditName();
				fgmtEditName.show(getFragmentManager(), "Tag_editname_dialog");					
			}
		});

		// Name and avatar URL are read from LoginConst.loginResult once, when the view is created.
		setViewsData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void injectViews(View rootView) {
		mList = (ListView) rootView.findViewById(R.id.listViewCompetitions);
		imgUsrPhoto = (ImageView) rootView.findViewById(R.id.imageView1);
		txtUserName = (TextView) rootView.findViewById(R.id.txtCompetitionType);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		// A pull only stops the spinner again and reloads nothing; otherwise the spinner is driven
		// by tryToUpdatePhoto.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(false);
			}
		});
		refreshLayout.setColorSchemeResources(R.color.tblueactionbar,
				R.color.tbluebuttonnotselected,
				R.color.tbluebuttonselected,
				R.color.tbluelightlistdrawer);
	}

	private void setViewsData() {

		if (LoginConst.loginResult != null && LoginConst.loginResult.UserId != null) {
			// The URL depends only on the user id, so it stays the same after a new upload, which
			// is why tryToUpdatePhoto clears the cache.
			String userPhotoUrl = String.format(
					ServicesUrls.SERVICE_GET_USER_IMAGE,
					LoginConst.loginResult.UserId);
			Picasso.with(getActivity()).load(userPhotoUrl)
					.placeholder(R.drawable.avatar_default).into(imgUsrPhoto);

		}

		if (LoginConst.loginResult != null && LoginConst.loginResult.User != null) {
			txtUserName.setText(LoginConst.loginResult.User.name);
		}

		// The list holds the single you_joined_on string.
		ArrayList<String> data = new ArrayList<String>();
		data.add(getString(R.string.you_joined_on));
		mList.setAdapter(new AdapterListActivities(getActivity(), data));
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			// Camera uploads happen only when logged in; the gallery branch below uploads
			// regardless.
			// A camera app that wrote to the output file may still answer with an Intent, one without
			// the "data" extra.
			if (data != null && data.hasExtra("data")) { // attach bitmap
				cameraPhoto = (Bitmap) data.getExtras().get("data");
				lastSelectedBitmap = cameraPhoto;
				imgUsrPhoto.setImageBitmap(cameraPhoto);

			} else { // load the photo saved to mImageUri

				Uri selectedImage = mImageUri;
				getActivity().getContentResolver().notifyChange(selectedImage,
						null);

				ImageView imageView = imgUsrPhoto;
				ContentResolver cr = getActivity().getContentResolver();
				Bitmap bitmap;
				try {
					bitmap = android.provider.MediaStore.Images.Media
							.getBitmap(cr, selectedImage);
					lastSelectedBitmap = bitmap;
					// Width is 75 dp in pixels and the height keeps the aspect ratio: if
					// DimensionTools.px gives 150, a 1200x1600 portrait becomes 150x200.
					bitmap = Bitmap.createScaledBitmap(bitmap, DimensionTools.px(75,getResources()),
							(DimensionTools.px(75,getResources()) * bitmap.getHeight()) / (bitmap.getWidth()),
							true);

					cameraPhoto = bitmap;
					imageView.setImageBitmap(bitmap);

				} catch (Exception e) {
					// Nothing is uploaded, rather than the photo picked before.
					return;
				}
			}
			
			if (LoginConst.isLoggedIn()) {
				tryToUpdatePhoto();
			}

		} else if (requestCode == SELECT_FROM_GALLERY
				&& resultCode == Activity.RESULT_OK) {

			// Replaces the camera file URI, so the upload uses the gallery item even if a camera
			// photo was taken before.
			mImageUri = data.getData();

			Uri selectedImage = mImageUri;
			ContentResolver cr = getActivity().getContentResolver();
			Bitmap bitmap;
			try {
				bitmap = android.provider.MediaStore.Images.Media
						.getBitmap(cr, selectedImage);
				// getBitmap gives null for a file it can't decode.
				if (bitmap == null) {
					// No preview and no upload for an image that can't be decoded.
					return;
				}

				lastSelectedBitmap = bitmap;

				// Gallery images become a 75 dp square without keeping their aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, DimensionTools.px(75,getResources()),
						DimensionTools.px(75,getResources()), true);

				cameraPhoto = bitmap;

				ImageView imageView = imgUsrPhoto;
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			tryToUpdatePhoto();
		}

	}
	/**
	 * Writes to the same fixed Pic.jpg path as FgmtPostComment, so each capture overwrites the
	 * last. mImageUri keeps the path for the case where the camera answers without the image.
	 */
	public void takePhoto(View view) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = new File(Environment.getExternalStorageDirectory(),
				"Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		mImageUri = Uri.fromFile(photo);
		startActivityForResult(intent, TAKE_PICTURE);

	}
	
	/**
	 * Uploads the picked image both as a File made from mImageUri and as the full-size
	 * lastSelectedBitmap, so both should come from the same pick, as onActivityResult ensures
	 * before calling it.
	 */
	public void tryToUpdatePhoto(){
	
		File yourFile = null;
		
		if (mImageUri != null)
			yourFile = new File(mImageUri.getPath());
		
		request = new EditUserPhotoRequest(yourFile,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The spinner stops whatever the answer; the avatar is refreshed only if
						// the user is still logged in.
						refreshLayout.setRefreshing(false);
						if ( LoginConst.isLoggedIn()) 
						{
							
							// Clearing Picasso's cache makes it fetch the unchanged URL again
							// instead of serving the old avatar from memory.
							PicassoTools.clearCache(Picasso.with(getActivity()));
							
							String userPhotoUrl = String.format(
									ServicesUrls.SERVICE_GET_USER_IMAGE,
									LoginConst.loginResult.UserId);
							Picasso.with(FgmtProfile.this.getActivity())
									.load(userPhotoUrl)
									.placeholder(imgUsrPhoto.getDrawable()).into(imgUsrPhoto);
							// A response counts as success only when its text contains
							// <Success>true; otherwise the avatar is still reloaded but no toast
							// appears.
							if (response != null && response.contains("<Success>true")) {
								Toast.makeText(Taree2yApplication.getApplication(), getString(R.string.your_photo_updated), Toast.LENGTH_SHORT).show();
							}
								
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshLayout.setRefreshing(false);
						Toast.makeText(Taree2yApplication.getApplication(), getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
					}

				}, lastSelectedBitmap);
		
		// The spinner is turned on before queueing, and both callbacks turn it off.
		refreshLayout.setRefreshing(true);
		Taree2yApplication.getApplication().getRequestQueue().add(request);
		
		
	}

    @Override
    public void onDestroy() {
        // Cancelling keeps Volley from delivering callbacks that call getActivity(), getString()
        // and the views after the fragment is destroyed.
        if(request != null){
            request.cancel();
        }
        super.onDestroy();
    }
	
}
