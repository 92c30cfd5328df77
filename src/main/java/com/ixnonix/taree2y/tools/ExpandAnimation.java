/*
 * Animates two views in a LinearLayout by moving layout weight from the first to the second. The
 * weights always sum to 1, with the start weight taken as the first view's share. Each frame
 * writes the new weights into both views' LayoutParams and sets them again to force a layout pass.
 */
package com.ixnonix.taree2y.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation
{
	private final float mStartWeight;
	private final float mDeltaWeight;
	private final float mOtherStartWeight;
	private View firstView;
	private View secondView;

	public ExpandAnimation(float startWeight, float endWeight, View v1, View v2)
	{
		mStartWeight = startWeight;
		mDeltaWeight = endWeight - startWeight;
		// The second view starts with the rest of a total weight of 1. For example, start 0.3 and
		// end 0.7 give delta 0.4 and a second weight of 0.7, which ends at 0.7 - 0.4 = 0.3.
		mOtherStartWeight = 1 - mStartWeight;
		firstView = v1;
		secondView = v2;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Both views must carry LinearLayout.LayoutParams, or this cast throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstView.getLayoutParams();
		lp.weight = mStartWeight + mDeltaWeight * interpolatedTime;
		firstView.setLayoutParams(lp);

		LinearLayout.LayoutParams paramsStreets = (LinearLayout.LayoutParams) secondView.getLayoutParams();
		paramsStreets.weight = mOtherStartWeight - mDeltaWeight * interpolatedTime;
		secondView.setLayoutParams(paramsStreets);

	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}

}
