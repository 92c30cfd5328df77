/*
 * Shows snapshots as radio-button rows using each snapshot's localized name, with alternating
 * white and blue backgrounds and one selected row. setCurrentSelectedRow stores the chosen
 * position and triggers a redraw. getView then checks only the button whose position matches it.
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

import elderia.servicesmodels.SnapShot;
import elderia.trafficdey.ui.R;

public class AdapterListSnapshots extends EnhancedArrayAdapter<SnapShot>{
	private int[] listColors=new int[2];
	private List<SnapShot> listNames = null;
	private int currentPosition=-1;
	
	private Context context;
	public AdapterListSnapshots(Context context, List<SnapShot> areaList) {
		// Reuses the area row layout, so the row holds the same radioButton1 view that
		// AdapterListAreas uses.
		super(context, R.layout.layout_row_list_areas,areaList);
		 this.listNames = areaList;
		 listColors[0]=R.drawable.bg_row_white;
		 listColors[1]=R.drawable.bg_row_blue;
		 this.context=context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);

		View view=inflater.inflate(R.layout.layout_row_list_areas, null);
		FontTools.SetFonts(view);
		final RadioButton RBtn=(RadioButton)view.findViewById(R.id.radioButton1);
		RBtn.setText(listNames.get(position).getNameLocale());
		RBtn.setChecked(position==currentPosition);
		// Even positions use the white drawable and odd ones the blue one; row 3, for example,
		// gets listColors[1].
		view.setBackgroundResource(listColors[position%2]);
		
		return  view;
	}

	public void setCurrentSelectedRow(int selectedRow) {
		// Negative values are ignored, so the selection cannot be reset to -1 through this method.
		if(selectedRow>=0)
		{
			// The list is redrawn only when the selection actually changes.
			if(currentPosition!=selectedRow)
				{
				currentPosition=selectedRow;
				this.notifyDataSetChanged();
				}
		}
	}

	public int getCurrentSelectedRow() {
		return currentPosition;
	}
}
