package com.bosch.wdw.impl.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bosch.wdw.impl.log.Logger;

/**
 * The PushReceiver receives the messages transferred from the push server and passes it to the correct function.
 * Checks whether it is a valid push notification.
 */
public class PushReceiver extends BroadcastReceiver {
	
	private static final Logger log = Logger.getInstance();

	private static final String TAG = PushReceiver.class.getSimpleName();

	private final PushCallback callback;

	public PushReceiver(PushCallback callback) {
		this.callback = callback;
	}

	/**
	 * This function is triggered as receiving a new push notification message.
	 * It filters invalid push notifications and passes valid push notifications to the app.
	 *
	 * @param context If the receiver receives a broadcast Intent, it will receive a reference to the Context.
	 * @param intent  The Intent being received.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver is registered only for the TOKEN and MESSAGE actions, so getAction() is
		// non-null here.
		if (intent.getAction().equals("com.bosch.wdw.action.TOKEN")) {

            //A refresh of the token has been issued by FCM
			if (log.getLevel() <= Log.INFO)
				log.info(TAG, "FCM Registration update.");

            //Notify app of new FCM token
            callback.onTokenRefresh();
			
		} else if (intent.getAction().equals("com.bosch.wdw.action.MESSAGE") && intent.getStringExtra("com.bosch.wdw.extra.MESSAGE") != null) {
			String notificationText = intent.getStringExtra("com.bosch.wdw.extra.MESSAGE");
			if (log.getLevel() <= Log.INFO)
				log.info(TAG, "NotificationText: " + notificationText);
			
			// Forwards only text containing all five keys. This is a plain substring check, not
			// JSON parsing, so a key found anywhere in the text counts.
			if (notificationText != null && notificationText.contains("meta") && notificationText.contains("driveId") && notificationText.contains("event") && notificationText.contains("uniqueId") && notificationText.contains("location")) {
				callback.onMessage(notificationText);
			}
		}
	}
}
