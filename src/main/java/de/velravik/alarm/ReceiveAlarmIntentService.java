/*
 * Handles alarms from AppAlarmManager by removing favorite geofences at the start ids and adding
 * them back at the end ids. If the Play Services client is not connected, it connects first. The
 * change is then applied in the connection callback, which unregisters itself after a single
 * result.
 */
package de.velravik.alarm;

import android.app.IntentService;
import android.content.Intent;

import de.velravik.playservices.PlayServicesClient;
import de.velravik.playservices.PlayServicesClientListener;

import timber.log.Timber;

public class ReceiveAlarmIntentService extends IntentService implements PlayServicesClientListener {

    private static final String TAG = "ReceiveAlarmIntentService";

    /**
     * Set in onHandleIntent and read later by setGeofence, possibly from the connection callback.
     */
    private int alarmId;

    public ReceiveAlarmIntentService() {
        super("ReceiveAlarmIntentService");
    }

    @Override
    public void connectionStatusPlayServices(boolean connected) {
        Timber.d("connectionStatusPlayServices connected " + connected);
        if (connected) {
            setGeofence();
        }
        // Removed whether or not the connection succeeded, so a later connection change does not
        // run setGeofence again.
        PlayServicesClient.Instance().removeListener(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which matches no case in setGeofence, so no geofence changes.
        alarmId = intent.getIntExtra("ID", -1);
        Timber.d("onHandleIntent alarmId" + alarmId);
        if (PlayServicesClient.Instance() != null && PlayServicesClient.Instance().isConnected()) {
            setGeofence();
        } else {
            PlayServicesClient.initClient(getApplicationContext());
            PlayServicesClient.Instance().addListener(this);
            PlayServicesClient.Instance().connect();
        }
    }

    private void setGeofence() {
        Timber.d("onHandleIntent setGeofence");
        switch (alarmId) {
            case AppAlarmManager.ALARM_GEOFENCE_HOME_START:
            case AppAlarmManager.ALARM_GEOFENCE_WORK_START:
                PlayServicesClient.Instance().removeFavoriteGeofences();
                break;
            case AppAlarmManager.ALARM_GEOFENCE_HOME_END:
            case AppAlarmManager.ALARM_GEOFENCE_WORK_END:
                PlayServicesClient.Instance().addFavoriteGeofences();
                break;
        }
    }
}
