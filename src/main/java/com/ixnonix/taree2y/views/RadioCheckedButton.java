package com.ixnonix.taree2y.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * This Button mimic the checkbox as Radio Button .
 */
public class RadioCheckedButton extends CheckBox {

	/**
	 * The only constructor is the XML one, so it must be inflated from layouts.
	 */
	public RadioCheckedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
