/*
 * Fills the navigation drawer from the drawerList string array, pairing each entry by position
 * with an icon from drawableIcons and an optional badge count from notifications. The
 * notifications array is held by reference, so the increment and set methods change it in place
 * and then redraw. Positions past the array's end get no badge. The logout entry is found by its
 * text and stays hidden until showLogout(true).
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;

import elderia.trafficdey.ui.R;

public class AdapterDrawer extends EnhancedArrayAdapter<String>
{
	private String[]		values					= null;
	private Integer[]			notifications			= null;
	private Context				context;
	private boolean				mShowLogout				= false;
	/**
	 * Indexed by drawer position, so its order must follow drawerList; a position beyond its
	 * length throws ArrayIndexOutOfBoundsException in getView.
	 */
	private int[]				drawableIcons			= { R.drawable.menu_notifications, R.drawable.compicon,R.drawable.menu_settings, R.drawable.mainmenu_help2, R.drawable.menu_logout };

	public AdapterDrawer(Context context, Integer[] notifications)
	{
		super(context, R.layout.layout_row_route, context.getResources().getStringArray(R.array.drawerList));
		this.context = context;
		this.notifications = notifications;
		this.values = context.getResources().getStringArray(R.array.drawerList);
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_row_drawer_list, null);
		FontTools.SetFonts(v);
		// The logout row is matched by its text rather than its index, so it is hidden correctly
		// wherever it sits in the array.
		if (values[position].equals(context.getString(R.string.log_out)))
		{
			v.setVisibility(mShowLogout ? View.VISIBLE : View.GONE);
		}
		TextView txtTypeName = (TextView) v.findViewById(R.id.txtCompetitionType);
		txtTypeName.setText(values[position]);
		// Positions 0, 2 and 5 get the light background; all other positions get the dark one.
		if ((position == 0) || (position == 2) || (position == 5))
		{
			v.setBackgroundResource(R.drawable.bg_row_drawer_light);
		}
		else
		{
			v.setBackgroundResource(R.drawable.bg_row_drawer_dark);
		}

		TextView txtNotNumber = (TextView) v.findViewById(R.id.txtCompetitionTime);
		if (position < notifications.length)
		{
			// Null, zero and negative counts all hide the badge. INVISIBLE keeps its space in the
			// row, so the layout does not shift.
			if ((notifications[position] == null) || (notifications[position] <= 0))
			{
				// make it invisible
				txtNotNumber.setVisibility(View.INVISIBLE);
			}
			else
			{
				// set value and visible
				txtNotNumber.setText("" + notifications[position]);
				txtNotNumber.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			txtNotNumber.setVisibility(View.INVISIBLE);
		}

		ImageView viewIcon = (ImageView) v.findViewById(R.id.imageView1);
		viewIcon.setImageResource(drawableIcons[position]);

		return v;
	}

	public void incrementNotificationAtPosition(int position, int i)
	{
		if (position < notifications.length)
		{
			// A negative stored count means no count, so the increment replaces it instead of
			// adding. For example, -1 incremented by 3 becomes 3, while 2 becomes 5.
			if (notifications[position] < 0)
			{
				notifications[position] = i;
			}
			else
			{
				notifications[position] += i;
			}

			this.notifyDataSetChanged();
		}
	}

	public void setNotificationAtPosition(int position, int notificationNo)
	{
		if (position < notifications.length)
		{
			notifications[position] = notificationNo;
			this.notifyDataSetChanged();
		}
	}

	public void showLogout(boolean showLogout)
	{
		// Redraws only when the value actually changes.
		if ( showLogout != mShowLogout )
		{
			mShowLogout = showLogout;
			this.notifyDataSetChanged();	
		}
		
	}
}
