/*
 * Holds the POI detail screen state as LiveData and fills it from a waypoint. setWpt sorts the
 * waypoint by PoiType into plain flags and a type string. It then posts the waypoint, a general
 * data object and the fuel, parking and prepark sections that the general data reports as
 * applicable. Every section that does not apply gets null, so observers clear what an earlier
 * waypoint left. setShowButtonShowAll posts whether the show-all button appears. Updates after
 * construction use postValue, so callers may run off the main thread and observers receive values
 * asynchronously.
 */
package de.velravik.maptrip.poidetail.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import de.velravik.android.api.Waypoint;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.xml.ADACParkingDynInfo;
import de.velravik.maptrip.apihelper.xml.ADACParkingPrice;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.poidetail.data.PoiDetailFuelData;
import de.velravik.maptrip.poidetail.data.PoiDetailGeneralData;
import de.velravik.maptrip.poidetail.data.PoiDetailParkingData;
import de.velravik.maptrip.poidetail.data.PoiDetailPreparkData;

public class PoiDetailViewModel extends ViewModel {

    public static double DEFAULT_VIEWING_DISTANCE = 3000d;

    private MutableLiveData<PoiDetailGeneralData> mGeneralData = new MutableLiveData<>();
    private MutableLiveData<PoiDetailFuelData> mFuelData = new MutableLiveData<>();
    private MutableLiveData<PoiDetailParkingData> mParkingData = new MutableLiveData<>();
    private MutableLiveData<PoiDetailPreparkData> mPreparkData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mShowButtonShowAll = new MutableLiveData<>();

    private MutableLiveData<Waypoint> mWpt = new MutableLiveData<>();

    /**
     * setValue applies false at once, so observers see a hidden button before any
     * setShowButtonShowAll call; unlike postValue it must run on the main thread.
     */
    public PoiDetailViewModel() {
        mShowButtonShowAll.setValue(false);
    }

    public LiveData<PoiDetailGeneralData> getGeneralData() { return mGeneralData; }

    public LiveData<PoiDetailFuelData> getFuelData() { return mFuelData; }

    public LiveData<PoiDetailParkingData> getParkingData() { return mParkingData; }

    public LiveData<PoiDetailPreparkData> getPreparkData() { return mPreparkData; }

    public LiveData<Boolean> getShowButtonShowAll() { return mShowButtonShowAll; }

    public LiveData<Waypoint> getWpt() { return mWpt; }

    /**
     * These plain fields are set synchronously in setWpt and keep their defaults until its first
     * call. The type text changes only when a type is found, so a later waypoint without a type
     * keeps the previous waypoint's text.
     */
    private boolean mWptIsADACParkingDeprecated = false;
    private boolean mWptIsFuelStationDeprecated = false;
    private boolean mWptIsPreparkDeprecated = false;
    private String mWptPoiTypeTextDeprecated = "";

    public boolean getWptIsADACParkingDeprecated() { return mWptIsADACParkingDeprecated; }

    public boolean getWptIsFuelStationDeprecated() { return mWptIsFuelStationDeprecated; }

    public boolean getWptIsPreparkDeprecated() { return mWptIsPreparkDeprecated; }

    public String getWptPoiTypeTextDeprecated() { return mWptPoiTypeTextDeprecated; }

    /**
     * The result is exactly "guidance active and caller asks for it". For example, active guidance
     * with false posts false, and inactive guidance with true also posts false.
     */
    public void setShowButtonShowAll(boolean showButtonShowAll, RouteGuidanceManager routeGuidanceManager) {

        boolean showButton = true;
        showButton &=
            (routeGuidanceManager.isRouteGuidanceActive() &&
            showButtonShowAll);

        mShowButtonShowAll.postValue(showButton);

    }

    /**
     * The route guidance and feature managers are passed on to the section data objects, which
     * build their content from them.
     */
    public void setWpt(Waypoint wpt, RouteGuidanceManager routeGuidanceManager, FeatureManager featureManager) {

        final PoiType poiType = WaypointHelper.getPoiType(wpt);

        if (poiType != null) {
            mWptPoiTypeTextDeprecated = poiType.toString();
        }

        // Both MAR_CLEVER_TANKEN and CLEVER_TANKEN set the fuel flag here. The section choice
        // below instead follows what PoiDetailGeneralData reports.
        mWptIsFuelStationDeprecated = (poiType != null) && (poiType == PoiType.MAR_CLEVER_TANKEN || poiType == PoiType.CLEVER_TANKEN);
        mWptIsADACParkingDeprecated = (poiType != null) && (poiType == PoiType.MAR_ADAC_PARKING);
        mWptIsPreparkDeprecated = (poiType != null) && (poiType == PoiType.PREPARK);

        // Each LiveData below is posted on its own, so an observer of one cannot assume the others
        // already hold values for this same waypoint.
        mWpt.postValue(wpt);

        final PoiDetailGeneralData poiDetailGeneralData = new PoiDetailGeneralData(wpt, routeGuidanceManager, featureManager);
        mGeneralData.postValue(poiDetailGeneralData);

        if (poiDetailGeneralData.isFuelStation()) {
            final PoiDetailFuelData poiDetailFuelData = new PoiDetailFuelData(wpt, routeGuidanceManager);
            mFuelData.postValue(poiDetailFuelData);
        } else mFuelData.postValue(null);

        if (poiDetailGeneralData.isADACParking()) {
            ADACParkingDynInfo adacParkingDynInfo = null;
            ADACParkingPrice price = null;

            // Both reads share one try. If the dynamic info read throws, the price is never read
            // and both stay null. If only the price read fails, the dynamic info is kept. The
            // parking data is built in every case, with null for whatever failed.
            try {
                adacParkingDynInfo = (ADACParkingDynInfo) UserAttributeHelper.getSerializedObject(wpt, "parking_dyn_info");
                price = (ADACParkingPrice) UserAttributeHelper.getSerializedObject(wpt, "parking_price");
            } catch (Exception e) {
                e.printStackTrace();
            }

            final PoiDetailParkingData poiDetailParkingData =
                new PoiDetailParkingData(wpt, adacParkingDynInfo, price);
            mParkingData.postValue(poiDetailParkingData);
        } else mParkingData.postValue(null);

        if (poiDetailGeneralData.isPrepark()) {
           final PoiDetailPreparkData poiDetailPreparkData =
                new PoiDetailPreparkData(wpt);
            mPreparkData.postValue(poiDetailPreparkData);
        } else mPreparkData.postValue(null);

    }

    @Override public void onCleared() {

    }

}
