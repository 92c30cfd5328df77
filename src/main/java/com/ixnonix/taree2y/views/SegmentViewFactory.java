/*
 * Fills a segment row view with a road segment's names, report time, speed, and speed-state text
 * and drawables. The Segment overload pulls those fields out and always passes isDanger as false.
 * Both paths go through fillSegmentViewWithData, which takes its state string and drawable
 * resources from the model SpeedConverter builds for the speed.
 */
package com.ixnonix.taree2y.views;

import android.view.View;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.SpeedConverter;
import com.ixnonix.taree2y.tools.SpeedStateModel;

import elderia.servicesmodels.Segment;
import elderia.trafficdey.ui.R;

public class SegmentViewFactory {

    public static void fillSegmentViewWithSegment(View segmentView, Segment segmentData){
        // The average speed string is parsed here, so a non-numeric value throws
        // NumberFormatException before the view is touched.
        fillSegmentViewWithData(segmentView,
                segmentData.getNameLocale(),
                segmentData.getMainStreetNameLocale(),
                segmentData.getLatestReportString(),
                Integer.parseInt(segmentData.getAvgSpeed()),
                false);
    }

    public static void fillSegmentViewWithData(View segmentView, String segmentName, String mainStreetName, String time, int speed, boolean isDanger){
        // A null view is skipped without error; a view lacking any of the looked-up ids throws at
        // the first missing one.
        if(segmentView != null) {
            SpeedStateModel speedModel = SpeedConverter.getStateModelFromSpeed(speed, isDanger);
            String stateString = segmentView.getResources().getString(speedModel.stateStringId);

            TextView txtMainStreetName = (TextView)segmentView.findViewById(R.id.txtCompetitionType);
            txtMainStreetName.setText(mainStreetName);

            TextView txtSegmentName = (TextView)segmentView.findViewById(R.id.chkboxBad);
            // With no main street name, the plain segment name is shown without the "at" prefix.
            if (mainStreetName == null || mainStreetName.equals("")) {
                txtSegmentName.setText(segmentName);
            } else {
                txtSegmentName.setText(segmentView.getContext().getString(R.string.at) + " "+ segmentName);
            }

            TextView txtTime = (TextView)segmentView.findViewById(R.id.chkboxokay);
            txtTime.setText(time);

            TextView txtState = (TextView)segmentView.findViewById(R.id.chkboxGood);
            txtState.setText(stateString);

            TextView txtStateDrawable = (TextView)segmentView.findViewById(R.id.txtPrizeSpecs);
            // if speed = 0 will not show

            if (speed > 0) {
                txtStateDrawable.setText(speed+"");
                txtTime.setVisibility(View.VISIBLE);
            } else {
            	// Speeds of 0 or below clear the number and hide the time with INVISIBLE, which
            	// keeps its space in the layout.
            	txtStateDrawable.setText("");
            	txtTime.setVisibility(View.INVISIBLE);
            }

            // The state drawable and background are set whatever the speed, so a zero speed still
            // shows its state colors.
            txtStateDrawable.setBackgroundResource(speedModel.statedrawableId);

            View v = segmentView.findViewById(R.id.view1);
            v.setBackgroundResource(speedModel.stateBackgroundId);

        }
    }
}
