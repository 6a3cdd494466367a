/*
 * Answers vehicle-profile commands carried in MTIJsonData. It reads the method part of the command
 * id, queries or changes vehicle and truck profiles, and builds a reply whose command id names the
 * matching VehicleProfileListener result, echoes the request id and carries a return code. Profile
 * indexes refer to the list from VehicleProfileHelper.getFilteredVehicleProfiles(), so the count,
 * read and activate requests share one index space while that list stays unchanged. The two
 * extended-attribute commands work through the TruckProfileMgr singleton and a truck profile named
 * "External": setExtendedVehicleAttributes builds and applies it, and
 * activateExtendedVehicleAttributes reselects it. Unlisted method names go to MTI.handleByApi.
 */
package de.velravik.mti;

import android.content.Context;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.VehicleLoadTrc;
import de.velravik.android.api.enums.VehicleLoadType;
import de.velravik.android.mti.enums.ApiError;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.VehicleProfileHelper;
import de.velravik.maptrip.enums.VehicleTypeApp;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.truckprofiles.TruckProfile;
import de.velravik.settings.truckprofiles.TruckProfileMTI;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MTIHandlerVehicleProfile {
    private FeatureManager mFeatureManager;
    private MTI mMTI;
    /**
     * Built once in the constructor from the app version, the feature manager and the app config;
     * its filtered profile list defines which index means which profile for getVehicleProfile and
     * activateVehicleProfile.
     */
    private VehicleProfileHelper mVehicleProfileHelper;

    @Inject
    public MTIHandlerVehicleProfile(MTI mti, FeatureManager featureManager, AppConfigManager appConfigMgr) {

        mMTI = mti;
        mFeatureManager = featureManager;

        mVehicleProfileHelper = new VehicleProfileHelper(MaptripApplication.getAppVersion(), mFeatureManager,
                appConfigMgr);
    }

    public boolean handleListener(MTIJsonData data, Context context) {

        return false;
    }

    /**
     * Handles received commands.
     * @param mti command
     * @param context context
     */
    public void handleCommand(MTIJsonData mti, Context context) {
        // The method id is the part of the command id after the first dot, e.g.
        // "VehicleProfile.getVehicleProfile" gives "getVehicleProfile"; the branches below compare
        // against that tail only.
        String methodId = mti.getMethodId();

        if (methodId.equals("getVehicleProfilesCount")) {
            MTIJsonData json = new MTIJsonData();
            json.setCommandId("VehicleProfileListener.getVehicleProfilesCountResult");
            // The reply carries the request's id so each result can be matched to the request it
            // answers.
            json.setRequestId(mti.getRequestId());

            ApiHelper apiHelper = ApiHelper.Instance();
            ComputationSite computationSiteOfVhp = apiHelper.getInitParameters().navigation;

            // The count is the size of the same filtered list the index-based commands read, so
            // valid indexes run from 0 to this count minus one.
            json.addParam("numberOfAvailableProfiles", mVehicleProfileHelper.getFilteredVehicleProfiles().size());
            json.setReturnCode(ApiError.OK.getIntVal());

            mMTI.sendToListener(json);
        } else if (methodId.equals("getVehicleProfile")) {
            int index = mti.getIntParam("index");
            MTIJsonData json = new MTIJsonData();
            json.setCommandId("VehicleProfileListener.getVehicleProfileResult");
            json.setRequestId(mti.getRequestId());

            ApiHelper apiHelper = ApiHelper.Instance();
            ComputationSite computationSiteOfVhp = apiHelper.getInitParameters().navigation;

            List<VehicleTypeApp> vhpList = mVehicleProfileHelper.getFilteredVehicleProfiles();
            // Indexes outside 0..size-1 get INVALID_INDEX and a reply with no profile params; with
            // 3 profiles, index 3 or -1 is rejected while 0, 1 and 2 are served.
            if (index < vhpList.size() && index >= 0) {
                VehicleTypeApp vhpApp = vhpList.get(index);
                VehicleProfile vhp = vhpApp.getApiVhp();

                json.addParam("profileName", vhpApp.getProfile());
                // Enum-valued fields, the vehicle type here and the tunnel restriction code below,
                // are sent as their integer values rather than their names.
                json.addParam("vehicleType", vhp.getVehicleType().getIntVal());
                json.addParam("load", vhp.getVehicleLoading());
                // Weights go out under kg keys straight from the VehicleProfile getters; the set
                // path below divides incoming kg values by 1000 before storing them in the truck
                // profile.
                json.addParam("totalWeightInKg", vhp.getVehicleTotalWeight());
                json.addParam("weightPerAxleInKg", vhp.getVehicleWeightPerAxle());
                json.addParam("totalLengthInMeters", vhp.getVehicleLength());
                json.addParam("vehicleWidthInMeters", vhp.getVehicleWidth());
                json.addParam("vehicleHeightInMeters", vhp.getVehicleHeight());
                json.addParam("numberOfAxles", vhp.getVehicleNumAxles());
                json.addParam("trc", vhp.getVehicleLoadingTRC().getIntVal());

                json.setReturnCode(ApiError.OK.getIntVal());
            } else {
                json.setReturnCode(ApiError.INVALID_INDEX.getIntVal());
            }
            // Send the result
            mMTI.sendToListener(json);
        } else if (methodId.equals("activateVehicleProfile")) {
            int index = mti.getIntParam("index");

            MTIJsonData json = new MTIJsonData();
            json.setCommandId("VehicleProfileListener.activateVehicleProfileResult");
            json.setRequestId(mti.getRequestId());

            ApiHelper apiHelper = ApiHelper.Instance();
            ComputationSite computationSiteOfVhp = apiHelper.getInitParameters().navigation;

            List<VehicleTypeApp> vhpList = mVehicleProfileHelper.getFilteredVehicleProfiles();
            if (index < vhpList.size() && index >= 0) {
                VehicleTypeApp vhpApp = vhpList.get(index);
                VehicleProfile vhp = vhpApp.getApiVhp();

                // The comparison uses the navigation API's own ApiError, written out in full
                // because the imported ApiError is the one used for reply codes; any result other
                // than OK is reported as SERVER_INTERNAL, so the specific API error is not passed
                // on.
                if (vhp.setAsActiveProfile() == de.velravik.android.api.enums.ApiError.OK) {
                    json.setReturnCode(ApiError.OK.getIntVal());
                } else {
                    json.setReturnCode(ApiError.SERVER_INTERNAL.getIntVal());
                }
            } else {
                json.setReturnCode(ApiError.INVALID_INDEX.getIntVal());
            }

            mMTI.sendToListener(json);
        } else if (methodId.equals("activateExtendedVehicleAttributes")){

            MTIJsonData json = new MTIJsonData();

            // Looks up the profile that setExtendedVehicleAttributes stores under "External"; if
            // none exists yet, the reply is NO_TRUCK_PROFILE_SET and no selection or routing
            // setting changes.
            TruckProfile externalProfile = TruckProfileMgr.Instance().getTruckProfile("External");
            if(null != externalProfile) {
                // Clearing every selection first leaves "External" as the only selected truck
                // profile before its attributes are applied.
                TruckProfileMgr.Instance().unselectAll();
                externalProfile.isSelected = true;

                // change routing settings
                TruckProfileMgr.Instance().setTruckAttributes(
                        VehicleProfile.getActiveProfile(),
                        MaptripApplication.getMapviewer(R.integer.mapview_companion_map));
                json.setReturnCode(ApiError.OK.getIntVal());
            } else {
                json.setReturnCode(ApiError.NO_TRUCK_PROFILE_SET.getIntVal());
            }

            // These fields are independent of the return code, so setting them after it gives the
            // same reply as in the other branches.
            json.setCommandId("VehicleProfileListener.activateExtendedVehicleAttributesResult");
            json.setRequestId(mti.getRequestId());

            mMTI.sendToListener(json);

        } else if (methodId.equals("setExtendedVehicleAttributes")) {
            // getDoubleParam only finds values the parser stored as doubles, so these params must
            // be sent with a decimal part, e.g. 40000.0 rather than 40000; the int params must be
            // whole numbers within the int range.
            int loadFlags = mti.getIntParam("load");
            double totalWeight = mti.getDoubleParam("totalWeightInKg");
            double weightPerAxle = mti.getDoubleParam("weightPerAxleInKg");
            double totalLength = mti.getDoubleParam("totalLengthInMeters");
            double vehicleWidth = mti.getDoubleParam("vehicleWidthInMeters");
            double vehicleHeight = mti.getDoubleParam("vehicleHeightInMeters");
            int numberOfAxles = mti.getIntParam("numberOfAxles");

            // The tunnel restriction code is optional: any exception while reading or mapping it
            // is logged and the profile is built with a null code.
            VehicleLoadTrc tunnelRestrictionCode = null;
            try {
                Integer tunnelRestrictionCodeInt = mti.getIntParam("tunnelRestrictionCode");
                tunnelRestrictionCode = VehicleLoadTrc.getByInt(tunnelRestrictionCodeInt);
            } catch (Exception e){
                Timber.w(e);
            }

            // Each flag is true when its bit is set in the load mask, e.g. a mask holding only
            // EXPLOSIVE_LOAD's bit gives explosives true and the other two false.
            boolean generalGoods = (loadFlags & VehicleLoadType.GENERAL_HAZARDOUS_LOAD.getIntVal()) > 0;
            boolean explosives = (loadFlags & VehicleLoadType.EXPLOSIVE_LOAD.getIntVal()) > 0;
            boolean waterPollutionClassGt1 = (loadFlags & VehicleLoadType.HARMFUL_TO_WATER.getIntVal()) > 0;

            // add MTI truck profile (weights converted from kg to t)
            TruckProfileMTI externalProfile = new TruckProfileMTI("External", generalGoods,
                    explosives, waterPollutionClassGt1, totalWeight/1000, weightPerAxle/1000, totalLength,
                    vehicleWidth, vehicleHeight, numberOfAxles, tunnelRestrictionCode);

            // Stored under the name that activateExtendedVehicleAttributes looks up, so that
            // command can reselect these attributes later.
            TruckProfileMgr.Instance().addTruckProfile(externalProfile, true);

            // apply the attributes to the active vehicle profile
            TruckProfileMgr.Instance().applyTruckAttributes(
                    VehicleProfile.getActiveProfile(), externalProfile);

            MTIJsonData json = new MTIJsonData();
            json.setCommandId("VehicleProfileListener.setExtendedVehicleAttributesResult");
            json.setRequestId(mti.getRequestId());
            // OK is reported without checking any result from the profile manager calls above.
            json.setReturnCode(ApiError.OK.getIntVal());

            mMTI.sendToListener(json);

        } else {
            // Any other method name goes to MTI.handleByApi, the same fallback MTIReceiver uses
            // for prefixes it does not recognise.
            mMTI.handleByApi(mti);
        }
    }
}
