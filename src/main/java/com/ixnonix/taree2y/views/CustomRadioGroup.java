/*
 * Turns the CompoundButton children of a LinearLayout into a single-choice group: checking one
 * unchecks the previous one, and the checked button's id is tracked as the current choice, or -1
 * when nothing is checked.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class CustomRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private int mLastSelectedId = -1;
	private int mCurrentSelectedId = -1;

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only direct children are wired up; buttons nested inside other layouts are left alone.
		for (int i = 0; i < getChildCount(); ++i) {
			final View v = getChildAt(i);
			if (v instanceof CompoundButton) {
				CompoundButton c = ((CompoundButton) v);
				c.setOnCheckedChangeListener(this);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the old button calls this listener again with false, which resets the id to
		// -1, so the new id has to be stored after that call.
		if (isChecked && mLastSelectedId > -1 && buttonView.getId() != mLastSelectedId)
			((CompoundButton) findViewById(mLastSelectedId)).setChecked(false);
		if (isChecked)
			mLastSelectedId = buttonView.getId();
		else
			mLastSelectedId = -1;
	}

	public void clearCheck() {
		setCurrentChecked(-1);
	}

	public void setCurrentChecked(int id) {
		// Checking by id goes through the listener, which unchecks any earlier button.
		if (id != -1)
			((CompoundButton) findViewById(id)).setChecked(true);
		else if (mLastSelectedId != -1)
			((CompoundButton) findViewById(mLastSelectedId)).setChecked(false);

	}

	public int getCurrentChecked() {
		return mLastSelectedId;
	}

}
