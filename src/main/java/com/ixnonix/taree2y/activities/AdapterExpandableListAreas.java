/*
 * Drives an expandable list with three fixed groups: search results from mEdges, current-city
 * areas from mAreas, and other cities from mRelativeAreas. Only the other-cities group draws a
 * visible header. The first two groups inflate dumy_view, so their children appear without a
 * titled header. getChild returns either an Area or an Edge, and getChildView picks the row layout
 * by that type. addAll and addSearchResults replace the lists, and only addSearchResults redraws.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.FontTools;

import java.util.ArrayList;
import java.util.List;

import elderia.servicesmodels.Area;
import elderia.servicesmodels.Edge;
import elderia.servicesmodels.RelativeAreasResponse;
import elderia.trafficdey.ui.R;

public class AdapterExpandableListAreas extends BaseExpandableListAdapter
{

	private List<Area> mAreas;
	/**
	 * Starts empty because the constructor does not set it, so the search group has no children
	 * until addSearchResults is called.
	 */
	private List<Edge> mEdges = new ArrayList<Edge>();
	private List<Area> mRelativeAreas;
	private Context mContext;
	private boolean mShowSearchAreaRow;
	private boolean mShowCurrentLocationRow;
	private ProgressBar mBar;
	private int[] listColors = new int[2];
	public static final int SEARCH_RESULTS = 0;
	public static final int CURRENT_CITY_ROW = 1;
	public static final int OTHER_CITIES = 2;
	private int mGroups[] = { R.string.search_result, R.string.current_city, R.string.other_cities };
	/**
	 * Always 3, so every group is reported even when it has no children.
	 */
	private int mGroupCount = mGroups.length;

	/**
	 * The response's Areas and Cities lists are stored by reference, so clear and remove change
	 * those same lists. A non-null bar is hidden when the adapter is created.
	 */
	public AdapterExpandableListAreas(Context context, RelativeAreasResponse data, boolean aShowCurrentLocationRow, boolean aShowSearchAreaRow, ProgressBar bar, FgmtAreas fragmentAreas)
	{
		this.mBar = bar;
		if (this.mBar != null)
		{
			mBar.setVisibility(View.INVISIBLE);
		}
		this.mAreas = data.Areas;
		this.mRelativeAreas = data.Cities;
		mContext = context;
		mShowCurrentLocationRow = aShowCurrentLocationRow;
		mShowSearchAreaRow = aShowSearchAreaRow;
		listColors[0] = R.drawable.bg_row_white;
		listColors[1] = R.drawable.bg_row_blue;
	}

	@Override
	public int getGroupCount()
	{
		return mGroupCount;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int ret = 0;

		switch (groupPosition)
		{
		case SEARCH_RESULTS:
			ret = this.mEdges.size();
			break;
		case CURRENT_CITY_ROW:
			ret = mAreas.size();
			break;
		case OTHER_CITIES:
			ret = mRelativeAreas.size();
			break;
		}
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mGroups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Any group position other than 0 or 1 falls through to the other-cities list.
		return groupPosition == SEARCH_RESULTS ? mEdges.get(childPosition) : groupPosition == CURRENT_CITY_ROW ? mAreas.get(childPosition) : mRelativeAreas.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View v;
		LayoutInflater infalInflater = LayoutInflater.from(mContext);
		// Only OTHER_CITIES lies above CURRENT_CITY_ROW, so only that group gets a titled header.
		if (groupPosition > CURRENT_CITY_ROW)
		{
			v = infalInflater.inflate(R.layout.layout_areas_row_group, parent, false);
			com.ixnonix.taree2y.tools.FontTools.SetFonts(v);
			TextView txtGroupName = (TextView) v.findViewById(R.id.txtCompetitionType);
			txtGroupName.setText(mGroups[groupPosition]);
		}
		else
		{
			v = infalInflater.inflate(R.layout.dumy_view, parent, false);
		}
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		Object object = this.getChild(groupPosition, childPosition);
		if (object instanceof Area)
		{
			Area usedArea = (Area) object;

			View childview = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_row_list_areas, null);
			FontTools.SetFonts(childview);
			RadioButton radio = (RadioButton) childview.findViewById(R.id.radioButton1);
			radio.setText(usedArea.getAreaLocale());
			// Rows alternate white and blue by child index: even indexes are white, odd indexes
			// are blue.
			childview.setBackgroundResource(listColors[childPosition % 2]);
			return childview;
		}
		else if (object instanceof Edge)
		{
			Edge edge = (Edge) object;
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.layout_row_search_results, parent, false);
			FontTools.SetFonts(convertView);
			TextView txtResult = (TextView) convertView.findViewById(R.id.txtResult);
			// Distances under 1 are shown as metres by multiplying by 1000, so 0.5 becomes "500.0"
			// plus the metre label; 2.5 stays "2.5" plus the km label.
			String kmStr = edge.getDistance() < 1 ? edge.getDistance() * 1000.0 + convertView.getContext().getString(R.string.meter) : edge.getDistance() + convertView.getContext().getString(R.string.kmeter);
			txtResult.setText(edge.getNameLocale() + " - " + edge.getAreaNameLocale() + " (" + kmStr + ")");
		}
		// For an Edge this returns the newly inflated row; for any other type it returns the
		// convertView it was given.
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Empties the shared lists in place without notifying, so the caller must trigger the redraw.
	 */
	public void clear()
	{
		mRelativeAreas.clear();
		mAreas.clear();
	}

	public void addAll(RelativeAreasResponse response)
	{
		// Swaps in the new lists without notifying observers.
		mAreas = response.Areas;
		mRelativeAreas = response.Cities;
	}

	public void addSearchResults(List<Edge> edges)
	{
		mEdges = edges;
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the area from both lists, since it may be in either one; this does not notify
	 * either.
	 */
	public void remove(Area area)
	{
		mAreas.remove(area);
		mRelativeAreas.remove(area);

	}
}
