/*
 * Builds notification rows. For each position it inflates a new row, loads the notification's
 * photo URL into the image view with Picasso, and shows the message and a time string from
 * TimeTools. The comment icon next to the time goes on the right for Arabic locales and on the
 * left otherwise, as decided by LocalizationTools. Rows read mVals directly by position, so the
 * list the adapter was given is the one shown.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.LocalizationTools;
import com.ixnonix.taree2y.tools.TimeTools;
import com.squareup.picasso.Picasso;

import java.util.List;

import elderia.servicesmodels.NotificationNew;
import elderia.trafficdey.ui.R;

public class AdapterNotifications extends EnhancedArrayAdapter<NotificationNew> {

    private List<NotificationNew> mVals;
    private Context mContext;
    public AdapterNotifications(Context context,List<NotificationNew> vals) {
        // getView inflates layout_row_notifications itself, so the route layout passed here does
        // not build these rows.
        super(context, R.layout.layout_row_route,vals);
        mVals=vals;
        mContext= context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NotificationNew currentData = mVals.get(position);
        LayoutInflater  inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.layout_row_notifications, null);

        FontTools.SetFonts(convertView);

        ImageView notificationImageView = (ImageView) convertView.findViewById(R.id.imageView1);
        TextView txtComment = (TextView) convertView.findViewById(R.id.txtCompetitionType);
        TextView txtTime = (TextView) convertView.findViewById(R.id.txtCompetitionTime);

        // Picasso loads the image asynchronously and sets it on the view once it arrives.
        Picasso.with(mContext).
        load(currentData.getPhotoURL())
        .into(notificationImageView);

        if(LocalizationTools.isArabicLocale(mContext)){
            // icon on the right side for Arabic
            txtTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.commentsmall, 0);
        }else{
            txtTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentsmall, 0, 0, 0);
        }
       
        txtComment.setText(currentData.getMessage());
        txtTime.setText(TimeTools.getCurrentTimeDiff(true,currentData.getDateTimeLong(),mContext));

        return convertView;

    }
}
