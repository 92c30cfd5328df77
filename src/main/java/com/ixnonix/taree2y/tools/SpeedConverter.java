/*
 * Maps a reported speed, optionally flagged as danger, to display resources: colours, small
 * drawables, border backgrounds, state strings and message text, all using the same four bands. It
 * also turns a chosen state or radio button back into a representative speed (50, 30 or 10) that
 * falls inside the matching band. speedStates holds one prebuilt SpeedStateModel per band, and
 * getStateModelFromSpeed picks among them. Building those models calls back into this class's id
 * helpers during static initialisation.
 */
package com.ixnonix.taree2y.tools;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import elderia.trafficdey.ui.R;

/**
 * Speeds map to fixed bands: <= 0 no data, 1–19 bad, 20–39 okay, 40 and up good (the THRESHOLD_*
 * constants). The sample speeds in speedStates lie inside these bands.
 */
public class SpeedConverter
{
	/**
	 * Every helper tests these thresholds in the same order, so changing one shifts every mapping
	 * at once. Each boundary value belongs to the upper band; for example, 20 is okay.
	 */
	public static final int THRESHOLD_HIGH_SPEED = 40;
	public static final int THRESHOLD_MED_SPEED = 20;
	public static final int THRESHOLD_LOW_SPEED = 0;

	/**
	 * Codes accepted by getSpeedFromState. Any other value maps to -1, which falls in the no data
	 * band.
	 */
	public static final int STATE_GOOD = 0;
	public static final int STATE_OKAY = 1;
	public static final int STATE_BAD = 2;

	/**
	 * The models are built with isDanger false, so none of them carries the danger string.
	 */
	public static SpeedStateModel[] speedStates = new SpeedStateModel[4];

	static
	{
		speedStates[0] = new SpeedStateModel(-1, false);// NoData
		speedStates[1] = new SpeedStateModel(19, false);// Bad
		speedStates[2] = new SpeedStateModel(21, false);// Okay
		speedStates[3] = new SpeedStateModel(41, false);// Good
	}

	/**
	 * Combines the state label with the free text. Both present gives "label - message", only one
	 * gives that one alone, and neither gives null. A speed of 0 or below without danger produces
	 * no label.
	 */
	public static String getShownMessage(int speed, boolean isDanger, String message, Resources res)
	{
		String shownMessage = null;
		String speedState = getStateStringFromSpeedNoDataEmpty(speed, isDanger, res);

		if (speedState == null || speedState.equals(""))
		{
			if (message == null || message.equals(""))
			{
				shownMessage = null;
			}
			else
			{
				shownMessage = message;
			}
		}
		else
		{
			shownMessage = speedState;
			if (!(message == null || message.equals("")))
			{
				shownMessage += " - " + message;
			}
		}
		return shownMessage;
	}

	/**
	 * isDanger is ignored here. The result is one of the shared speedStates instances chosen by
	 * band, so speeds 25 and 39 return the same object.
	 */
	public static SpeedStateModel getStateModelFromSpeed(int speed,
			boolean isDanger)
	{
		SpeedStateModel state = null;

		if (speed <= THRESHOLD_LOW_SPEED)// NoData
		{
			state = speedStates[0];
		}
		else if (speed < THRESHOLD_MED_SPEED)// Bad
		{
			state = speedStates[1];
		}
		else if (speed < THRESHOLD_HIGH_SPEED)// Okay
		{
			state = speedStates[2];
		}
		else
		// Good
		{
			state = speedStates[3];
		}
		return state;
	}

	public static int getDrawableSmallFromSpeed(int speed)
	{
		int resource = R.drawable.grey_small;
		if (speed <= THRESHOLD_LOW_SPEED)
			resource = R.drawable.grey_small;
		else if (speed < THRESHOLD_MED_SPEED)
			resource = R.drawable.red_small;
		else if (speed < THRESHOLD_HIGH_SPEED)
			resource = R.drawable.yellow_small;
		else
			resource = R.drawable.green_small;
		return resource;
	}

	/**
	 * Returns a border background per band. The okay band uses the good border and the good band
	 * uses the great border, matching the colour names used elsewhere.
	 */
	public static int getStateBGIdFromSpeed(int speed)
	{
		int drawableId = R.drawable.round_corner_border_noinfo;
		if (speed <= THRESHOLD_LOW_SPEED)
			drawableId = R.drawable.round_corner_border_noinfo;
		else if (speed < THRESHOLD_MED_SPEED)
			drawableId = R.drawable.round_corner_border_bad;
		else if (speed < THRESHOLD_HIGH_SPEED)
			drawableId = R.drawable.round_corner_border_good;
		else
			drawableId = R.drawable.round_corner_border_great;
		return drawableId;
	}

	/**
	 * Returns a speed inside the band for each state; for example, STATE_OKAY gives 30, which
	 * getColorFromSpeed maps back to the okay colour. Unknown codes give -1, which means no data.
	 */
	public static int getSpeedFromState(int indicatorType)
	{
		int speed = -1;
		switch (indicatorType)
		{
			case STATE_GOOD:
				speed = 50;
				break;
			case STATE_OKAY:
				speed = 30;
				break;
			case STATE_BAD:
				speed = 10;
				break;
		}
		return speed;
	}

	/**
	 * The same mapping keyed by radio button view id; any other id gives -1.
	 */
	public static int getSpeedFromRadioButtonId(int radioBtnId)
	{
		int speed = -1;
		switch (radioBtnId)
		{
			case R.id.chkboxGood:
				speed = 50;
				break;
			case R.id.chkboxokay:
				speed = 30;
				break;
			case R.id.chkboxBad:
				speed = 10;
				break;
		}
		return speed;
	}

