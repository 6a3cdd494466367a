/*
 * Handles map viewer MTI commands. setCenterPoint and setViewingHeight are answered here with a
 * result sent to the listener, and both return without reaching the API. setDayNightMode stores
 * the mode in the app settings and, like any other method id, then falls through to
 * MTI.handleByApi. handleListener never consumes a message.
 */
package de.velravik.mti;

import android.content.Context;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Position;
import de.velravik.android.mti.enums.ApiError;
import de.velravik.android.mti.enums.DayNightMode;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MTIHandlerMapviewer {

    private MTI mMTI;
    private AppSettingsManager mAppSettingsManager;

    @Inject
    public MTIHandlerMapviewer(MTI mti, AppSettingsManager as_mgr){
        mMTI = mti;
        mAppSettingsManager = as_mgr;
    }

    public boolean handleListener(final MTIJsonData data, final Context ctx) {
        return false;
    }

    public void handleCommand(final MTIJsonData data, final Context ctx) {
        String methodId = data.getMethodId();
        if(methodId.equals("setCenterPoint")) {
            // The reply copies the request id so the listener can match it to its request.
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("MapviewerListener.setCenterPointResult"); //$NON-NLS-1$
            resultData.setRequestId(data.getRequestId());

            Double latitude = data.getDoubleParam("latitude");
            Double longitude = data.getDoubleParam("longitude");
            // Both coordinates are required; if either is missing, no view moves and WRONG_PARAM
            // is returned.
            if(!(latitude == null || longitude == null)) {

                // Every map view from the manager is centred on the same WGS84 position; with no
                // views the loop does nothing and OK is still returned.
                IwMapView[] iw_map_views = IwMapViewManager.Instance().getAllIwMapViews();
                for(IwMapView mv : iw_map_views) {
                    mv.getMapviewer().setCenterPoint(Position.createWGS84Position(latitude, longitude));
                }
                resultData.setReturnCode(ApiError.OK.getIntVal());
            } else {
                resultData.setReturnCode(ApiError.WRONG_PARAM.getIntVal());
            }

            mMTI.sendToListener(resultData);

            // Returning here skips handleByApi, so setCenterPoint is handled only locally.
            return;
        } else if(methodId.equals("setViewingHeight")) {
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("MapviewerListener.setViewingHeightResult"); //$NON-NLS-1$
            resultData.setRequestId(data.getRequestId());
            Double heightInMeter = data.getDoubleParam("heightInMeters");
            // TODO: Wo kann man die Höhe einstellen?
            if(heightInMeter == null) {
                resultData.setReturnCode(ApiError.WRONG_PARAM.getIntVal());
            } else {
                resultData.setReturnCode(ApiError.OK.getIntVal());
            }

            mMTI.sendToListener(resultData);
            return;

        } else if(methodId.equals("setDayNightMode")) {
            // The integer is mapped to the MTI enum, and each known case is stored as the API enum
            // value of the same name; any other value changes no setting.
            DayNightMode mode = DayNightMode.getByInt(data.getIntParam("mode"));
            switch (mode) {
                case DAY_MODE:
                    mAppSettingsManager.setMapviewerDayNightMode(de.velravik.android.api.enums.DayNightMode.DAY_MODE);
                    break;
                case NIGHT_MODE:
                    mAppSettingsManager.setMapviewerDayNightMode(de.velravik.android.api.enums.DayNightMode.NIGHT_MODE);
                    break;
                case AUTOMATIC_DAY_NIGHT_MODE:
                    mAppSettingsManager.setMapviewerDayNightMode(de.velravik.android.api.enums.DayNightMode.AUTOMATIC_DAY_NIGHT_MODE);
                    break;
                default:
                    break;
            }
        }
        // setDayNightMode reaches this line after its switch, and so does every unrecognised
        // method id.
        mMTI.handleByApi(data);
    }

}
