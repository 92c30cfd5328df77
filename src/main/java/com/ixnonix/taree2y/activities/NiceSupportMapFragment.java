package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that, while preventParentScrolling is set, keeps its parent (e.g. a view pager)
 * from taking the touches given to the map.
 */
public class NiceSupportMapFragment extends SupportMapFragment {

	private boolean preventParentScrolling = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout wrapper = new FrameLayout(mapView.getContext()) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				if (preventParentScrolling && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return super.dispatchTouchEvent(ev);
			}
		};
		wrapper.addView(mapView);
		return wrapper;
	}

	public void setPreventParentScrolling(boolean preventParentScrolling) {
		this.preventParentScrolling = preventParentScrolling;
	}
}
