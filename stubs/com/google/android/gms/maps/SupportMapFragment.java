/*
 * Stand-in for Google Play services (the map renderer), not the real library.
 *
 * A support Fragment whose view is a plain FrameLayout (nothing is drawn). getMap() is non-null
 * for as long as the fragment exists; the map learns the view's size and density from the view.
 * Subclasses may override onCreateView and call super.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater != null ? inflater.getContext() : getActivity();
        FrameLayout view = new FrameLayout(context);
        final GoogleMap googleMap = getMap();
        googleMap.setDensity(view.getResources().getDisplayMetrics().density);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                googleMap.setViewSize(right - left, bottom - top);
            }
        });
        return view;
    }
}
