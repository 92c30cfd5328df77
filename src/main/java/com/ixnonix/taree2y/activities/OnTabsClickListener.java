package com.ixnonix.taree2y.activities;

import android.widget.RadioGroup;

import com.ixnonix.taree2y.views.CustomViewPager;

/**
 * Turns the pager to the page of the checked tab; the tabs are the group's children in page order.
 */
public class OnTabsClickListener implements RadioGroup.OnCheckedChangeListener {

	private CustomViewPager pager;

	public OnTabsClickListener(CustomViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}
}
