/*
 * Handles geofence events sent by the Play services client. Only exit transitions are acted on. A
 * triggering id of HOME or WORK is mapped to a maptrip navigate deep link, and a notification is
 * posted whose action opens that link. Other ids stop the handling.
 */
package de.velravik.playservices;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.velravik.maptrip.R;

import java.util.List;

//este servicio se inicia cuando se ingresa/se abandona una zona de geofencia
public class ReceiveGeofenceIntentService extends IntentService {

	public ReceiveGeofenceIntentService() {
		super("ReceiveGeofenceIntentService");
	}

	/**
	 * Builds an auto-cancelling notification. longName is the title, url is the text and the
	 * action label, and shortName is the ticker. The action launches lastIntent through a
	 * PendingIntent that uses id as its request code.
	 */
	public static void sendNotification(Context context, int id, int icon, String shortName, String longName, String url, Intent lastIntent) {
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, lastIntent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(longName)
				.setContentText(url)
				.setTicker(shortName)
				.setSmallIcon(icon)
				.setAutoCancel(true)
				.addAction(R.drawable.ic_fav_home, url, pendingIntent)
				.setAutoCancel(true);
		sendNotification(context, id, builder.build());
	}

	/**
	 * Posts under the given id, so a later notification with the same id replaces the earlier one.
	 */
	public static void sendNotification(Context context, int id, Notification notification) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent event = GeofencingEvent.fromIntent(intent);
		// An intent that carries no geofencing event is ignored.
		if (event == null) {
			return;
		}

		if (event.hasError() == false) {
			//verifica que la transición sea de salida
			int transition = event.getGeofenceTransition();
			if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
				// Get the geofences that were triggered. A single event can trigger multiple geofences.
				List<Geofence> geofences = event.getTriggeringGeofences();
				for (Geofence geofence : geofences) {
					String url = null;
					String id = geofence.getRequestId();
					if (id.equals("WORK")) {
						url = "maptrip://navigate?favorite=work";
					} else if (id.equals("HOME")) {
						url = "maptrip://navigate?favorite=home";
					}
					// An id other than HOME or WORK ends the whole handler, so any geofences after
					// it in this event are not processed.
					if (url == null) {
						return;
					}
					Uri uri = Uri.parse(url);
					Intent lastIntent = new Intent(Intent.ACTION_VIEW, uri);
					String name = "MapTrip";
					// Every notification uses id 1, so exiting WORK after HOME replaces the HOME
					// notice. For WORK, the title is "exited WORK", the text is "WORK", and the
					// action opens the work deep link.
					sendNotification(this, 1, R.mipmap.ic_launcher, name, "exited " + geofence.getRequestId(), geofence.getRequestId(), lastIntent);
				}
			}
		}
	}
}
