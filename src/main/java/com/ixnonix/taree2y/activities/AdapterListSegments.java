package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.SegmentViewFactory;

import java.util.ArrayList;

import elderia.servicesmodels.Segment;
import elderia.trafficdey.ui.R;

/**
 * Rows are filled by SegmentViewFactory, one Segment per row.
 */
public class AdapterListSegments extends EnhancedArrayAdapter<Segment> {

	public AdapterListSegments(Context context, ArrayList<Segment> listSegments) {
		super(context, R.layout.layout_row_segment, listSegments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_row_segment, parent, false);
		FontTools.SetFonts(row);
		SegmentViewFactory.fillSegmentViewWithSegment(row, getItem(position));
		return row;
	}
}
