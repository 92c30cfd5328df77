/*
 * Lets a logged-in user write a comment and send it as a PostCommentRequest2 on the application's
 * Volley queue. The post button's listener gathers the comment text, the radio group's choice, the
 * danger box and a copy of the current GPS location. The radio choice decides both the report flag
 * and the speed. Nothing is posted without a usable location. A photo can be attached from the
 * camera or the gallery: onActivityResult keeps a small preview in cameraPhoto and the full image
 * in lastSelectedBitmap, and both feed the request. The Volley callbacks set the button's progress
 * state, notify an optional OnPostCommentResultListener and, on success, reset the form.
 */
package com.ixnonix.taree2y.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dd.processbutton.iml.ActionProcessButton;
import com.ixnonix.taree2y.gps.GlobalLocationListener;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.services.PostCommentRequest2;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.SpeedConverter;
import com.ixnonix.taree2y.views.CustomRadioGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtPostComment extends Fragment {

	/**
	 * Values stored in lastSelectedImageSource to record whether the last image came from the
	 * camera or the gallery.
	 */
	private static final int SOURCE_CAMERA = 2;
	private static final int SOURCE_PHOTO = 3;
	private EditText mEditComment;
	private ActionProcessButton mBtnPostComment;
	private ImageView mBtnOpenCamera;
	private CheckBox mChkDanger;
	/**
	 * Source of the image: the fixed camera output file set by takePhoto, or the content URI of a
	 * gallery pick. The uploaded File is built from it only when hasPhoto is true.
	 */
	private Uri mImageUri;
	/**
	 * The 75 dp preview shown on the camera button; being non-null is what marks a post as
	 * carrying a photo.
	 */
	private Bitmap cameraPhoto;
	/**
	 * Filled in by the post listener and read again in onReceiveAddComments to build the message
	 * passed on, so together with speed they describe the last post sent.
	 */
	private boolean isDanger;
	private String mMessage;
    /**
     * A copy of the location at the moment of posting, handed to onPostCommentSuccess so the
     * listener gets where the comment was made, not where the device is when the answer arrives.
     */
    private Location mCommentLocation;
	private OnPostCommentResultListener mPostListener;
	private CustomRadioGroup mRadioGroup;
	private AlertDialog alertDialog;
	private PostCommentRequest2 postCommentRequest;

	/**
	 * Tag set on the queued request so it can be picked out on the shared queue by tag.
	 */
	protected static final Object POST_COMMENT_TAG = "post_comment_tag";

    /**
     * Asks whether to take a new photo or pick one from the gallery; each choice starts an
     * activity whose answer comes back to onActivityResult.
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
					
 					startActivityForResult(pickIntent, SELECT_FROM_GALLERY);
				}
			});
			cameraOptions.show();
		}
	};

	private static int TAKE_PICTURE = 1;
	private static int SELECT_FROM_GALLERY = 2;
	/**
	 * Does nothing unless the user is logged in; otherwise it checks the location, builds the
	 * request and starts the button's progress.
	 */
	private OnClickListener onBtnPostCommentListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (LoginConst.isLoggedIn()) {
				
				hideKeyboad();

				boolean hasPhoto = cameraPhoto != null;
				boolean isReport = false;
				// Only the Good and Bad choices count as a report; any other choice, or none,
				// sends isReport as false.
				int currentSelect = mRadioGroup.getCurrentChecked();
				if (currentSelect == R.id.chkboxGood
						|| currentSelect == R.id.chkboxBad) {
					isReport = true;
				} else {
					isReport = false;
				}
				isDanger = mChkDanger.isChecked();
				mMessage = mEditComment.getEditableText().toString();

                Location currentLocation = GlobalLocationListener.getCurrentLocation();
                if (currentLocation != null) {
                    // Copied so that later updates from the location listener don't change the
                    // location already tied to this comment.
                    mCommentLocation = new Location(currentLocation);
                } else {
                    // No location known yet: the GPS prompt is shown and nothing is posted.
                    DialogUtils.buildAlertMessageNoGps(alertDialog, getActivity(), R.string.GPSDisabledMessageComment);
                    return;
                }
                double lattitude = 0.0;
                double longitude = 0.0;

                if(mCommentLocation != null) {
                    lattitude = mCommentLocation.getLatitude();
                    longitude = mCommentLocation.getLongitude();
                }

                // A location near zero on either axis counts as not yet known: with fine GPS off
                // the user is asked to enable it, otherwise told the location is still being
                // detected.
                if (!isLocationValid(lattitude, longitude)) {
                    if (!GlobalLocationListener.isFineGPSEnabled(getActivity()))
                        DialogUtils.buildAlertMessageNoGps(alertDialog, getActivity(), R.string.GPSDisabledMessageComment);
                    else
                        Toast.makeText(getActivity(), R.string.DetectingLocation, Toast.LENGTH_LONG).show();
                    return;
                }
				// The same radio id also decides the speed value; it is kept in the field so the
				// success callback can use it.
				speed = SpeedConverter.getSpeedFromRadioButtonId(mRadioGroup
						.getCurrentChecked());
				float heading = mCommentLocation != null ? mCommentLocation
						.getBearing() : 0;
                String lastSegId = ReportingConstants.lastSegId;
				
				// A file is attached only while a preview exists, so a URI left over from a post
				// already cleared is not sent on its own.
				File yourFile = null;

				if (mImageUri != null && hasPhoto)
					yourFile = new File(mImageUri.getPath());
				
				// All flags and numbers go as strings, and the two nulls fill parameters this
				// screen doesn't supply. lastSelectedBitmap carries the full-size image rather
				// than the preview.
				postCommentRequest = new PostCommentRequest2(String.valueOf(hasPhoto), String
                            .valueOf(isReport), String.valueOf(isDanger),
                            mMessage,String.valueOf(lattitude),
                            String.valueOf(longitude), String.valueOf(speed), String.valueOf(heading), null, null,lastSegId,
							yourFile, onReceiveAddComments, onErrorReceiveAddComments, lastSelectedBitmap);
				Taree2yApplication.getApplication().getRequestQueue().add(postCommentRequest).setTag(POST_COMMENT_TAG);

				// In ENDLESS mode a value between 0 and 100 just shows the running animation; the
				// callbacks later set 0 or -1.
				mBtnPostComment.setProgress(1);

			}
		}
	};
	private OnClickListener onBtnOpenCameraListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			takePhoto(null);
		}
	};
	private int speed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_fragment_map_comment_post, null);
		FontTools.SetFonts(rootView);

		mEditComment = (EditText) rootView
				.findViewById(R.id.editTextComment);

		mRadioGroup = (CustomRadioGroup) rootView
				.findViewById(R.id.groupstate);

		mBtnOpenCamera = (ImageView) rootView
				.findViewById(R.id.btnCamera);

		mChkDanger = (CheckBox) rootView
				.findViewById(R.id.chkboxDanger);

		mBtnPostComment = (ActionProcessButton) rootView
                .findViewById(R.id.btnPostComment);
        // ENDLESS mode makes the button show an indeterminate animation while a post is in flight
        // instead of a percentage.
        mBtnPostComment.setMode(ActionProcessButton.Mode.ENDLESS);

		mBtnPostComment.setOnClickListener(onBtnPostCommentListener);

		mBtnOpenCamera.setOnClickListener(cameraListener);

		return rootView;

	}

    // A location is valid only when neither coordinate is near zero
    private boolean isLocationValid(double lattitude, double longitude) {
        // For (30.04, 31.23) both tests pass. For (0.05, 31.23) the latitude lies inside (-0.1,
        // 0.1), so the location is rejected, as is any point within 0.1 degree of the equator or
        // the prime meridian.
        return !(lattitude < 1E-1 && lattitude > -1E-1) && !(longitude < 1E-1 && longitude > -1E-1);
    }

    private void hideKeyboad() {
		// The window token of the outer container is enough to close the keyboard opened for the
		// comment box; getView() must be non-null, which holds while a click can reach this.
		LinearLayout mainLayout = (LinearLayout) getView().findViewById(R.id.postCommentOuterContainer);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
	}


	/**
	 * Every capture writes to the same Pic.jpg in the external storage root, overwriting the last;
	 * FgmtProfile uses the same name. mImageUri is set here because the camera app may answer
	 * without the image, and onActivityResult then reads the file through it.
	 */
	public void takePhoto(View view) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = new File(Environment.getExternalStorageDirectory(),"Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		mImageUri = Uri.fromFile(photo);
		startActivityForResult(intent, TAKE_PICTURE);

	}
	
	/**
	 * Set to SOURCE_CAMERA or SOURCE_PHOTO once a pick returns RESULT_OK; -1 until then.
	 */
	int lastSelectedImageSource = -1;

	/**
	 * Full-size image of the last successful pick, handed to the request; cameraPhoto holds only
	 * the preview.
	 */
	private Bitmap lastSelectedBitmap = null;
	
	@Override
	public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {

			lastSelectedImageSource = SOURCE_CAMERA;

			// A camera app that wrote to the output file may still answer with an Intent, one without
			// the "data" extra.
			if (data != null && data.hasExtra("data")) { // attach bitmap
				// Only the small image in the extra is available here, so the same bitmap serves
				// as both preview and upload image.
				cameraPhoto = (Bitmap) data.getExtras().get("data");
				lastSelectedBitmap = cameraPhoto;
				mBtnOpenCamera.setImageBitmap(cameraPhoto);

			}  else { // load the photo saved to mImageUri
				
				Uri selectedImage = mImageUri;
				getActivity().getContentResolver().notifyChange(selectedImage, null);
				
				ImageView imageView = mBtnOpenCamera;
				ContentResolver cr = getActivity().getContentResolver();
				Bitmap bitmap;
				// If loading or scaling throws, the earlier photo is dropped, so it is neither shown
				// nor posted as this one, and the user is told.
				try {
					bitmap = android.provider.MediaStore.Images.Media
							.getBitmap(cr, selectedImage);
					lastSelectedBitmap = bitmap;
					
					// Width is 75 dp in pixels, and the height keeps the aspect ratio: with px(75)
					// = 150, a 1600x1200 photo becomes 150x112 after integer division.
					bitmap = Bitmap.createScaledBitmap(bitmap, px(75),
							(px(75) * bitmap.getHeight()) / (bitmap.getWidth()), true);
					
					cameraPhoto = bitmap;
					imageView.setImageBitmap(bitmap);

				} catch (Exception e) {
					cameraPhoto = null;
					lastSelectedBitmap = null;
					imageView.setImageResource(R.drawable.comment_camera);
					Toast.makeText(getActivity(), R.string.erroroccured, Toast.LENGTH_LONG).show();
				}
			}

		} else if (requestCode == SELECT_FROM_GALLERY
				&& resultCode == Activity.RESULT_OK) {
			lastSelectedImageSource = SOURCE_PHOTO;

			// The gallery's content URI replaces the camera file URI, even if decoding below
			// fails.
			mImageUri = data.getData();

			Uri selectedImage = mImageUri;
			ContentResolver cr = getActivity().getContentResolver();
			Bitmap bitmap;
			try {
				bitmap = android.provider.MediaStore.Images.Media
						.getBitmap(cr, selectedImage);
				// getBitmap gives null for a file it can't decode.
				if (bitmap == null)
					throw new IOException("Cannot decode " + selectedImage);

				lastSelectedBitmap = bitmap;
				
				// Gallery images are squeezed to a 75 dp square, unlike camera photos, which keep
				// their aspect ratio.
				bitmap = Bitmap.createScaledBitmap(bitmap, px(75),
						px(75), true);

				cameraPhoto = bitmap;

				ImageView imageView = mBtnOpenCamera;
				imageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.erroroccured, Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.erroroccured, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Converts dp to pixels with the screen density and truncates: at density 1.5, px(75) is
	 * 112.5, returned as 112.
	 */
	private int px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	
	/**
	 * Runs only if the user is still logged in; otherwise the button stays in its progress state
	 * and the form is kept.
	 */
	private Response.Listener<String> onReceiveAddComments = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String arg0) {
			if (LoginConst.isLoggedIn()) 
			{
				// Progress 0 returns the button to its normal state.
				mBtnPostComment.setProgress(0);
				
				// The raw response body is shown as the toast text.
				Logger.showToast(arg0, getActivity().getApplicationContext());
				if(mPostListener != null)
					mPostListener.onPostCommentSuccess(mCommentLocation , LoginConst.loginResult.User.name , SpeedConverter.getShownMessage(speed, isDanger, mMessage, FgmtPostComment.this.getResources()));
				// Cleared only after the listener call has read speed, isDanger and mMessage for
				// the shown message.
				cleanPostData();
			}
			
		}
	};

	private Response.ErrorListener onErrorReceiveAddComments = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// -1 puts the button in its error state; the form is left filled so the user can post
			// again.
			mBtnPostComment.setProgress(-1);
			Logger.showToast(error.getMessage(), getActivity());
			if (mPostListener != null) {
				mPostListener.onPostCommentFail();
			}
		}
	};

	/**
	 * Since cameraPhoto and lastSelectedBitmap become null, the next post reports no photo and
	 * sends none.
	 */
	private void cleanPostData()
	{
		cameraPhoto = null;
		lastSelectedBitmap = null;
		isDanger = false;
		// mImageUri is left as it is, but the hasPhoto check in the post listener keeps its old
		// file from being attached.
		mBtnOpenCamera.setImageResource(R.drawable.comment_camera);
		mChkDanger.setChecked(false);
		mRadioGroup.clearCheck();
		mEditComment.getText().clear();
	}

	/**
	 * Only one listener is kept; a new one replaces the old, and null turns notifications off.
	 */
	public void setOnPostCommentResultListener(OnPostCommentResultListener listener)
	{
		mPostListener = listener;
	}
	
	public OnPostCommentResultListener getOnPostCommentResultListener()
	{
		return mPostListener;
	}

	/**
	 * onPostCommentSuccess gets the location copied at posting time, the logged-in user's name and
	 * the message built by SpeedConverter.getShownMessage. onPostCommentFail is called on any
	 * Volley error.
	 */
	public interface OnPostCommentResultListener
	{
		public void onPostCommentSuccess(Location commentLocation, String name, String mMessage);
		public void onPostCommentFail();
	}

    @Override
    public void onDestroy() {
        // Cancelling the last request stops Volley from delivering its callbacks, which touch the
        // views and getActivity(), after the fragment is gone.
        if(postCommentRequest != null){
            postCommentRequest.cancel();
        }
        super.onDestroy();
    }
}
