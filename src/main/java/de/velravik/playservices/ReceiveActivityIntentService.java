/*
 * Handles each delivered intent on the service's worker thread and logs the most probable
 * recognised activity.
 */
package de.velravik.playservices;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;

import timber.log.Timber;

/**
 * Receives the activity updates requested by PlayServicesClient.requestActivityUpdates.
 */
public class ReceiveActivityIntentService extends IntentService {

	public ReceiveActivityIntentService() {
		// The name labels the worker thread.
		super("ReceiveActivityIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents without an activity recognition result are ignored.
		if (intent == null || !ActivityRecognitionResult.hasResult(intent)) {
			return;
		}
		ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
		Timber.d("activity " + result.getMostProbableActivity());
	}
}
