package com.ixnonix.taree2y.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * The versionName of the installed package, or "" when it can't be read.
	 */
	public static String getVersionText(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
