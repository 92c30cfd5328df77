/*
 * Builds comment rows. For each position it inflates a fresh row layout, applies fonts and hands
 * the row and the comment at that position to CommentViewFactory, which fills it in. The adapter
 * keeps its own reference to the list it was given, so getView reads the same list that the base
 * adapter counts.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.CommentViewFactory;

import java.util.List;

import elderia.servicesmodels.SegmentComments;
import elderia.trafficdey.ui.R;

public class AdapterListComments extends EnhancedArrayAdapter<SegmentComments>{

	private List<SegmentComments> listComments;
	private Context context;
	public AdapterListComments(Context context,List<SegmentComments> listComments) {
        // getView inflates layout_row_comment itself, so the resource argument given to the base
        // adapter is not what builds these rows.
        super(context, R.id.txtCompetitionType, listComments);
        this.context=context;
        this.listComments=listComments;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
     LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
     View rowView = inflater.inflate(
    		 R.layout.layout_row_comment,null);
     FontTools.SetFonts(rowView);
        // position indexes listComments directly, so it must be below the list size.
        CommentViewFactory.fillCommentViewWithData(rowView, listComments.get(position));

        return  rowView;

    }
}
