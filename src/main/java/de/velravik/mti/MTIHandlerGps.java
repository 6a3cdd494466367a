/*
 * Handles GPS-related MTI commands. For setGpsModeSendToServer it switches location updates on the
 * API location manager and records the requested mode. Every command, that one included, is then
 * passed on to MTI.handleByApi, and handleListener never consumes a message.
 */
package de.velravik.mti;

import android.content.Context;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MTIHandlerGps {
    private MTI mMTI;
    /**
     * Holds the last doSendToServer value that was applied; it stays false until a command finds a
     * location manager.
     */
    private boolean mIsDisableLocationUpdates = false;
    private ApiHelper mApiHelper;

    @Inject
    public MTIHandlerGps(final MTI mti, final ApiHelper apiHelper) {
        mMTI = mti;
        mApiHelper = apiHelper;
    }

    public boolean handleListener(final MTIJsonData data, final Context ctx) {
        return false;
    }

    public void handleCommand(final MTIJsonData data, final Context ctx) {
        if(data.getMethodId().equals("setGpsModeSendToServer")) {
            Boolean doSend = data.getBooleanParam("doSendToServer");
            IwLocationManager loc_mgr = mApiHelper.getLocationManager();
            if(loc_mgr != null) {
                // The flag mirrors doSendToServer: true calls disableLocationUpdates, false calls
                // enableLocationUpdates.
                mIsDisableLocationUpdates = doSend;
                if(doSend) {
                    loc_mgr.disableLocationUpdates();
                } else {
                    loc_mgr.enableLocationUpdates();
                }
            }

        }
        // This runs for every method id, so the API also receives setGpsModeSendToServer after the
        // local switch.
        mMTI.handleByApi(data);
    }

    public boolean isDisableLocationUpdates() {
        return mIsDisableLocationUpdates;
    }
}