	/**
	 * Unlike getStateStringFromSpeed, the no data band returns null instead of a label, which
	 * getShownMessage treats as no label. Danger takes precedence over any speed.
	 */
	public static String getStateStringFromSpeedNoDataEmpty(int speed,
			boolean isDanger, Resources resources)
	{
		String stateStr = null;

		if (isDanger)
			stateStr = resources.getString(R.string.danger);
		else if (speed <= THRESHOLD_LOW_SPEED)
			stateStr = null;
		else if (speed < THRESHOLD_MED_SPEED)
			stateStr = resources.getString(R.string.terribe);
		else if (speed < THRESHOLD_HIGH_SPEED)
			stateStr = resources.getString(R.string.okay);
		else
			stateStr = resources.getString(R.string.great);
		return stateStr;
	}

	public static String getStateStringFromSpeed(int speed, boolean isDanger,
			Resources resources)
	{
		String stateStr = null;

		if (isDanger)
			stateStr = resources.getString(R.string.danger);
		else if (speed <= THRESHOLD_LOW_SPEED)
			stateStr = resources.getString(R.string.speed_no_data);
		else if (speed < THRESHOLD_MED_SPEED)
			stateStr = resources.getString(R.string.terribe);
		else if (speed < THRESHOLD_HIGH_SPEED)
			stateStr = resources.getString(R.string.okay);
		else
			stateStr = resources.getString(R.string.great);
		return stateStr;
	}

	/**
	 * Returns the resource id rather than the string, so it needs no Resources instance; this is
	 * how SpeedStateModel uses it during static initialisation.
	 */
	public static int getStateStringIdFromSpeed(int speed, boolean isDanger)
	{
		int stringId;

		if (isDanger)
			stringId = R.string.danger;
		else if (speed <= THRESHOLD_LOW_SPEED)
			stringId = R.string.speed_no_data;
		else if (speed < THRESHOLD_MED_SPEED)
			stringId = R.string.terribe;
		else if (speed < THRESHOLD_HIGH_SPEED)
			stringId = R.string.okay;
		else
			stringId = R.string.great;
		return stringId;
	}

	/**
	 * Converts each speed in order; for example, [0, 15, 45] gives the no data, bad and great
	 * colours. A null element fails when unboxed.
	 */
	public static ArrayList<Integer> getColorFromSpeed(List<Integer> speedsList,
			Resources resources)
	{
		ArrayList<Integer> speedColorsList = new ArrayList<Integer>(
				speedsList.size());
		for (int i : speedsList)
		{
			speedColorsList.add(getColorFromSpeed(i, resources));
		}
		return speedColorsList;
	}

	/**
	 * A null or empty string counts as -1, meaning no data. Non-numeric text throws
	 * NumberFormatException.
	 */
	public static int getColorFromSpeed(String speedStg, boolean isDanger,
			Resources resources)
	{
		int speed = -1;
		if (speedStg != null && !speedStg.equals(""))
		{
			speed = Integer.parseInt(speedStg);
		}
		return getColorFromSpeed(speed, isDanger, resources);
	}

	/**
	 * Danger overrides the speed band with the danger colour.
	 */
	public static int getColorFromSpeed(int speed, boolean isDanger,
			Resources resources)
	{
		int color;
		if (isDanger)
		{
			color = resources.getColor(R.color.tdanger);
		}
		else
		{
			color = getColorFromSpeed(speed, resources);
		}
		return color;
	}

	public static int getColorFromSpeed(String speedStg, Resources resources)
	{
		int speed = -1;
		if (speedStg != null && !speedStg.equals(""))
		{
			speed = Integer.parseInt(speedStg);
		}
		return getColorFromSpeed(speed, resources);
	}

	/**
	 * These ids match the colours that getColorFromSpeed resolves, so both must change together if
	 * the bands or colours change.
	 */
	public static int getColorIdFromSpeed(int speed)
	{
		int colorId = R.color.tnoinfo;
		if (speed <= THRESHOLD_LOW_SPEED)// NoData
			colorId = R.color.tnoinfo;
		else if (speed < THRESHOLD_MED_SPEED)// Bad
			colorId = R.color.tbarbad;
		else if (speed < THRESHOLD_HIGH_SPEED)// mid
			colorId = R.color.tbargood;
		else
			// Good
			colorId = R.color.tbargreat;
		return colorId;
	}

	public static int getColorFromSpeed(int speed, Resources resources)
	{
		int color;
		if (speed <= THRESHOLD_LOW_SPEED)// NoData
			color = resources.getColor(R.color.tnoinfo);
		else if (speed < THRESHOLD_MED_SPEED)// Bad
			color = resources.getColor(R.color.tbarbad);
		else if (speed < THRESHOLD_HIGH_SPEED)// mid
			color = resources.getColor(R.color.tbargood);
		else
			// Good
			color = resources.getColor(R.color.tbargreat);
		return color;
	}

	public static int getColorFromSpeedMap(String speedStg, Resources resources)
	{
		int speed = -1;
		if (speedStg != null && !speedStg.equals(""))
		{
			speed = Integer.parseInt(speedStg);
		}
		return getColorFromSpeedMap(speed, resources);
	}

	/**
	 * Differs from getColorFromSpeed only in the no data colour, which uses a map-specific
	 * resource.
	 */
	public static int getColorFromSpeedMap(int speed, Resources resources)
	{
		int color;
		if (speed <= THRESHOLD_LOW_SPEED)// NoData
			color = resources.getColor(R.color.tnoinfomap);
		else if (speed < THRESHOLD_MED_SPEED)// Bad
			color = resources.getColor(R.color.tbarbad);
		else if (speed < THRESHOLD_HIGH_SPEED)// mid
			color = resources.getColor(R.color.tbargood);
		else
			// Good
			color = resources.getColor(R.color.tbargreat);
		return color;
	}
}
