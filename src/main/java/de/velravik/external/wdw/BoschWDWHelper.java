/*
 * Singleton that owns a WDW monitoring client, receives that client's callbacks and passes each
 * one on to registered listeners after logging it. create builds the instance, and Instance
 * returns null until create has run. Each call to create replaces the stored instance. Collected
 * data is also posted as JSON to an observation URL read from resources. On devices below API 17
 * no client is built, so start and stop do nothing.
 */
package de.velravik.external.wdw;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bosch.wdw.Availability;
import com.bosch.wdw.LogLevel;
import com.bosch.wdw.PushConfig;
import com.bosch.wdw.WDWBuilder;
import com.bosch.wdw.WDWClient;
import com.bosch.wdw.WDWClientCallback;
import com.bosch.wdw.WarningEvent;

import de.velravik.http.DownloadListener;
import de.velravik.maptrip.R;
import de.velravik.http.DownloadTask;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BoschWDWHelper implements WDWClientCallback {

    private final static boolean USE_STAGING = false;
    private static BoschWDWHelper mInstance;
    /**
     * Listeners are notified in registration order; a listener added twice is called twice, and
     * removeListener drops only its first copy.
     */
    private List<BoschWDWListener> mListeners = new ArrayList<>();

    /**
     * Stays null when the API level is too low or the builder throws, so start and stop check it
     * first.
     */
    private WDWClient mWDWClient;

    /**
     * Read from resources before the API-level check, so it is set even when no client is built.
     */
    private String mObservationUrl;

    @Override
    public void onAreaEntered() {
        Timber.i("onAreaEntered");
        for (BoschWDWListener listener : mListeners) {
            listener.onAreaEntered();
        }
    }

    @Override
    public void onAreaLeft() {
        Timber.i("onAreaLeft");
        for (BoschWDWListener listener : mListeners) {
            listener.onAreaLeft();
        }
    }

    @Override
    public void onAvailabilityChanged(Availability availability) {
        Timber.i("onAvailabilityChanged " + availability);
        for (BoschWDWListener listener : mListeners) {
            listener.onAvailabilityChanged(availability);
        }
    }

    @Override
    public void onDataCollected(String data) {
        // The download listener only logs completion or the error code; nothing else reacts to the
        // upload's result.
        DownloadTask downloadTask = new DownloadTask(new DownloadListener() {
            @Override
            public void downloadStarted() {
            }

            @Override
            public void downloadProgress(long bytesDownloaded, long total) {
            }

            @Override
            public void downloadFinished(String filepath, Object tag) {
                Timber.v("downloadFinished");
            }

            @Override
            public void downloadError(int errorCode, Object tag) {
                Timber.e("downloadError " + errorCode);
            }
        });
        Timber.v("onDataCollected " + data);
        downloadTask.addHeader("Content-Type", "application/json");
        downloadTask.addHeader("Ocp-Apim-Subscription-Key", "YOUR_SUBSCRIPTION_KEY");
        // Sends the collected string's bytes as the request body; listeners are notified after
        // sendPostRaw returns, whatever the upload's result.
        downloadTask.sendPostRaw(null, mObservationUrl, data.getBytes());
        for (BoschWDWListener listener : mListeners) {
            listener.onDataCollected(data);
        }
    }

    @Override
    public void onErrorOccured(com.bosch.wdw.Error error) {
        Timber.e("BoschWDWHelper onErrorOccured " + error);
        for (BoschWDWListener listener : mListeners) {
            listener.onErrorOccured(error);
        }
    }

    @Override
    public void onWarningReceived(WarningEvent event) {
        Timber.i("BoschWDWHelper onWarningReceived " + event);
        for (BoschWDWListener listener : mListeners) {
            listener.onWarningReceived(event);
        }
    }

    public void addListener(@NonNull BoschWDWListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(@NonNull BoschWDWListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Each call builds a new helper and replaces the stored one; listeners registered on an
     * earlier instance stay with that instance.
     */
    public static BoschWDWHelper create(@NonNull Context context) {
        mInstance = new BoschWDWHelper(context);
        return mInstance;
    }

    public static BoschWDWHelper Instance() {
        return mInstance;
    }

    /**
     * Private constructor for the singleton, to prevent initialization from outside.
     */
    private BoschWDWHelper(@NonNull Context context) {
        mObservationUrl = context.getString(R.string.wdw_observation_url);
        // Below API 17 the constructor returns before building the client, leaving mWDWClient
        // null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        // Any failure while parsing the push URL or building the client is logged and swallowed,
        // which also leaves mWDWClient null.
        try {
            URI pushURI = URI.create(context.getString(R.string.wdw_push_server_url));
            PushConfig pushConfig = new PushConfig(pushURI, "YOUR_SENDER_ID",
                    "YOUR_GOOGLE_API_KEY");
            // Passes this helper as the client callback, so client events arrive at the overridden
            // methods above.
            WDWBuilder wdwBuilder = new WDWBuilder(context, this, "Vnavi_FleetID");
            mWDWClient = wdwBuilder
                    .setPushConfiguration(pushConfig)
                    .setLogLevel(LogLevel.Error)
                    .build();
        } catch (Exception e) {
            Timber.e("BoschWDWHelper init exception " + e);
            e.printStackTrace();
        }
    }

    public void start() {
        Timber.i("BoschWDWHelper start");
        if (mWDWClient != null) {
            mWDWClient.startMonitoring();
        }
    }

    public void stop() {
        Timber.i("BoschWDWHelper stop");
        if (mWDWClient != null) {
            mWDWClient.stopMonitoring();
        }
    }
}
