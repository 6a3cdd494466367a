/*
 * Receives MTI commands as broadcasts and routes each one to a handler by the prefix of its
 * command id. onReceive accepts only intents with the action "de.velravik.MTI.command", takes
 * their "json" string extra and passes it to processCommand, which can also be called directly
 * with force set. Handlers are held as Dagger Lazy references, so each is obtained on first use,
 * and commands whose prefix matches none of them fall back to MTI.handleByApi.
 */
package de.velravik.mti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.Lazy;

import javax.inject.Inject;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class MTIReceiver extends BroadcastReceiver {

    private Lazy<MTIHandlerApi> mMTIHandlerApi;
    private Lazy<MTIHandlerVehicleProfile> mMTIHandlerVehicleProfile;
    private Lazy<MTIHandlerGps> mMTIHandlerGps;
    private Lazy<MTIHandlerNavigation> mMTIHandlerNavigation;
    private Lazy<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRoute;
    private Lazy<MTIHandlerMapviewer> mMTIHandlerMapviewer;

    private Lazy<MTI> mMTI;

    public boolean isRegistered = false;

    /**
     * constructor
     *
     * @param mti mti
     * @param mtiHandlerApi api
     * @param mtiHandlerVehicleProfile vp
     * @param mtiHandlerGps gps
     * @param mtiHandlerNavigation nav
     * @param mtiHandlerFollowMeRoute follow me
     * @param mtiHandlerMapviewer mapviewer
     */
    @Inject
    public MTIReceiver(Lazy<MTI> mti, Lazy<MTIHandlerApi> mtiHandlerApi,
                       Lazy<MTIHandlerVehicleProfile> mtiHandlerVehicleProfile,
                       Lazy<MTIHandlerGps> mtiHandlerGps,
                       Lazy<MTIHandlerNavigation> mtiHandlerNavigation,
                       Lazy<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRoute,
                       Lazy<MTIHandlerMapviewer> mtiHandlerMapviewer) {

        mMTI = mti;
        mMTIHandlerApi = mtiHandlerApi;
        mMTIHandlerVehicleProfile = mtiHandlerVehicleProfile;
        mMTIHandlerGps = mtiHandlerGps;
        mMTIHandlerNavigation = mtiHandlerNavigation;
        mMTIHandlerFollowMeRoute = mtiHandlerFollowMeRoute;
        mMTIHandlerMapviewer = mtiHandlerMapviewer;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("context " + context + " intent " + intent);
        if (intent == null) {
            return;
        }

        if (!intent.getAction().equals("de.velravik.MTI.command")) {
            return;
        }

        // A missing extra gives null, which MTIJsonData turns into a message without a command id
        // that processCommand drops.
        String jsonData = intent.getStringExtra("json");

        // force is false here, so broadcasts are subject to the MTI.isEnabled check.
        processCommand(jsonData, context, false);
    }

    /**
     * process mti command
     * @param data data
     * @param context context
     * @param force force
     */
    public void processCommand(String data, Context context, boolean force) {
        MTIJsonData mtiJsonData = new MTIJsonData(data);

        String commandId = mtiJsonData.getCommandId();

        // While MTI is disabled only "Api.init" or a forced call gets through; e.g. "GPS.x" with
        // force false is dropped with no reply, while "Api.init" still reaches the API handler.
        if (!MTI.isEnabled() && commandId != null && !commandId.equals("Api.init") && !force) {
            return;
        }
        // Reached when parsing found no command, whether MTI is enabled or not.
        if (commandId == null) {
            return;
        }

        // Prefixes are tested in order and the first match wins; all but the FollowMeRouteListener
        // test include the dot, so "Api.x" matches while "ApiX" falls through to handleByApi.
        if (commandId.startsWith("Api.")) {
            mMTIHandlerApi.get().handleCommand(mtiJsonData, context);
        } else if (commandId.startsWith("GPS.")) {
            mMTIHandlerGps.get().handleCommand(mtiJsonData, context);
        } else if (commandId.startsWith("VehicleProfile.")) {
            mMTIHandlerVehicleProfile.get().handleCommand(mtiJsonData, context);
        } else if (commandId.startsWith("Navigation.")) {
            mMTIHandlerNavigation.get().handleCommand(mtiJsonData, context);
        } else if (commandId.startsWith("FollowMeRoute.")) {
            mMTIHandlerFollowMeRoute.get().handleCommand(mtiJsonData, context);
        } else if (commandId.startsWith("FollowMeRouteListener")) {
            mMTIHandlerFollowMeRoute.get().handleCommand(mtiJsonData, context);
        } else if (commandId.startsWith("Mapviewer.")) {
            mMTIHandlerMapviewer.get().handleCommand(mtiJsonData, context);
        }else if (commandId.startsWith("MapviewerListener.")) {
            // Only setCenterPoint is renamed into the Mapviewer namespace before the handover;
            // other MapviewerListener commands reach the mapviewer handler with their id
            // unchanged.
            if (commandId.equals("MapviewerListener.setCenterPoint")) {
                mtiJsonData.setCommandId("Mapviewer.setCenterPoint");
            }
            mMTIHandlerMapviewer.get().handleCommand(mtiJsonData, context);
        } else {
            mMTI.get().handleByApi(mtiJsonData);
        }
    }
}
