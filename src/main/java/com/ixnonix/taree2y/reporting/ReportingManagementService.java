/*
 * Collects fresh, accurate location fixes from local broadcasts and hands them in batches to
 * SubmitReportService. The first start command sets the mode. In background mode, three fixes
 * trigger a final report, a geofence around the last fix and a stop. In foreground mode, each fix
 * is reported at once. Later start commands switch modes. onCreate starts login if needed,
 * registers the fix receiver and starts LocationService. onDestroy stops that service and
 * unregisters the receiver.
 */
package com.ixnonix.taree2y.reporting;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnonix.taree2y.activityrecognition.DetectionRemover;
import com.ixnonix.taree2y.activityrecognition.DetectionRequester;
import com.ixnonix.taree2y.geofence.GeoConsts;
import com.ixnonix.taree2y.geofence.GeofenceAdder;
import com.ixnonix.taree2y.geofence.GeofenceService;
import com.ixnonix.taree2y.gps.LocationService;
import com.ixnonix.taree2y.helpers.Logger;
import com.ixnonix.taree2y.login.LoginConst;
import com.ixnonix.taree2y.login.LoginService;

import java.util.ArrayList;

import elderia.servicesmodels.Global;

public class ReportingManagementService extends Service
{
    /**
     * A fix whose reported accuracy radius is larger than this many meters is ignored.
     */
    private static final int ACCURACY_METER = 50;
    public static final int MODE_NOT_DEFINED = -1;
    public static final int MODE_BG = 1;
    public static final String KEY_MODE = "key_mode";
    /**
     * Background batch size; reaching it submits the batch and shuts the service down.
     */
    public static final int LOCATION_ARRAY_SIZE_IN_BG = 3;
    public static final int MODE_FG = 2;
    /**
     * Foreground batch size of one, so each accepted fix is submitted on its own; it is also the
     * list's initial capacity.
     */
    public static final int LOCATION_ARRAY_SIZE = 1;

    /**
     * Set by the first start command, even to MODE_NOT_DEFINED if that intent has no KEY_MODE
     * extra; after that, changed only by a start command asking for the other of BG or FG.
     */
    private int mode = MODE_NOT_DEFINED;// 1:bg 2: fg

    /**
     * Counts every fix that passes the freshness and accuracy checks, including the skipped first
     * one.
     */
    private int noOfReceivedLocations = 0;

    private ArrayList < Location >locations= new ArrayList< Location >(LOCATION_ARRAY_SIZE);
    /**
     * The most recent fix added to the batch; it is the geofence center, and while it is null,
     * closing the service only stops it.
     */
    private Location latestKnownLocation = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A restarted service can get a null intent; mode is then left as it was.
        if(intent==null)
        {
            return super.onStartCommand(intent, flags, startId);
        }
        int mode = intent.getIntExtra(KEY_MODE, MODE_NOT_DEFINED);

        if(this.mode!=MODE_NOT_DEFINED) {
            // Switching to background reports what has been collected right away instead of
            // waiting for a full batch.
            if(this.mode!=mode && mode==MODE_BG){
                this.mode=MODE_BG;
                tryToSubmitReportAndCloseService(this);
            }else if(this.mode!=mode && mode==MODE_FG){
                this.mode=MODE_FG;
                GeofenceAdder.removeGeofence(getApplicationContext());
                DetectionRemover remover=new DetectionRemover(getApplicationContext());
                DetectionRequester req=new DetectionRequester(getApplicationContext());
                remover.removeUpdates(req.createRequestPendingIntent());
            }

        }
        else
            this.mode = mode;

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (LoginConst.loginResult == null || !LoginConst.loginResult.IsValid)//if not already logged in
        {
            LoginService.startLoginService(this);
        }

        IntentFilter gpsDataReceiverFilter = new IntentFilter("elderia.trafficdey.ui.UPDATE_SPEED_GAUGE");
        gpsDataReceiverFilter.setPriority(2);
        LocalBroadcastManager.getInstance(this).registerReceiver(gpsDataReceiver, gpsDataReceiverFilter);

