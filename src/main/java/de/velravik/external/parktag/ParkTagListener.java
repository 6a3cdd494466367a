/*
 * Turns ParkTag SDK parking events into user feedback: a long toast plus a notification via
 * NotificationHelper, both using the context passed to the constructor. Activation failure,
 * parking search, leaving a spot, cancelling a vacated report and parking each give feedback,
 * while plain location updates give none.
 */
package de.velravik.external.parktag;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import de.velravik.util.Log;
import de.velravik.util.NotificationHelper;

import mobi.parktag.sdk.ParktagInterface;

public class ParkTagListener implements ParktagInterface{
	/**
	 * Held for the listener's lifetime and used for every toast and notification.
	 */
	private Context context;
	
	public ParkTagListener(Context _context){
		context = _context;
	}
	
	@Override
	public void activationFailed(int errorCode) {
		String message = "activationFailed "+errorCode;
		
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		
		// Only code 401 gets the authentication message; any other code gets the generic
		// activation text.
		if(errorCode == 401)
			NotificationHelper.notify(context,4,"Activation Failed","API Authentication Failed");
		else
			NotificationHelper.notify(context,4,"Activation Failed","Activation failed");
	}

	@Override
	public void lookingForParking(Location location) {
		String message = "erkannt das nach Parkpl\u00e4tzen gesucht wird";
	
		NotificationHelper.notify(context,3,"MapTrip ParkTag",message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void newLocationReceived(Location location) {
	}

	@Override
	public void vacatedParking(Location location, long time) {
		String mess = "Parkplatz verlassen";
		
		NotificationHelper.notify(context,2,"MapTrip ParkTag",mess);
		Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
	}

	@Override
	public void vacatedParkingCanceled() {
		String message = "letzte freigeworden Meldung abgebrochen";
		
		NotificationHelper.notify(context,4,"MapTrip ParkTag",message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void vehicleParked(Location location, long time, long duration) {
		// Only this callback catches exceptions, so a failure while showing the toast or
		// notification is logged with its message instead of reaching the SDK.
		try{
		String message = "Fahrzeug geparkt";
		
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		NotificationHelper.notify(context,1,"MapTrip ParkTag",message);
		}
		catch(Exception e){
			Log.e("Error", "Error = "+e.getMessage());
		}
	}

}
