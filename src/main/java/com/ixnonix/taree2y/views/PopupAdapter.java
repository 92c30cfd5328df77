/*
 * Supplies Google Maps info-window content for markers by inflating a popup layout, applying the
 * app fonts, and filling it with the marker's title and snippet. Returning null from getInfoWindow
 * keeps the map's default frame, so only the inner content is replaced.
 */
package com.ixnonix.taree2y.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.ixnonix.taree2y.tools.FontTools;

import elderia.trafficdey.ui.R;

public class PopupAdapter implements GoogleMap.InfoWindowAdapter {
    
    LayoutInflater inflater = null;
    
    public PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }
    
    @Override
    public View getInfoWindow(Marker marker) {
        return(null);
    }
    
    @Override
    public View getInfoContents(Marker marker) {
        // With neither a title nor a snippet it returns null, and the map falls back to its
        // default contents. When only one of the two is missing, its view is set to GONE so it
        // takes no space.
        View popup = null;
        
        if ((marker.getTitle() != null) || (marker.getSnippet() != null)) {
            popup = inflater.inflate(R.layout.popup, null);
            FontTools.SetFonts(popup);
            
            TextView tv = (TextView) popup.findViewById(com.facebook.android.R.id.title);
            
            if (marker.getTitle() == null) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(marker.getTitle());
            }
            
            tv = (TextView) popup.findViewById(R.id.snippet);
            
            if (marker.getSnippet() == null) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setText(marker.getSnippet());
            }
        }
        
        return(popup);
    }
}
