/*
 * Shows the comments for a route or a main street in a pull-to-refresh list, and lets a logged-in
 * user start posting one or attach a photo. getComments picks either a route request or a
 * main-street request, and the shared Volley listeners parse the reply into mCommentsData and
 * switch among the loading, empty, error and data states drawn by the show methods. Local
 * broadcasts carry the route's segments and the last reported segment id. The post controls become
 * visible only when that id, held in ReportingConstants, matches one of mSegments. Camera and
 * gallery results come back through onActivityResult, which keeps the decoded bitmap and shows a
 * 75dp-wide version on the camera button.
 */
package com.ixnonix.taree2y.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dd.processbutton.iml.ActionProcessButton;
import com.flurry.android.FlurryAgent;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.services.GetCommentsRequest;
import com.ixnonix.taree2y.services.GetMainStreetSegment;
import com.ixnonix.taree2y.services.GetStreetCommentsRequest;
import com.ixnonix.taree2y.services.utils.ServiceParser;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.CustomRadioGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elderia.servicesmodels.Routes;
import elderia.servicesmodels.Segment;
import elderia.servicesmodels.SegmentComments;
import elderia.trafficdey.ui.R;
import elderia.trafficdey.ui.Taree2yApplication;

public class FgmtStreetComments extends Fragment {

    /**
     * Tag whose queued requests onDestroy cancels.
     */
    private static final String COMMENT_TAG = "comment_request";
    /**
     * Action of the local broadcast whose "data" extra replaces cameraPhoto.
     */
    public static final String ACTION_IMAGE_CHANGED = "com.ixnonix.taree2y.IMAGE_CHANGED";
    private static final boolean ISDEBUG = false;
    private ListView mListComments;
    private TextView mTxtError;
    private View postCommentlyt;
    private CheckBox mChkDanger;
    /**
     * Last parsed comment list. It is a field, so it survives view recreation, and
     * getComments(false) returns without a request while it is non-null and a route is set.
     */
    private List<SegmentComments> mCommentsData;
    private AdapterListComments mAdapterListComments;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Argument key for the serialized Routes object; when it is absent mCurrentRoute is null and
     * only the main-street request can run.
     */
    public static final String KEY_ROUTE = "key_route";
    private Routes mCurrentRoute;
    /**
     * Segments of the current route, parsed from the segments broadcast; null until a broadcast
     * carries them.
     */
    private List<Segment> mSegments;

