/*
 * Shows areas as radio-button rows, optionally followed by extra rows taken from a string filter
 * list, with one row marked as the current selection. getCount adds the filter entries to the area
 * count, and getView picks either the area name or a filter entry by position. The selected
 * position lives in currentPosition. setCurrentSelectedRow updates it and redraws the list, while
 * getView reads it to tick the matching radio button.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.List;

import elderia.servicesmodels.Area;
import elderia.trafficdey.ui.R;

public class AdapterListAreas extends EnhancedArrayAdapter<Area> {
	/**
	 * Two drawable ids, white then blue, indexed by position parity to alternate the row
	 * backgrounds.
	 */
	private int[] listColors = new int[2];
	private List<Area> listNames = null;
	/**
	 * -1 means no row is selected yet.
	 */
	private int currentPosition = -1;

	private String[] mFilterList = null;
	private Context context;

	public AdapterListAreas(Context context, List<Area> areaList) {
		super(context, R.layout.layout_row_list_areas, areaList);
		this.listNames = areaList;
		listColors[0] = R.drawable.bg_row_white;
		listColors[1] = R.drawable.bg_row_blue;
		this.context = context;
	}

	public void setFilterList(String[] filterList) {
		mFilterList = filterList;
	}

	@Override
	public int getCount() {
		// With 5 areas and a 2-entry filter list the count is 7. In getView, positions 5 and 6
		// then map to filter entries 0 and 1.
		return (mFilterList != null ? super.getCount() + mFilterList.length
				: super.getCount());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_row_list_areas, null);
		FontTools.SetFonts(view);
		RadioButton radioBut = (RadioButton) view
				.findViewById(R.id.radioButton1);
		// Rows past the areas show the filter's entries.
		radioBut.setText(position < listNames.size() ? listNames.get(position).getAreaLocale()
				: mFilterList[position - listNames.size()]);

		// Only the stored position is checked, so selecting a row unchecks the previous one on the
		// next redraw.
		radioBut.setChecked(position == currentPosition);

		// alternate row backgrounds
		view.setBackgroundResource(listColors[position % 2]);
		return view;
	}

	public void setCurrentSelectedRow(int selectedRow) {
		// Negative values are ignored, so the selection cannot be cleared back to -1 here. An
		// unchanged row skips the redraw.
		if (selectedRow >= 0 && currentPosition != selectedRow) {
			currentPosition = selectedRow;
			this.notifyDataSetChanged();
		}
	}

	public int getCurrentSelectedRow() {
		return currentPosition;
	}

}
