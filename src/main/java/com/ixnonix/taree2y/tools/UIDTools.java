/*
 * Returns the device identifier reported by the context's TelephonyManager, which needs phone
 * state permission and can be null without telephony.
 */
package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UIDTools
{
	public static String getUID(Context c)
	{
		final TelephonyManager manager = (TelephonyManager) c
		        .getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice = manager.getDeviceId();
		return tmDevice;
	}
}
