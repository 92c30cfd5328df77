/*
 * Animates one view's height from its current height to a target by rewriting its
 * FrameLayout.LayoutParams height on each frame.
 */
package com.ixnonix.taree2y.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class ExpandHeightAnimation extends Animation
{
	private View firstView;
	private int fromHeight;
	private int defHeight;

	public ExpandHeightAnimation(View v, int toHeight)
	{
		this.firstView = v;
		// The start height is read at construction, so the view should already be laid out; before
		// layout, getHeight returns 0.
		this.fromHeight = v.getHeight();
		this.defHeight = toHeight - fromHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) firstView
		        .getLayoutParams();
		// The int cast truncates. For example, 100 to 300 at time 0.5 gives 200.
		lp.height = this.fromHeight + (int) (defHeight * interpolatedTime);
		firstView.setLayoutParams(lp);
	}
}
