package com.bosch.wdw.impl.push;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import com.bosch.wdw.impl.log.Logger;

import java.lang.reflect.InvocationTargetException;

/**
 * Will wire up the PushReceiver and allow to start and stop it.
 */
public class PushManager {

	private static final Logger log = Logger.getInstance();

	private static final String TAG = PushManager.class.getSimpleName();

	private final PushCallback callback;

	private final Context context;

	private PushReceiver receiver;

	protected PushManager(PushCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

    /**
     * Creates the pushReceiver that listens for new messages and registers it as an LocalBroadcastReceiver
     */
	final void register() {
		// The guard makes a repeated register call only log a warning, so the receiver is
		// registered once.
		if (receiver == null) {
			//Define which intents to react to
			IntentFilter messageFilter = new IntentFilter();
			messageFilter.addAction("com.bosch.wdw.action.TOKEN");
			messageFilter.addAction("com.bosch.wdw.action.MESSAGE");
			
			receiver = new PushReceiver(callback);
			// LocalBroadcastManager delivers only intents broadcast inside this app's process.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, messageFilter);
		} else
			log.warn(TAG, "Receiver is already registered.");
	}


    /**
     * Removes the pushReceiver that listens for new messages and unregisters the LocalBroadcastReceiver
     */
	final void unregister() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			// Cleared so a later register call creates a fresh receiver.
			receiver = null;
		} else
			log.warn(TAG, "Receiver is already unregistered.");
	}

    /**
     * Subscribe for topic.
     *
     * @param topic The topic to subscribe to.
     */
	static void subscribe(String topic) {
		try {
			FirebaseMessaging fm = FirebaseMessaging.getInstance();

			// Called through reflection, so a missing method shows up as NoSuchMethodException and
			// is logged.
			FirebaseMessaging.class.getMethod("subscribeToTopic", String.class).invoke(fm, topic);
		} catch (IllegalAccessException ie) {
			log.error(TAG, "Firebase subscription not accessible: " + ie.getMessage());
		} catch (InvocationTargetException ie) {
			// The cause is logged only when it has a message; failures without one pass silently.
			if (ie.getCause().getMessage() != null)
				log.error(TAG, "Firebase subscription invoke failed: " + ie.getCause().getMessage());
		} catch (NoSuchMethodException ne) {
			log.error(TAG, "Firebase subscription method not available: " + ne.getMessage());
		}
	}

    /**
     * Unsubscribe for topic.
     *
     * @param topic The topic to unsubscribe to.
     */
	static void unsubscribe(String topic) {
		try {
			FirebaseMessaging fm = FirebaseMessaging.getInstance();
			
			FirebaseMessaging.class.getMethod("unsubscribeFromTopic", String.class).invoke(fm, topic);
		} catch (IllegalAccessException ie) {
			log.error(TAG, "Firebase unsubscription not accessible: " + ie.getMessage());
		} catch (InvocationTargetException ie) {
			if (ie.getCause().getMessage() != null)
				log.error(TAG, "Firebase unsubscription invoke failed: " + ie.getCause().getMessage());
		} catch (NoSuchMethodException ne) {
			log.error(TAG, "Firebase unsubscription method not available: " + ne.getMessage());
		}
	}


    /**
     * Fetches the token from Firebase.
     *
     * @return The token of the device.
     */
    static String fetchToken() {
        // Stays null when Firebase is not set up, so callers must handle a null token.
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e){
            log.error(TAG, "The application is not set up as a firebase application.");
        }
        return token;
	}
}
