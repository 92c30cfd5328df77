/*
 * Wraps the GlobalLocationListener singleton in a started, unbound service. Creating the service
 * connects the listener, each start command rebroadcasts the latest stored location, and
 * destroying the service disconnects the listener. Callers use startLocationService and
 * stopLocationService instead of building the intent themselves.
 */
package com.ixnonix.taree2y.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; returning null makes bind requests fail.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();


		// get glabal instance from global location listener
		GlobalLocationListener.getInstance(this).start();
	}



	public static void startLocationService(Context context){

		Intent iLocationService = new Intent( context, LocationService.class );
		context.startService( iLocationService );
	}

	public static void stopLocationService(Context context){
		Intent iLocationService = new Intent( context, LocationService.class );
		context.stopService(iLocationService);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)  {

		super.onStartCommand(intent, flags, startId);

		// get the current location and send it in case it's already found.
		sendBroadcastWhenStart( getApplicationContext());		
		return START_NOT_STICKY;  // if the service is killed we'll not recover it
	}


	private  void sendBroadcastWhenStart(Context context){
		// Creates the singleton if needed; the static location read next stays null until a first
		// fix arrives.
		GlobalLocationListener.getInstance(context);
		Location  currentLocation =	GlobalLocationListener.getCurrentLocation();

		if(currentLocation != null ){
			Intent intentWithData = new Intent(Constants.BROADCAST_ACTION_UPDATE_SPEED_GAUGE);
			intentWithData.putExtra(GlobalLocationListener.KEY_LOCATION, currentLocation);
			// Flagged as cached because this is a stored fix, not a fresh update.
			intentWithData.putExtra(GlobalLocationListener.KEY_CACHED, true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intentWithData );
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Uses the same singleton as onCreate, so this disconnects the client started there.
		GlobalLocationListener.getInstance(this).stop();

	}

}
