/*
 * Sends one location report per intent and publishes the server's answer. With a valid login, it
 * reads the location array and last segment id from the intent, builds a SubmitReportRequest and
 * queues it on the application's Volley queue. The listeners run after onHandleIntent has
 * returned. On a usable response they reshape and parse the JSON, store the heading, server time
 * and segment id in shared statics, then broadcast the raw result locally.
 */
package com.ixnonix.taree2y.reporting;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.services.SubmitReportRequest;

import elderia.servicesmodels.GetStreetsAroundMeResultResponse;
import elderia.servicesmodels.Global;
import elderia.trafficdey.ui.Taree2yApplication;

public class SubmitReportService extends IntentService
{
    public static final String SERVICE_NAME = "SubmitReportService";

    /**
     * The extra may be missing or empty; extractDataFromBundle then uses "-1".
     */
    public static final String KEY_LAST_SEG_ID = "key_last_seg_id";
    public static final String KEY_LOCATION_DATA = "key_location_data";
    public static final String KEY_REPORT_RESPONSE = "key_report_response";

    private String lastSegId = "-1";
    private Location[] currentLocation = null;

    private GetStreetsAroundMeResultResponse parsedResult = null;
    private String result;

    /**
     * Used with one retry and a backoff multiplier of 1.0; Volley adds timeout × multiplier on
     * retry, so the retry waits up to 60000 ms.
     */
    public static final int TIMEOUT = 30000;

    public SubmitReportService()
    {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Without a valid login, the intent is dropped and no request is made.
        if(LoginConst.loginResult!=null && LoginConst.loginResult.IsValid)
            if (extractDataFromBundle(intent.getExtras()))
            {
                SubmitReportRequest submitRequest = new SubmitReportRequest(lastSegId, currentLocation,
                        new Response.Listener<String>()
                        {

                            @Override
                            public void onResponse(String result) {
                                // The toast shows for any non-null response; shared state changes
                                // only when parsing gives a StreetsAroundMeResult_v35.
                                if (result != null)
                                {
                                    SubmitReportService.this.result=result;
                                    parsedResult = getParsedReport(result);
                                    if (parsedResult != null && parsedResult.StreetsAroundMeResult_v35 != null) {
                                        // The statics are updated before the broadcast, so
                                        // receivers that read ReportingConstants or Global see the
                                        // new values.
                                        updateLastValidHeading();
                                        updateTimestamp();
                                        updateLastSegId();
                                        sendResultBroadcast();
                                    }
                                        Logger.showToast(result, getApplicationContext());

                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError arg0)
                    {
                        Logger.showToast(arg0.toString(), getApplicationContext());
                    }
                });


                // The tag lets these requests be cancelled together through the queue's cancelAll.
                submitRequest.setTag("SubmitReportRequest");
                submitRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1.0F));

                Taree2yApplication.getApplication().getRequestQueue().add(submitRequest);


            }

    }

    private void updateTimestamp(){
        Global.currentTimeStamp=parsedResult.StreetsAroundMeResult_v35.ServerTime;
    }

    private void updateLastValidHeading(){
        ReportingConstants.lastValidHeading=parsedResult.StreetsAroundMeResult_v35.LastValidHeading;
    }

    /**
     * If the response has no current street, the previous segment id is kept.
     */
    private void updateLastSegId(){
        if (parsedResult.StreetsAroundMeResult_v35.CurrentStreet!=null)
            ReportingConstants.lastSegId=parsedResult.StreetsAroundMeResult_v35.CurrentStreet.getId();
    }


    private GetStreetsAroundMeResultResponse getParsedReport(String jsonResult){
        Gson gson=new Gson();
        // Wraps the UpAhead object in brackets so it parses as a one-element array:
        // "UpAhead":{…},"Changed": becomes "UpAhead":[{…}],"Changed":. Both replacements apply to
        // every match in the string.
        jsonResult = jsonResult.replace("\"UpAhead\":{","\"UpAhead\":[{").replace("},\"Changed\":","}],\"Changed\":");
        GetStreetsAroundMeResultResponse parsedReport=gson.fromJson(jsonResult,GetStreetsAroundMeResultResponse.class);
        return parsedReport;
    }

    private boolean extractDataFromBundle(Bundle bundle)
    {
        // Missing or empty becomes "-1", so the request always carries a segment id.
        lastSegId = bundle.getString(KEY_LAST_SEG_ID);

        if (lastSegId == null || lastSegId.equals(""))
            lastSegId = "-1";
        Parcelable[] list = bundle.getParcelableArray(KEY_LOCATION_DATA);

        // The unparceled array is typed Parcelable[], so each element is cast one by one. An empty
        // array still returns true, but a missing one returns false and no request is sent.
        if (list != null)
        {
            currentLocation = new Location[list.length];
            for (int i = 0; i < list.length; i++)
            {
                currentLocation[i] = (Location) list[i];
            }
            return (currentLocation != null);
        }
        return false;
    }

    /**
     * The result is stored in ReportingConstants as well as sent as an extra, so code that misses
     * the local broadcast can still read it.
     */
    private void sendResultBroadcast(){
        Intent intent = new Intent(ReportingConstants.BROADCAST_ACTION_REPORT_RECEIVED);
        intent.putExtra(KEY_REPORT_RESPONSE, result);
        ReportingConstants.currentResult = result;
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }


}
