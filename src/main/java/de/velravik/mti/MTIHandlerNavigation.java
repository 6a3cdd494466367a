/*
 * Turns navigation MTI messages into map or search activity starts and listener replies.
 * handleListener intercepts start results coming back from the API, resolves the navigation handle
 * to an itinerary and hands it to the UI through MTI.startIntent. handleCommand answers
 * alternative navigation, stop, emergency routing, route-from-file, reference route and GUI
 * geocoding locally and delegates any other method id to handleByApi. The public static request id
 * fields are shared state holding the id of a request that was handed to the UI.
 * sendNavigateWithGuiGeocodingResult sends a further navigateWithGuiGeocodingResult message.
 */
package de.velravik.mti;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Remote;
import de.velravik.android.api.Waypoint;
import de.velravik.android.mti.enums.ApiError;
import de.velravik.config.BuildConfig;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.settings.AppSettingsManager;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MTIHandlerNavigation {

    private MTI mMTI;
    private NavigationController mNavigationController;
    private FeatureManager mFeatureManager;
    private AppSettingsManager mAppSettingsManager;
    
    //temporäre IDs für UI active
    public static int StartNavigationRequestId = -1;
    /**
     * -1 means no request recorded. Each field is set when a request is passed on to the UI, and
     * none of them is reset within this class.
     */
    public static int StopNavigationRequestId = -1;
    public static int StartSimulationRequestId = -1;
    public static int StartAlternativeRouteRequestId = -1;
    public static int StartRefRouteRequestId = -1;
    public static int StartRouteFromFileRequestId = -1;

    @Inject
    public MTIHandlerNavigation(MTI mti, NavigationController nav_ctrl, FeatureManager feat_mgr, AppSettingsManager as_mgr) {
        mMTI = mti;
        mNavigationController = nav_ctrl;
        mAppSettingsManager = as_mgr;
        mFeatureManager = feat_mgr;
    }

    /**
     * Returns true only when a start result was valid and its itinerary was handed to the UI. On
     * false the message may still have had its return code rewritten to NO_DESTINATION.
     */
    public boolean handleListener(final MTIJsonData data, final Context ctx) {
        String methodId = data.getMethodId();
        if (methodId.equals("startNavigationResult") || methodId.equals("startSimulationResult") || methodId.equals("startItineraryNavigationResult")) {
            boolean simulation = methodId.equals("startSimulationResult");
            // A result without a return code is left untouched, as is one with a negative return
            // code below.
            if (data.getReturnCode() == null) {                
                return false;
            }
            if (data.getReturnCode() < 0) {
                // Error => einfach so zurückgeben
                return false;
            }
            // The handle, the navigation and the itinerary must all resolve; each missing link
            // rewrites the return code to NO_DESTINATION before returning false.
            Integer handle = data.getIntParam("navigationHandle"); //$NON-NLS-1$
            if (handle == null) {
                data.setReturnCode(ApiError.NO_DESTINATION.getIntVal());
                return false;
            }
            Navigation navigation = Remote.createNavigationFromMTIHandle(handle);
            if (navigation == null) {
                data.setReturnCode(ApiError.NO_DESTINATION.getIntVal());
                return false;
            }
            Itinerary itin = navigation.getItinerary();
            if (itin == null) {
                data.setReturnCode(ApiError.NO_DESTINATION.getIntVal());
                return false;
            }
            // startItineraryNavigationResult records no request id; only plain navigation and
            // simulation store theirs.
            if (methodId.equals("startNavigationResult")) {
                StartNavigationRequestId = data.getRequestId();
            }
            else if (methodId.equals("startSimulationResult")) {
                StartSimulationRequestId = data.getRequestId();
            }


            // A simulation keeps the itinerary's own first waypoint as its start.
            if (!simulation) {
                // aktuelle GPS-Position als Startpunkt voranstellen
                itin.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);
            }

            if (BuildConfig.isDebug()) {
                ItineraryHelper.log(itin);
            }

            // WAITING_FOR_UI marks the result as pending; the extras tell the map activity whether
            // to simulate and that this is not an alternative route.
            data.setReturnCode(ApiError.WAITING_FOR_UI.getIntVal());
            Bundle extras = new Bundle();
            extras.putParcelable("itinerary", itin);
            extras.putBoolean("simulation", simulation);
            extras.putBoolean("alternative", false);
            mMTI.startIntent(extras);
            
            return true;
        }
        return false;
    }

    public void handleCommand(final MTIJsonData data, final Context ctx) {
        String method_id = data.getMethodId();
        if (method_id.equals("startAlternativeNavigation")) {
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("NavigationListener." + method_id + "Result");
            resultData.setRequestId(data.getRequestId());

            // The id is stored before any check, so a rejected request also overwrites it.
            StartAlternativeRouteRequestId = data.getRequestId();
            if (mNavigationController.isRouteGuidanceActive() == true) {
                resultData.setReturnCode(ApiError.NAVIGATION_RUNNING.getIntVal());
                mMTI.sendToListener(resultData);
                return;
            }
            // With no itinerary available the reply is NO_DESTINATION and nothing is started.
            Itinerary nav_itinerary = Remote.getItinerary();
            if (nav_itinerary == null) {
                resultData.setReturnCode(ApiError.NO_DESTINATION.getIntVal());
                mMTI.sendToListener(resultData);
                return;
            }

            // Geprüfte Bedingungen:
            // höchstens ein Wegpunkt vorhanden und keiner hat einen Radius > 0
            boolean bNoRadiusInItinerary = true;
            // Example: a single waypoint with radius 0 gives numWayPoints 1 and no radius, so
            // alternatives are allowed; two waypoints, or one waypoint with radius 50, end with
            // ROUTING.
            int numWayPoints = 0;
            for(Waypoint wp : nav_itinerary.getWaypointIterator()) {
                numWayPoints++;
                if(wp.getViaPointRadius() > 0) {
                    bNoRadiusInItinerary = false;
                }
            }
            boolean bOnlyEndPoint = false;
            if(numWayPoints <= 1) {
                bOnlyEndPoint = true;
            }

            boolean bAllowsGuidedAlternateRoutes = bNoRadiusInItinerary && bOnlyEndPoint;

            if(!bAllowsGuidedAlternateRoutes) {
                resultData.setReturnCode(ApiError.ROUTING.getIntVal());
                mMTI.sendToListener(resultData);
                return;
            }


            // die aktuelle Position wird sofort als Start in den Itinerary geschrieben
            nav_itinerary.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);

            // Unlike the start results, this branch builds an explicit Intent aimed at the map
            // activity class, and it sends WAITING_FOR_UI right after starting it.
            resultData.setReturnCode(ApiError.WAITING_FOR_UI.getIntVal());
            Bundle extras = new Bundle();
            extras.putParcelable("itinerary", nav_itinerary);
            extras.putBoolean("simulation", false);
            extras.putBoolean("alternative", true);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ctx.getPackageName(), MaptripApplication.getMapActivity().getName()));
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // start the MapActivity
            mMTI.startIntent(intent);

            mMTI.sendToListener(resultData);

            return;

        } else if (method_id.equals("stopNavigation")) {
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("NavigationListener." + method_id + "Result");
            resultData.setRequestId(data.getRequestId());
            // With no guidance active the reply is NO_DESTINATION; otherwise the id is stored and
            // the reply becomes WAITING_FOR_UI.
            if(mNavigationController.isRouteGuidanceActive() == false) {
                resultData.setReturnCode(ApiError.NO_DESTINATION.getIntVal());
            } else {
                StopNavigationRequestId = data.getRequestId();
                resultData.setReturnCode(ApiError.WAITING_FOR_UI.getIntVal());
            }

            // The stop_navigation extras are started in both cases.
            Bundle extras = new Bundle();
            extras.putBoolean("stop_navigation", true);
            mMTI.startIntent(extras);

            // Only the NO_DESTINATION reply is sent here; the pending one is not.
            if(resultData.getReturnCode() != ApiError.WAITING_FOR_UI.getIntVal()) {
                mMTI.sendToListener(resultData);
            }
            return;

        } else if (method_id.equals("setEmergencyRoutingEnabled")) {
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("NavigationListener." + method_id + "Result");
            resultData.setRequestId(data.getRequestId());

            boolean bEnable = data.getBooleanParam("enabled");
            // Without the API_BLUELIGHT_ROUTING feature the radius is left unchanged and
            // NO_LICENCE is returned.
            if(mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)) {

                resultData.setReturnCode(ApiError.OK.getIntVal());

                // Enabling uses the configured reckless routing length as the radius, and
                // disabling sets 0, which getEmergencyRoutingEnabled reads back as off. No return
                // follows, because the else-if chain already ends the method.
                int radius = bEnable ? mAppSettingsManager.getRecklessRoutingLength() : 0;
                Navigation.setRouteRecklessRadiusMeters(radius);
            } else {
                resultData.setReturnCode(ApiError.NO_LICENCE.getIntVal());
            }
            mMTI.sendToListener(resultData);
        } else if (method_id.equals("getEmergencyRoutingEnabled")) {
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("NavigationListener." + method_id + "Result");
            resultData.setRequestId(data.getRequestId());

            resultData.setReturnCode(ApiError.OK.getIntVal());
            // Example: a radius of 500 gives result1 true and radiusInMeter 500, while a radius of
            // 0 gives result1 false. result2 carries the isInBluelightZone value from the
            // navigation controller.
            int radius = Navigation.getRouteRecklessRadiusMeters();
            resultData.addParam("result1", radius > 0);
            resultData.addParam("result2", mNavigationController.isInBluelightZone());
            resultData.addParam("radiusInMeter", radius);

            mMTI.sendToListener(resultData);

        } else if (method_id.equals("startRouteFromFile")) {
            MTIJsonData resultData = new MTIJsonData();
            resultData.setCommandId("NavigationListener." + method_id + "Result");
            resultData.setRequestId(data.getRequestId());

            if (mNavigationController.isRouteGuidanceActive() == true) {
                resultData.setReturnCode(ApiError.NAVIGATION_RUNNING.getIntVal());
                mMTI.sendToListener(resultData);
                return;
            }

            String file = data.getStringParam("xmlFile");
        
            File f = new File(file);
            // The type is chosen by extension alone: .xml gives 0, .gpx gives 5, and anything else
            // stays -1 and returns WRONG_PARAM before the file's existence is checked. endsWith is
            // case-sensitive, so route.GPX is rejected.
            int fileType = -1; // for unknown file types
            if (file.endsWith(".xml")) {
                fileType = 0;
            } else if (file.endsWith(".gpx")) {
                fileType = 5;
            }
            if (fileType == -1) {
                resultData.setReturnCode(ApiError.WRONG_PARAM.getIntVal());
            } else if (!f.exists()) {
                resultData.setReturnCode(ApiError.FILE_DOES_NOT_EXIST.getIntVal());
            } else {
                // The id is stored as soon as the file exists, even if the GPX check below then
                // rejects it.
                StartRouteFromFileRequestId = data.getRequestId();
                Bundle extras = new Bundle();
                // Both known types share one path; a GPX file also needs isGpxAllowed, otherwise
                // it gets WRONG_PARAM and no itinerary is built.
                switch (fileType) {
                case 0:
                case 5:
                    Itinerary imported = null;
                    if (fileType == 5) {
                        if (!mAppSettingsManager.isGpxAllowed()) {
                            resultData.setReturnCode(ApiError.WRONG_PARAM.getIntVal());
                            break;
                        }
                    }
                    // The loaded itinerary gets the current GPS position prepended as its start,
                    // as on the other start paths.
                    imported = new Itinerary();
                    imported.loadFromFile(file);
                    imported.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);
                    extras.putParcelable("itinerary", imported);
                    resultData.setReturnCode(ApiError.WAITING_FOR_UI.getIntVal());
                    break;
                }
            // The intent is started only when loading reached WAITING_FOR_UI.
            if (resultData.getReturnCode() == ApiError.WAITING_FOR_UI.getIntVal()) {
                mMTI.startIntent(extras);
            }
            }
            // A pending result is not sent here; every other outcome is sent now.
            if (resultData.getReturnCode() == ApiError.WAITING_FOR_UI.getIntVal()) {
                return;
            }
            mMTI.sendToListener(resultData);
            return;

        } else if (method_id.equals("startReferenceRoute")) {
            // The id is stored before the checks, so a rejected request also overwrites it.
            StartRefRouteRequestId = data.getRequestId();
            MTIJsonData returnData = new MTIJsonData();
            returnData.setCommandId("NavigationListener.startReferenceRouteResult");
            returnData.setRequestId(data.getRequestId());
            if (mNavigationController.isRouteGuidanceActive() == true) {
                returnData.setReturnCode(ApiError.NAVIGATION_RUNNING.getIntVal());
                mMTI.sendToListener(returnData);
                return;
            }
            if(!mFeatureManager.hasFeature(Feature.API_REFROUTE)) {
                returnData.setReturnCode(ApiError.NO_LICENCE.getIntVal());
                mMTI.sendToListener(returnData);
                return;
            }

            String xml_file_path = data.getStringParam("routeFile");
            // This negates doGuideThroughStartingPoint: passing true (guide through the start)
            // stores false as refroute_ignore_start.
            Boolean bExactStarting = !data.getBooleanParam("doGuideThroughStartingPoint");
            File file = new File(xml_file_path);
            // For an existing file no reply is sent here; only the intent with the file path is
            // started.
            if (!file.exists()) {
                returnData.setReturnCode (ApiError.FILE_DOES_NOT_EXIST.getIntVal());
                mMTI.sendToListener(returnData);

            } else {
                Bundle extras = new Bundle();
                extras.putString("refroute", xml_file_path);
                extras.putBoolean("refroute_ignore_start", bExactStarting);
                extras.putBoolean("refroute_show_advice", false);
                mMTI.startIntent(extras);
                
            }
            return;
        } else if (method_id.equals("navigateWithGuiGeocoding")) {
            MTIJsonData retData = new MTIJsonData();
            retData.setCommandId("NavigationListener.navigateWithGuiGeocodingResult");
            retData.setRequestId(data.getRequestId());

            if (mNavigationController.isRouteGuidanceActive() == true) {
                retData.setReturnCode(ApiError.NAVIGATION_RUNNING.getIntVal());
                mMTI.sendToListener(retData);
                return;
            }

            // The address fields are copied into a waypoint, which the search activity receives as
            // mti_waypoint.
            Waypoint waypoint = new Waypoint();
            waypoint.setCity(data.getStringParam("city"));
            waypoint.setZIP(data.getStringParam("zipCode"));
            waypoint.setStreet(data.getStringParam("street"));
            waypoint.setHouseNo(data.getStringParam("houseNr"));

            Bundle extras = new Bundle();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ctx.getPackageName(), SearchAddressActivity.class.getName()));
            intent.putExtras(extras);
            intent.putExtra("mti_waypoint", waypoint);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mMTI.startIntent(intent);
            
            // WAITING_FOR_UI is sent straight away here; sendNavigateWithGuiGeocodingResult sends
            // a second message under the same command id.
            retData.setReturnCode(ApiError.WAITING_FOR_UI.getIntVal());
            mMTI.sendToListener(retData);
            return;
            
        } else {
            // Any other method id is left to the API.
            mMTI.handleByApi(data);
        }

    }
    
    /**
     * Does nothing while MTI is disabled. The message carries no request id, so it can only be
     * matched by its command id, with OK or OPERATION_CANCELED as the return code.
     */
    public void sendNavigateWithGuiGeocodingResult( boolean isResultOk ) {
        if( !MTI.isEnabled() ) {
            return;
        }
        
        MTIJsonData mtiddata = new MTIJsonData();
        mtiddata.setCommandId("NavigationListener.navigateWithGuiGeocodingResult"); //$NON-NLS-1$
        ApiError retVal = isResultOk ? ApiError.OK : ApiError.OPERATION_CANCELED;
        mtiddata.setReturnCode(retVal.getIntVal());
        mMTI.sendToListener(mtiddata);
        
    }
}
