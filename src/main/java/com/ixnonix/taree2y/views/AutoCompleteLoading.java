/*
 * Autocomplete text field that shows a given progress bar while its filter runs and hides it once
 * results arrive. setLoadingIndicator must be called before the first filtering, because both
 * overrides use the indicator without a null check.
 */
package com.ixnonix.taree2y.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class AutoCompleteLoading extends AutoCompleteTextView  {

    private ProgressBar mLoadingIndicator;

    public AutoCompleteLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar view) {
        mLoadingIndicator = view;
    }

    @Override protected void performFiltering(CharSequence text, int keyCode) {
        mLoadingIndicator.setVisibility(View.VISIBLE);
        super.performFiltering(text, keyCode);
    }

    @Override public void onFilterComplete(int count) {
        mLoadingIndicator.setVisibility(View.INVISIBLE);
        super.onFilterComplete(count);
    }
}
