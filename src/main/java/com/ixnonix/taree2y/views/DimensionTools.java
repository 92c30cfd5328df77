/*
 * Converts density-independent pixels to whole device pixels for the given resources, dropping
 * fractions.
 */
package com.ixnonix.taree2y.views;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionTools {
	
	public static int px(float dp, Resources r) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

}
