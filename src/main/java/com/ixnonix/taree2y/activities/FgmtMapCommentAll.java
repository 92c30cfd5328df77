/*
 * Builds a comment screen from two child fragments, a map and a comment post form, placed into two
 * containers. The camera follows location broadcasts, unless the launching intent supplied a fixed
 * "key_location", which turns that following off. Progress is tied to map data loading. A
 * successful post reloads the map's KML and shows the progress bar, and the bar is hidden again
 * when a STOPPING_KML broadcast arrives. The three receivers are registered in onStart and removed
 * in onStop.
 */
package com.ixnonix.taree2y.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.tools.FontTools;

import elderia.trafficdey.ui.R;

public class FgmtMapCommentAll extends Fragment{
	
	private GoogleMap mMap;
	/**
	 * Last location received from a broadcast; mCurrentLocation holds the same point, or the
	 * intent's fixed point, as a LatLng for camera updates.
	 */
	private Location mLocCurrentLocation;
	private LatLng mCurrentLocation;
	private Marker mCurrentLocationMarker;
	/**
	 * True while the camera should follow live location broadcasts; set to false once the intent
	 * provides a fixed location.
	 */
	private boolean mFlagNavigation = true;

    private ProgressBar mProgressBar;
	private boolean inits = false;
	
	public FgmtMapCommentAll() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_activity_map_comment, container, false);
		FontTools.SetFonts(rootView);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// A recreated view finds the map and post fragments its earlier view added, restored by the
		// fragment manager, and gives the post fragment its listener again.
		FgmtMapsForComment addedMap = (FgmtMapsForComment) getFragmentManager().findFragmentByTag("mapFragment");
		FgmtPostComment addedPost = (FgmtPostComment) getFragmentManager().findFragmentByTag("postFragment");
		final FgmtMapsForComment fgmtMap = addedMap != null ? addedMap : new FgmtMapsForComment();
		FgmtPostComment fgmtPost = addedPost != null ? addedPost : new FgmtPostComment();
		// The listener is set on both a new and a restored post fragment, so a successful post
		// always reaches the current map fragment.
		fgmtPost.setOnPostCommentResultListener(new FgmtPostComment.OnPostCommentResultListener() {
			
			@Override
			public void onPostCommentSuccess(Location loc,String title, String description) {
				 // report the posted comment to flurry
                FlurryAgent.logEvent("user commented from Map");
                
                // Only progress is shown here; it is hidden by the STOPPING_KML broadcast, not by
                // this callback.
                fgmtMap.loadKML();
                showProgress();
			}
			
			// A failed post leaves the map and the progress bar unchanged.
			@Override
			public void onPostCommentFail() {

				
			}
		});
		
		//add fragments
		if(addedMap == null)
			getFragmentManager()
			.beginTransaction()
			.add(R.id.fragment1Container, fgmtMap,"mapFragment")
			.add(R.id.fragment2Container, fgmtPost,"postFragment")
			.commit();

		//initalize the map variable
		mMap = fgmtMap.getMap();
		// The first time the view is built, mCurrentLocation is still null at this point. On a
		// later recreation it keeps its earlier value, and the camera jumps straight there at zoom
		// 15.
		if(mMap != null && mCurrentLocation != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, 15));	

        LocationService.startLocationService(getActivity().getApplicationContext());

		LatLng currLocationTx = null;
		// The extras bundle can be null; in that case neither a fixed location nor a geo title is
		// read.
		Bundle b = getActivity().getIntent().getExtras();
		if(b != null)
			currLocationTx = getActivity().getIntent().getExtras().getParcelable("key_location");
		if(currLocationTx != null){
			// Maps are initialised before the fixed location is stored, so camera updates built
			// later in onStart have a ready factory.
			MapsInitializer.initialize(getActivity());
			mFlagNavigation = false;
			mCurrentLocation = currLocationTx;
			
		}

        // put geo name on action bar
		if(b != null && currLocationTx == null){
			// A geo title is read only when extras exist and no fixed location was given; the cast
			// requires the host to be ActivityMapComment.
			String cgeo = getActivity().getIntent().getExtras().getString("key_current_geo");
			if(cgeo != null && !cgeo.isEmpty()){
				((ActivityMapComment)(getActivity())).getSupportActionBar().setDisplayShowTitleEnabled(true);
				((ActivityMapComment)(getActivity())).getSupportActionBar().setTitle(cgeo);	
			}
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The map fragment may have been added since onCreateView ran, so the map is looked up
		// again before each start.
		mMap = getGMap();
		// The inits flag limits this camera animation to once per fragment instance, at zoom 14.6;
		// without a map yet it waits for a later start.
		if (!inits && mCurrentLocation != null && mMap != null){
			mMap
			.animateCamera(CameraUpdateFactory.newLatLngZoom(
					mCurrentLocation, (float) 14.6));
			inits = true;
		}
		
		// Registered here, as onStop removes it, so the camera follows live location again after a
		// restart.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onReceiveLocation,
				new IntentFilter("elderia.trafficdey.ui.UPDATE_SPEED_GAUGE"));
		//register to progress bar recivers
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onLoadKMLReceiver,
                new IntentFilter("com.ixnonix.taree2y.LOADING_KML"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onStopKMLReceiver,
                new IntentFilter("com.ixnonix.taree2y.STOPPING_KML"));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Removing the receivers here keeps progress and camera updates from reaching a fragment
		// that is no longer started.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onLoadKMLReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onStopKMLReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveLocation);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onReceiveLocation);
	}

	/**
	 * The tag must match the one used when adding the map fragment in onCreateView. Null while that
	 * fragment is not added yet.
	 */
	private GoogleMap getGMap(){
			NiceSupportMapFragment  mapfragment;
			mapfragment = (NiceSupportMapFragment)
					this.getFragmentManager().findFragmentByTag("mapFragment");
			return mapfragment != null ? mapfragment.getMap() : null;
		}

	private BroadcastReceiver onReceiveLocation = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// With a fixed location from the intent, live updates are ignored so the camera stays
			// on that point.
			if(!mFlagNavigation)
				return;
			// The map may not have existed when earlier code ran, so it is looked up again on each
			// broadcast until found.
			if(mMap == null)
				mMap = getGMap();
			if(mMap != null){
				// Each update recentres the camera at zoom 15, slightly closer than the 14.6 used
				// for the first animation in onStart.
				mLocCurrentLocation = intent.getParcelableExtra("key_current_location");
				mCurrentLocation = new LatLng(mLocCurrentLocation.getLatitude(), mLocCurrentLocation.getLongitude());
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLocation, 15));}
		}
		
	};
	
	private BroadcastReceiver onLoadKMLReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent while KML data loads; it pairs with the STOPPING_KML receiver below.
			showProgress();			
		}
	};
	
	private BroadcastReceiver onStopKMLReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			hideProgress();			
		}
	};

	
	/**
	 * mProgressBar is set in onCreateView. The receivers that call these methods are registered
	 * only after that, from onStart until onStop.
	 */
	private void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);		
	}
	
	private void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}
}