        // The receiver is registered before LocationService starts, so fixes it broadcasts right
        // away are not missed.
        LocationService.startLocationService(this);
    }

    /**
     * Both callers set or check MODE_BG first, so whenever a fix exists this reports the batch and
     * then moves to geofence monitoring.
     */
    private void tryToSubmitReportAndCloseService(Context c)
    {
        if (latestKnownLocation == null) {
            stopSelf();
        } else {
            tryToSubmitReport(c);
            if (mode == MODE_BG)
            {
                double geoLatitude = latestKnownLocation.getLatitude();
                double geoLongitude = latestKnownLocation.getLongitude();
                closeServiceAndMakeGeofence(c,geoLatitude,geoLongitude);
            }
        }
    }



    private void cleanCurrentLocations()
    {
        locations.clear();
    }

    /**
     * Does nothing for an empty batch. The list is copied to a Location array because Location is
     * Parcelable and the intent carries a Parcelable array; a null segment id is left out, and
     * SubmitReportService then uses "-1".
     */
    private void tryToSubmitReport(Context c)
    {
        if(!locations.isEmpty()) {
            Location[] locationsArray = new Location[locations.size()];
            locationsArray = locations.toArray(locationsArray);
            Logger.showToast("trying to Report", c);
            Intent submitReportIntent = new Intent(c, SubmitReportService.class);
            submitReportIntent.putExtra(SubmitReportService.KEY_LOCATION_DATA, locationsArray);
            if (ReportingConstants.lastSegId!=null)
                submitReportIntent.putExtra(SubmitReportService.KEY_LAST_SEG_ID, ReportingConstants.lastSegId);
            c.startService(submitReportIntent);
        }
    }

    /**
     * Hands off from GPS tracking to geofence monitoring: it stops LocationService, starts
     * GeofenceService centered on the given point with the default radius, requests
     * activity-recognition updates, then stops this service.
     */
    private void closeServiceAndMakeGeofence(Context c,double geoLatitude,double geoLongitude)
    {
        Intent intentStopLocationService=new Intent(c,LocationService.class);
        c.stopService(intentStopLocationService);

        Intent intentStartNewGeofence = new Intent(c, GeofenceService.class);
        float geoRadius = GeofenceService.DEFAULT_GEO_RADIUS;

        intentStartNewGeofence.putExtra("key_center_latitude", geoLatitude);
        intentStartNewGeofence.putExtra("key_center_longitude", geoLongitude);
        intentStartNewGeofence.putExtra("key_radius", geoRadius);
        c.startService(intentStartNewGeofence);
        GeoConsts.isBackgroundModeRunning=false;
        DetectionRequester requester=new DetectionRequester(getApplicationContext());
        requester.requestUpdates();
        stopSelf();
    }

    private BroadcastReceiver gpsDataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.showToast("received Location", context);
            // Cached fixes are ignored, so only newly received positions are reported.
            boolean isCached = intent.getBooleanExtra("key_cached_location", false);
            if (!isCached) {
                Location currentLocation = intent.getParcelableExtra("key_current_location");
                // Age of the fix in milliseconds; a fix stamped 1500 ms ago fails the dt < 1000
                // test and is dropped.
                long dt = System.currentTimeMillis() - currentLocation.getTime();

                if (dt < 1000 && currentLocation.getAccuracy() <= ACCURACY_METER) {
                    // the first accepted fix is skipped
                    if ((noOfReceivedLocations++) > 0) {
                        if (currentLocation != null)
                            latestKnownLocation = currentLocation;
                        locations.add(currentLocation);
                        // The background batch is not cleared because the service stops; the
                        // foreground list is cleared after each submit so the next fix starts a
                        // new batch.
                        if (mode == MODE_BG && locations.size() >= LOCATION_ARRAY_SIZE_IN_BG) {
                            tryToSubmitReportAndCloseService(context);
                        }
                        else if (mode == MODE_FG && locations.size() >= LOCATION_ARRAY_SIZE) {
                            tryToSubmitReport(context);
                            cleanCurrentLocations();
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // Runs on every stop path, including the stopSelf calls, so LocationService and the
        // receiver are always released.
        LocationService.stopLocationService(getApplicationContext());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsDataReceiver);
    }



}
