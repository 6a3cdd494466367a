/*
 * Handles follow-me-route commands: following a recorded NMEA track or simulating it, stopping,
 * pausing, continuing, starting at a distance to the destination, and choosing the stop mode. Each
 * command checks the API_FOLLOWME feature first. When it is allowed, the command is handed on as a
 * Bundle through MTI.startIntent and its request id is kept in a public field for later answers.
 * When it is refused, a FollowMeRouteListener reply is sent at once. The notify methods push
 * events to the listener only while MTI is enabled, and any unmatched command goes to
 * MTI.handleByApi.
 */
package de.velravik.mti;

import android.content.Context;
import android.os.Bundle;

import de.velravik.android.api.enums.FollowMeState;
import de.velravik.android.mti.enums.ApiError;
import de.velravik.android.mti.enums.FmrStopMode;
import de.velravik.android.mti.enums.Request;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MTIHandlerFollowMeRoute {

    private MTI mMTI;
    private FeatureManager mFeatureManager;
    private FollowMeController mFollowMeController;
    /**
     * -1 means no request of that kind is pending; reset() sets the first five back to -1, but
     * startAtRequestId is left alone.
     */
    public int startFollowRequestId = -1;
    public int stopFollowRequestId = -1;
    public int pauseFollowRequestId = -1;
    public int continueFollowRequestId = -1;
    public int simulateFollowRequestId = -1;
    public int startAtRequestId = -1;

    /**
     * Null until the first start command defaults it to COLLECT or setStopMode assigns one, so a
     * mode set before starting is kept.
     */
    private FmrStopMode stopMode = null;

    @Inject
    public MTIHandlerFollowMeRoute(MTI mti, FeatureManager featureManager, FollowMeController followMeController) {
        mMTI = mti;
        mFeatureManager = featureManager;
        mFollowMeController= followMeController;
    }

    public FmrStopMode getFmrStopMode() {
        return stopMode;
    }

    public void handleCommand(MTIJsonData jData, Context context) {
        String commandId = jData.getMethodId();
        // The feature is checked once for every command, including ones that fall through to
        // handleByApi.
        boolean hasLicense = mFeatureManager.hasFeature(Feature.API_FOLLOWME);

        if (commandId.equals("startFollowGpsPath") || commandId.equals("startSimulation")) {
            // The default is applied before the licence check, so even a refused start sets
            // COLLECT.
            if(stopMode == null) {
                stopMode = FmrStopMode.COLLECT;
            }
            boolean simulate = commandId.equals("startSimulation");
			if(!simulate) {
				startFollowRequestId = jData.getRequestId();
			}else{
				simulateFollowRequestId = jData.getRequestId();
			}

            MTIJsonData response = new MTIJsonData();
            response.setCommandId("FollowMeRouteListener.startFollowGpsPathResult");
            response.setRequestId(jData.getRequestId());

            String nmeaFile = jData.getStringParam("nmeaFile");
            // nmeaFile must be present, since constructing a File from a null path throws
            // NullPointerException.
            File file = new File(nmeaFile);
            if (!hasLicense) {
                response.setReturnCode(ApiError.NO_LICENCE.getIntVal());
            } else if (file.exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("followme", nmeaFile);
				bundle.putBoolean("simulation", simulate);
                mMTI.startIntent(bundle);
            } else {
                response.setReturnCode(ApiError.FILE_DOES_NOT_EXIST
                        .getIntVal());
            }

            // Sent in all three cases: no licence, missing file, or launched.
            mMTI.sendToListener(response);
            return;
        }
        if (commandId.equals("stopFollowGpsPath")) {
            stopFollowRequestId = jData.getRequestId();

            MTIJsonData response = new MTIJsonData();
            response.setCommandId("FollowMeRouteListener.stopFollowGpsPathResult");
            response.setRequestId(jData.getRequestId());


            // With a licence, the stop is only handed on and no reply is sent from here; the
            // request id stays stored in stopFollowRequestId.
            if (!hasLicense) {
                response.setReturnCode(ApiError.NO_LICENCE.getIntVal());
                mMTI.sendToListener(response);
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("stop_navigation", true);
                mMTI.startIntent(bundle);
				return;
            }
        }
        if (commandId.equals("setStopMode")) {

            // This local variable shadows the field, which is why the assignment below has to use
            // this.stopMode.
            Integer stopMode = jData.getIntParam("mode");

            MTIJsonData response = new MTIJsonData();
            response.setCommandId("FollowMeRouteListener.setStopModeResult");
            response.setRequestId(jData.getRequestId());


            if (!hasLicense) {
                response.setReturnCode(ApiError.NO_LICENCE.getIntVal());
            } else if(stopMode == null){
                response.setReturnCode(ApiError.OPERATION_CANCELED.getIntVal());
            } else{
                response.setReturnCode(ApiError.OK.getIntVal());
                this.stopMode = FmrStopMode.getByInt(stopMode);
            }
            mMTI.sendToListener(response);
            return;
        }
        if (commandId.equals("pauseFollowGpsPath")) {
            pauseFollowRequestId = jData.getRequestId();

            MTIJsonData response = new MTIJsonData();
            response.setCommandId("FollowMeRouteListener.pauseFollowGpsPathResult");
            response.setRequestId(jData.getRequestId());

            if (!hasLicense) {
                response.setReturnCode(ApiError.NO_LICENCE.getIntVal());
                mMTI.sendToListener(response);
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("followme_pause", true);
                mMTI.startIntent(bundle);
				return;
            }
        }
        if(commandId.equals("continueFollowGpsPath")) {
            continueFollowRequestId = jData.getRequestId();

            MTIJsonData response = new MTIJsonData();
            response.setCommandId("FollowMeRouteListener.continueFollowGpsPathResult");
            response.setRequestId(jData.getRequestId());

            if(!hasLicense) {
                response.setReturnCode(ApiError.NO_LICENCE.getIntVal());
                mMTI.sendToListener(response);
                return;
            }else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("followme_continue", true);
                mMTI.startIntent(bundle);
                return;
            }
        }
        if(commandId.equals("startAt")) {
            Integer meters = jData.getIntParam("metersToDestination");

            MTIJsonData response = new MTIJsonData();
            response.setCommandId("FollowMeRouteListener.startAtResult");
            response.setRequestId(jData.getRequestId());
            // Stored before the checks so that notifyStartAtResult can answer this request later.
            startAtRequestId = jData.getRequestId();

            if(!hasLicense) {
                response.setReturnCode(ApiError.NO_LICENCE.getIntVal());
            }else{
                if(mFollowMeController.isAvailable()) {
                    Bundle bundle = new Bundle();
                    // meters is unboxed here, so a missing parameter would throw; on success no
                    // reply is sent now and the answer comes through notifyStartAtResult.
                    bundle.putInt("followme_start_at", meters);
                    mMTI.startIntent(bundle);
                    return;
                }else{
                    // Without an available follow-me route there is nothing to start at, so the
                    // request is refused right away.
                    response.setReturnCode(ApiError.INVALID_OPERATION.getIntVal());
                }
            }

            mMTI.sendToListener(response);
            return;
        }

        mMTI.handleByApi(jData);
    }

    /**
     * Takes no listener messages and always reports them as not handled.
     */
    public boolean handleListener(MTIJsonData jData, Context context) {
        return false;
    }

    public void notifyOnFollowMeEvent(int eventType, String eventValue) {
        // Every notify method returns early while MTI is disabled, so nothing is sent before
        // "init" or after "uninit".
        if (!MTI.isEnabled()) {
            return;
        }
        MTIJsonData response = new MTIJsonData();
        response.setCommandId("FollowMeRouteListener.onFollowMeEvent");
        response.addParam("eventType", eventType);
        response.addParam("eventValue", eventValue);
        response.setReturnCode(ApiError.OK.getIntVal());
        // Marks an unsolicited event that answers no request.
        response.setRequestId(Request.NO_REQUEST_ID.getIntVal());
        mMTI.sendToListener(response);
    }

    public void notifyOnNewFollowMeState(FollowMeState newFollowMeState) {
        if (!MTI.isEnabled()) {
            return;
        }
        MTIJsonData response = new MTIJsonData();
        response.setCommandId("FollowMeRouteListener.onFollowMeStateChanged");
        response.addParam("newState", newFollowMeState.getIntVal());
        response.setReturnCode(ApiError.OK.getIntVal());
        response.setRequestId(Request.NO_REQUEST_ID.getIntVal());
        mMTI.sendToListener(response);
    }

    public void notifyRecordingStarted() {
        if (!MTI.isEnabled()) {
            return;
        }
        MTIJsonData response = new MTIJsonData();
        response.setCommandId("FollowMeRouteListener.RouteRecordingStarted");
        response.setReturnCode(ApiError.OK.getIntVal());
        response.setRequestId(Request.NO_REQUEST_ID.getIntVal());
        mMTI.sendToListener(response);
    }

    public void notifyRecordingStopped(String nmeaFile) {
        if (!MTI.isEnabled()) {
            return;
        }
        MTIJsonData response = new MTIJsonData();
        response.setCommandId("FollowMeRouteListener.RouteRecordingStopped");
        response.addParam("nmeaFile", nmeaFile);
        response.setReturnCode(ApiError.OK.getIntVal());
        response.setRequestId(Request.NO_REQUEST_ID.getIntVal());
        mMTI.sendToListener(response);
    }

    /**
     * Answers the pending startAt command with its stored request id, or -1 if none was ever
     * received.
     */
    public void notifyStartAtResult(boolean isSucess) {
        if (!MTI.isEnabled()) {
            return;
        }
        MTIJsonData response = new MTIJsonData();
        response.setCommandId("FollowMeRouteListener.startAtResult");
        response.setReturnCode((isSucess ? ApiError.OK : ApiError.INVALID_OPERATION).getIntVal());
        response.setRequestId(startAtRequestId);
        mMTI.sendToListener(response);
    }

    /**
     * startAtRequestId is not cleared here, so a later notifyStartAtResult still uses the last
     * startAt id.
     */
    public void reset() {
        startFollowRequestId = -1;
        stopFollowRequestId = -1;
        pauseFollowRequestId = -1;
        continueFollowRequestId = -1;
        simulateFollowRequestId = -1;
    }

}
