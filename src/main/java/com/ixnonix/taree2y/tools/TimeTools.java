/*
 * Time helpers for freshness checks and human-readable labels. isDataNeedUpdate compares the
 * device clock with a stored millisecond timestamp. getCurrentTimeDiff and getCompetitionTimeLeft
 * bucket a difference into now, minutes, hours or days using localised format strings. The date
 * methods produce ISO-style timestamps with a numeric zone offset, optionally URL encoded.
 */
package com.ixnonix.taree2y.tools;

import android.content.Context;

import com.ixnonix.taree2y.login.LoginConst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import elderia.trafficdey.ui.R;

public class TimeTools
{
	/**
	 * In milliseconds: 7,200,000 for two hours and 300,000 for the five-minute refresh window.
	 */
	public static final long TWO_HOURS_milli = 2 * 60 * 60 * 1000;
	public static final long AUTO_REFRESH_TRIGGER = 5 * 60 * 1000; // 5 mins

	/**
	 * Returns true if data is older than 5 minutes (so need update) , false otherwise
	 * (so no need to update)
	 */
	public static boolean isDataNeedUpdate(long lastUpdateTimeStamp)
	{
		return isDataNeedUpdate(AUTO_REFRESH_TRIGGER, lastUpdateTimeStamp);
	}

	/**
	 * Returns true if data is older than refreshTriggerMilli (so need update) , false
	 * otherwise (so no need to update)
	 */
	public static boolean isDataNeedUpdate(long RefreshTriggerMilli,
			long lastUpdateTimeStamp)
	{
		// The test is strictly greater, so data exactly at the limit still counts as fresh. A
		// future timestamp gives a negative age and never needs an update.
		return (System.currentTimeMillis() - lastUpdateTimeStamp) > RefreshTriggerMilli;
	}

	public static String getCompetitionTimeLeft(long serverTimeStamp,
	        long lastRefreshTimeStamp, Context applicationContext)
	{
		String timeDifference = null;

		long refTime = (serverTimeStamp);
		// The difference is lastRefreshTimeStamp minus serverTimeStamp, and the thresholds below
		// treat it as seconds. A negative value means the contest has finished; for example, 7200
		// shows 2 with hours_left.
		long seconds = -((refTime) - lastRefreshTimeStamp);

		if (seconds < 0)
		{
			timeDifference = applicationContext.getString(R.string.contest_finished);
		}
		else if (seconds < 60)
		{
			timeDifference = applicationContext.getString(R.string.now);
		}
		else if (seconds >= 60 && seconds < 60 * 60)
		{
			long minutes = seconds / 60;
			timeDifference = String.format(
			        applicationContext.getString(R.string.minutes_left),
			        String.valueOf(minutes));
		}
		else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24)
		{
			long hours = (seconds) / (60 * 60);
			timeDifference = String.format(
			        applicationContext.getString(R.string.hours_left),
			        String.valueOf(hours));
		}
		else
		{
			// Whole days come from truncating hours; for example, 200000 seconds is 55 hours,
			// which gives 2 days.
			long days = ((seconds) / (60 * 60)) / 24;
			timeDifference = String.format(
			        applicationContext.getString(R.string.days_left),
			        String.valueOf(days));
		}

		if (timeDifference == null)
			timeDifference = applicationContext.getString(R.string.now);
		return timeDifference;
	}

	public static String getCurrentTimeDiff(boolean useServerTimeStampAsReference,
	        long lastRefreshTimeStamp, Context applicationContext)
	{
		String timeDifference = null;

		// Device time in milliseconds is shifted by LoginConst.timeStampDifferenceMilli, then
		// divided down to seconds, so lastRefreshTimeStamp must be in seconds on that shifted
		// clock.
		long refTime = (System.currentTimeMillis() + LoginConst.timeStampDifferenceMilli) / 1000;
		long seconds = (refTime) - lastRefreshTimeStamp;

		// Anything under a minute reads as now, including a negative difference from a future
		// timestamp.
		if (seconds < 60)
		{
			timeDifference = applicationContext.getString(R.string.now);
		}
		else if (seconds >= 60 && seconds < 60 * 60)
		{
			// Truncating division; for example, 150 seconds shows 2 with min_ago.
			long minutes = seconds / 60;
			timeDifference = String.format(
			        applicationContext.getString(R.string.min_ago),
			        String.valueOf(minutes));
		}
		else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24)
		{
			long hours = (seconds) / (60 * 60);
			timeDifference = String.format(
			        applicationContext.getString(R.string.hours_ago),
			        String.valueOf(hours));
		}
		else
		{
			long days = ((seconds) / (60 * 60)) / 24;
			timeDifference = String.format(
			        applicationContext.getString(R.string.days_ago),
			        String.valueOf(days));
		}

		if (timeDifference == null)
			timeDifference = applicationContext.getString(R.string.now);
		return timeDifference;
	}

	public static String getDrivingString(int driveTime, Context context)
	{
		// driveTime is inserted as text into the DrivingTime format string.
		return String.format(context.getString(R.string.DrivingTime),
		        driveTime + "");
	}

	public static String getCurrentDateTime()
	{
		// Z emits the numeric zone offset, such as +0200. Digits stay Latin whatever the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		String time = sdf.format(new Date());
		return time;
	}

	public static String getCurrentDateTimeEncoded()
	{
		// Same format as getCurrentDateTime, URL encoded so that the colons and the + or - of the
		// offset become percent escapes in a query. Returns null if UTF-8 is rejected.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		String time = sdf.format(new Date());
		String timeEncoded = null;
		try
		{
			timeEncoded = URLEncoder.encode(time, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return timeEncoded;
	}
}