    private BroadcastReceiver onReceiveImageChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the bitmap is stored; the camera button image is left as it is.
            cameraPhoto = intent.getParcelableExtra("data");
        }
    };
    private BroadcastReceiver onReceiveCurrentSegIdChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {


                // Any missing piece, such as no segments yet or no reported segment id, hides the
                // post controls.
                if ((mSegments == null||ReportingConstants.lastSegId==null||ReportingConstants.lastSegId.equals("")) ) {
                    postCommentlyt.setVisibility(View.GONE);
                } else {
                    String lastSegid = ReportingConstants.lastSegId;
                    if (lastSegid != null) {

                        boolean isFound = false;

                        // Linear search by id: the first match shows the controls and stops, and
                        // no match hides them.
                        for (Segment s : mSegments) {
                            if (s.getId().equals(lastSegid)) {
                                postCommentlyt.setVisibility(View.VISIBLE);
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound)
                            postCommentlyt.setVisibility(View.GONE);
                    } else
                        postCommentlyt.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // An exception thrown while matching is printed, and any visibility already set
                // stays as it was.
                e.printStackTrace();
            }
        }
    };

    private BroadcastReceiver onReceiveSegments = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Comments are reloaded before the extra is checked, so even a broadcast without
            // segments sends a fresh request.
            String mCurrentRouteSegmentsString = intent
                    .getStringExtra("key_route_segments");
            getComments(true);

            // Without the extra, mSegments and the post controls keep their previous state.
            if (mCurrentRouteSegmentsString != null) {
                // Replaces mSegments, which onReceiveCurrentSegIdChange then reuses for later
                // segment-id broadcasts.
                mSegments = ServiceParser
                        .getSegments(mCurrentRouteSegmentsString);

                if (ReportingConstants.lastSegId == null
                        || ReportingConstants.lastSegId.equals("")) {
                    postCommentlyt.setVisibility(View.GONE);
                } else {

                    String lastSegid = ReportingConstants.lastSegId;
                    if (lastSegid != null) {


                        boolean isFound = false;
                        for (Segment s : mSegments) {
                            if (s.getId().equals(lastSegid)) {
                                postCommentlyt.setVisibility(View.VISIBLE);
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound)
                            postCommentlyt.setVisibility(View.GONE);
                    } else
                        postCommentlyt.setVisibility(View.GONE);
                }
            }

        }
    };




    /**
     * Starts a full-size camera capture into a timestamped file in the public Pictures directory
     * and remembers that file's path.
     */
    static class CameraHelper {

        private void dispatchTakePictureIntent(Fragment fragment) {


            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            // When no installed activity can handle the capture intent, nothing is started.
            if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {

                File photoFile = null;
                // If the file cannot be created, photoFile stays null and the camera is not
                // launched.
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File

                }

                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    // The result arrives in this fragment's onActivityResult with request code 13.
                    fragment.startActivityForResult(takePictureIntent,
                            REQUEST_TAKE_PHOTO);
                }
            }
        }

        static final int REQUEST_TAKE_PHOTO = 13;
        String mCurrentPhotoPath;

        public String getCurrentPhotoPath() {
            return mCurrentPhotoPath;
        }

        private File createImageFile() throws IOException {

            // The timestamp is to the second, and createTempFile also inserts its own generated
            // characters between the prefix and the .jpg suffix.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(imageFileName,".jpg",storageDir);


            // The stored path carries a "file:" prefix, unlike the plain absolute path of the
            // returned File.
            mCurrentPhotoPath = "file:" + image.getAbsolutePath();
            return image;
        }
    }

    /**
     * The three local receivers registered here are unregistered in onDestroyView, so a view made
     * again registers them once more and none runs while there is no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_comments,
                container, false);
        FontTools.SetFonts(rootView);
        commentPostContainer = (ViewGroup) rootView.findViewById(R.id.commentPostContainer);
        swipeContainer = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        swipeContainer.setColorScheme(R.color.tblueactionbar,
                R.color.tbluebuttonnotselected, R.color.tbluebuttonselected,
                R.color.tbluelightlistdrawer);
        // Pulling down always bypasses the cached list.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getComments(true);
            }
        });

        mListComments = (ListView) rootView.findViewById(R.id.listComments);
        // Starts empty; onReceiveComments fills it.
        mAdapterListComments = new AdapterListComments(getActivity(),
                new ArrayList<SegmentComments>());

        mListComments.setAdapter(mAdapterListComments);
        // The fragment must be created with an arguments Bundle; a missing KEY_ROUTE only yields a
        // null route.
        mCurrentRoute = (Routes) getArguments().getSerializable(KEY_ROUTE);
        btnPostComment = (ActionProcessButton) rootView
                .findViewById(R.id.btnPostComment);
        btnPostComment.setMode(ActionProcessButton.Mode.ENDLESS);
        btnPostComment.setProgress(0);

        btnPostComment.setOnClickListener(onBtnPostClickListener);
        // This error text also retries on click, and the show methods find the same view by id to
        // toggle it.
        mTxtError = (TextView) rootView.findViewById(R.id.txtCompetitionTime);
        mTxtError.setOnClickListener(onTxtErrorClickListener);
        mChkDanger = (CheckBox) rootView.findViewById(R.id.chkboxDanger);
        editTextComment = (EditText) rootView
                .findViewById(R.id.editTextComment);

        // Tapping the comment field opens ActivityMapComment rather than typing here, the same as
        // the post button.
        editTextComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentOpenMapComment = new Intent(getActivity(),
                        ActivityMapComment.class);
                startActivity(intentOpenMapComment);
            }
        });

        commentPostContainer = (RelativeLayout) rootView
                .findViewById(R.id.commentPostContainer);
        stateGroup =  (CustomRadioGroup) rootView.findViewById(R.id.groupstate);
        dangerContainer = (ViewGroup) rootView
                .findViewById(R.id.dangerphotoContainer);


        final View rootViewForLayout = rootView;


        // Show the comment controls while the soft keyboard takes up the screen
        rootViewForLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = rootViewForLayout.getRootView()
                                .getHeight() - rootViewForLayout.getHeight();
                        // 250dp in pixels. At density 2.0 this is 500px, so a 1800px window around
                        // a 1200px fragment root (difference 600) shows the controls, and a
                        // difference of 100 hides them.
                        int refVal = px(250);
                        if (heightDiff > refVal) {
                            showComment();
                        } else {
                            hideComment();
                        }

                    }

                });

        // Clicking the camera button opens a chooser between camera capture and gallery pick.
        btnCamera = (ImageView) rootView.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(cameraListener);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                onReceiveImageChanged,
                new IntentFilter(ACTION_IMAGE_CHANGED));

        // Changes to the reported segment id arrive on this action.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(
                        onReceiveCurrentSegIdChange,
                        new IntentFilter("elderia.trafficdey.ui.RECEIVED_REPORT"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                onReceiveSegments,
                new IntentFilter(
                        "com.ixnonix.taree2y.RECEIVE_ROUTE_SEGMENTS"));


        postCommentlyt = rootView.findViewById(R.id.relativelyt);


        // Post controls start hidden and are shown only by the two segment receivers on a match.
        postCommentlyt.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
         // Cached data is allowed here, so with mCommentsData already set and a route present no
         // request is sent.
         if(LoginConst.isLoggedIn())
             getComments(false);


    }

    private View.OnClickListener onTxtErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(LoginConst.isLoggedIn())
                getComments(true);
        }
    };

    /**
     * Loads comments for the current route, or for a main street when there is no route;
     * ignoreCache forces a request even when mCommentsData is set. A logged-out user gets the
     * error state and no request.
     */
    private void getComments(boolean ignoreCache) {


        if(!LoginConst.isLoggedIn()){
            swipeContainer.setRefreshing(false);
            showError();
            return;
        }


        // Entered when the cache may be used or there is no route. For example, no route,
        // ignoreCache true and key_mode MODE_MAINSTREET send the main-street request. Cached data
        // with ignoreCache false returns with nothing sent and leaves the views as they are.
        if ((mCommentsData != null && !ignoreCache)||mCurrentRoute==null) {
            // Without a route, only the main street comments can be loaded
            if ((mCommentsData == null || ignoreCache)
                    && this.getActivity().getIntent().getIntExtra("key_mode",0) == ActivityStreet.MODE_MAINSTREET) {
                // Assumes the activity intent has extras; key_route_id supplies the id for the
                // street URL.
                String id = this.getActivity().getIntent().getExtras().getString("key_route_id");
                String url = GetStreetCommentsRequest.getStreetCommentsUrlRequest(id);

                // Uses the same listeners as the route request, so both sources fill the same
                // list.
                Request<String> getMainStreetCommentsRequest = new GetMainStreetSegment(url,		onReceiveComments,onErrorReceiveComments);
                Taree2yApplication.getApplication().getRequestQueue().add(getMainStreetCommentsRequest);

                showLoading();
            }
            return;
        }

        // RouteGuide is turned into a String by concatenation, and the user id is read from
        // LoginConst.loginResult.
        Request<String> getCommentsRequest = new GetCommentsRequest(
                mCurrentRoute.RouteGuide + "",
                LoginConst.loginResult.UserId,
                onReceiveComments, onErrorReceiveComments);

        Taree2yApplication.getApplication().getRequestQueue()
                .add(getCommentsRequest);


        // showLoading clears the list, so old comments disappear until the reply arrives.
        showLoading();
    }

    private Response.Listener<String> onReceiveAddComments = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            FlurryAgent.logEvent("on user add comment from comments fragment");
            btnPostComment.setProgress(100);
            getComments(true);

            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.CommentPostedSuccessfully),
                    Toast.LENGTH_LONG).show();
        }
    };
    private Response.ErrorListener onErrorReceiveAddComments = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {


            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.erroroccured), Toast.LENGTH_LONG)
                    .show();

            btnPostComment.setProgress(-1);

        }
    };
    private void hideKeyboad() {
        RelativeLayout mainLayout = (RelativeLayout) getView().findViewById(
                R.id.dumyID);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);

    }

    private Response.Listener<String> onReceiveComments = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // The refresh spinner stops even when the view is gone.
            swipeContainer.setRefreshing(false);
            // A reply arriving after the view is destroyed is dropped, and mCommentsData is not
            // updated then.
            if(FgmtStreetComments.this.getView()!=null) {
                mCommentsData = ServiceParser.getComments(response);


                // A null or an empty list both show the empty text.
                if (mCommentsData == null || mCommentsData.isEmpty()) {

                    showEmpty();
                } else {

                    showData();
                    // Clearing before addAll makes a refresh replace the list instead of appending
                    // to it.
                    mAdapterListComments.clear();
                    mAdapterListComments.addAll(mCommentsData);
                }
            }
        }
    };
    private Response.ErrorListener onErrorReceiveComments = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            swipeContainer.setRefreshing(false);
            // The toast is shown before the view check, while the error state needs both the
            // activity and the view.
            Logger.showToast(error.getMessage(), getActivity());


            if(getActivity()!=null&&FgmtStreetComments.this.getView()!=null)
                showError();

        }
    };
    private EditText editTextComment;
    private ActionProcessButton btnPostComment;
    private ViewGroup commentPostContainer, dangerContainer;
    private CustomRadioGroup stateGroup;

    /**
     * Converts dp to pixels for the current display and truncates toward zero; 75dp at density 1.5
     * gives 112.
     */
    private int px(float dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
    }

    private void toggleCommentControlsVisibility() {
        if (stateGroup.getVisibility() == View.GONE) {
            showComment();

        } else {
            hideComment();
        }
    }

    /**
     * The state radio group and the danger/photo container are always shown or hidden together.
     */
    private void showComment() {
        stateGroup.setVisibility(View.VISIBLE);
        dangerContainer.setVisibility(View.VISIBLE);
    }

    private void hideComment() {
        stateGroup.setVisibility(View.GONE);
        dangerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {

        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {

        }

    }

    private ImageView btnCamera;
    /**
     * Request codes told apart in onActivityResult: 1 for camera and 2 for gallery.
     */
    private static int TAKE_PICTURE = 1;
    private static int SELECT_FROM_GALLERY = 2;
    private static final int CAM_REQUREST = 13;
    /**
     * Uri of the last camera output file or the last gallery pick; the camera branch of
     * onActivityResult reads it back.
     */
    private Uri imageUri;
    /**
     * Bitmap shown on the camera button after a pick, or the one taken from the image-changed
     * broadcast.
     */
    private Bitmap cameraPhoto;
    private CameraHelper camHelper;
    private View.OnClickListener onBtnCameraClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            takePhoto(null);
        }
    };

    /**
     * Positive button captures with takePhoto; negative button opens the gallery picker for
     * SELECT_FROM_GALLERY.
     */
    private View.OnClickListener cameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder cameraOptions = new AlertDialog.Builder(getActivity());

            cameraOptions.setMessage(getString(R.string.pickSource));

            cameraOptions.setPositiveButton(getString(R.string.camera),

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           takePhoto(null);
                        }
                    });

            cameraOptions.setNegativeButton(getString(R.string.gallery),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, SELECT_FROM_GALLERY);
                        }
                    });

            cameraOptions.show();

        }


    };

    /**
     * Bitmap as decoded, before any scaling; cameraPhoto holds the version shown on the button.
     */
    private Bitmap lastSelectedBitmap = null;
    private String currentPhotoPath = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE && resultCode == getActivity().RESULT_OK) {

            // A camera app that wrote to the output file may still answer with an Intent, one
            // without the "data" extra.
            if (data != null && data.hasExtra("data")) {

                // The extra's bitmap goes onto the button without scaling.
                cameraPhoto = (Bitmap) data.getExtras().get("data");
                lastSelectedBitmap = cameraPhoto;
                btnCamera.setImageBitmap(cameraPhoto);

            } else {

                // The camera wrote the full picture to imageUri
                Uri selectedImage = imageUri;
                // Observers of the Uri are notified before the image is read back.
                getActivity().getContentResolver().notifyChange(selectedImage,
                        null);
                ContentResolver cr = getActivity().getContentResolver();
                Bitmap bitmap;
                try {
                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(
                            cr, selectedImage);
                    lastSelectedBitmap = bitmap;
                    // Width is fixed at px(75) and height keeps the aspect ratio in integer
                    // arithmetic: with px(75)=150, a 4000x3000 photo becomes 150x112.
                    bitmap = Bitmap.createScaledBitmap(bitmap, px(75), px(75)
                            * bitmap.getHeight() / bitmap.getWidth(), true);
                    cameraPhoto = bitmap;
                    btnCamera.setImageBitmap(bitmap);

                } catch (Exception e) {
                    // Any failure to read or scale leaves the previous button image and shows a
                    // generic error.
                    Toast.makeText(getActivity(), getString(R.string.erroroccured), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SELECT_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            // The picked content Uri also replaces imageUri.
            Uri selectedImage = data.getData();

            imageUri = selectedImage;
            ContentResolver cr = getActivity().getContentResolver();
            Bitmap bitmap;
            try {
                bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr,selectedImage);
                // getBitmap gives null for a file it can't decode.
                if (bitmap == null)
                    throw new IOException("Cannot decode " + selectedImage);
                lastSelectedBitmap = bitmap;
                // Same width-fixed scaling as the camera branch.
                bitmap = Bitmap.createScaledBitmap(bitmap, px(75), px(75) * bitmap.getHeight() / bitmap.getWidth(), true);
                cameraPhoto = bitmap;
                btnCamera.setImageBitmap(bitmap);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.erroroccured), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.erroroccured), Toast.LENGTH_LONG).show();
            }

        }


    }

    public void takePhoto(View view) {
        // Captures into a fixed Pic.jpg at the root of external storage, so each capture
        // overwrites the last; imageUri remembers it for onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(
                Environment.getExternalStorageDirectory(),  "Pic.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photo));
        imageUri = Uri.fromFile(photo);
        // TAKE_PICTURE is the code onActivityResult matches for this result.
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged COMMENT_TAG before the fragment goes away.
        Taree2yApplication.getApplication().getRequestQueue()
                .cancelAll(COMMENT_TAG);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveImageChanged);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveCurrentSegIdChange);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveSegments);
    }

    /**
     * The post button opens ActivityMapComment; no request is built here.
     */
    View.OnClickListener onBtnPostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {



            Intent intentOpenMapComment = new Intent(getActivity(),ActivityMapComment.class);
            startActivity(intentOpenMapComment);
        }
    };

    /**
     * Loading state: clears the list, shows the spinner and hides both texts. All four show
     * methods use getView(), so they need a live view.
     */
    private void showLoading() {
        mAdapterListComments.clear();
        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) getView().findViewById(
                R.id.txtCompetitionType);
        TextView txtError = (TextView) getView().findViewById(
                R.id.txtCompetitionTime);

        progress.setVisibility(View.VISIBLE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
    }

    /**
     * Error state: the visible text is the one that retries when clicked.
     */
    private void showError() {
        mAdapterListComments.clear();
        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) getView().findViewById(
                R.id.txtCompetitionType);
        TextView txtError = (TextView) getView().findViewById(
                R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state, used when a reply holds no comments.
     */
    private void showEmpty() {
        mAdapterListComments.clear();
        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) getView().findViewById(
                R.id.txtCompetitionType);
        TextView txtError = (TextView) getView().findViewById(
                R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);
    }

    /**
     * Leaves the adapter untouched; onReceiveComments fills it right after this call.
     */
    private void showData() {
        ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progressBar1);
        TextView txtEmpty = (TextView) getView().findViewById(
                R.id.txtCompetitionType);
        TextView txtError = (TextView) getView().findViewById(
                R.id.txtCompetitionTime);

        progress.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
    }
}
