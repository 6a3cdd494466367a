/*
 * Holds the set of enabled Feature flags that the app checks at run time. The constructor fills in
 * the flags for the current app version, and applyDevOptionFeatures can add more when developer
 * options are on. Flags granted by the API licence are merged lazily: the first hasFeature call
 * made after the API is initialized loads them once. hasFeatureApi adds an API readiness check and
 * a truck-data rule on top of hasFeature. setFeature is the only path that changes the list, and a
 * later call overrides an earlier one for the same flag.
 */
package de.velravik.feature;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Licence;
import de.velravik.android.api.LicenceFeature;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.ApiAppHelper;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

import static de.velravik.feature.Feature.*;

@Singleton
public class FeatureManager {
    @Inject
    public FeatureManager(AppSettingsManager appSettingsManager) {
        mAppSettingsManager = appSettingsManager;
        initBaseFeatures();
    }

    public static FeatureManager Instance() {
        // Reaches the single instance held by the application component, not a static field.
        return MaptripApplication.Instance().getApplicationComponent().featureManager();
    }

    /**
     * Applies developer options settings to featureList
     */
    public void applyDevOptionFeatures() {
        // Without developer options nothing changes. Only the MAPTRIP version gets extra flags
        // here, and no flag is removed.
        if (!mAppSettingsManager.isDevOptionsEnabled()) {
            return;
        }

        AppVersion appVersion = MaptripApplication.getAppVersion();
        switch (appVersion) {
            case MAPTRIP:
                setFeature(RANKING, true);
                setFeature(W3W_ADDRESS, true);
                setFeature(ALWAYS_DUMP_ANR, true);
                break;
        }
    }

    public String getFeatureList() {
        String features = "";
        Feature allFeatures[] = Feature.values();
        // Walks flags in enum declaration order, not in the order they were enabled. For example,
        // with NAVIGATION and TRUCK enabled the result is "TRUCK,NAVIGATION". It is an empty
        // string when none are enabled. Each hasFeature call may trigger the licence load.
        for (Feature f : allFeatures) {
            if (hasFeature(f)) {
                if (!features.isEmpty())
                    features += "," ;
                features += f.name();
            }
        }
        return features;
    }

    public boolean hasFeature(Feature pFeature)
    {
        // While the API is not initialized, the load returns without setting the loaded flag, so
        // it is retried on every call until it succeeds once.
        if (!hasLicensedFeaturesLoaded)
        {
            initLicensedFeatures();
        }
        return featureList.contains(pFeature);
    }

    public boolean hasFeatureApi(Feature pFeature)
    {
        // no Timber calls here
        if (!ApiHelper.Instance().isApiInitialized())
            return false;
        if (!hasFeature(pFeature))
            return false;
        switch (pFeature)
        {
            case TRUCK:
                // TRUCK is refused only when truck data is missing and routes are computed
                // onboard. With offboard computation it stays available without data.
                if (!ApiAppHelper.isTruckDataAvailable())
                    if (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.ONBOARD)
                        return false;
                break;
        }
        return true;
    }

    public void initLicensedFeatures()
    {
        // Leaves hasLicensedFeaturesLoaded false so that hasFeature tries again later.
        if (!ApiHelper.Instance().isApiInitialized())
            return;

        Timber.d("initLicensedFeatures");
        Iterable<LicenceFeature> features = Licence.getFeatures();
        if (features != null) {
            int i = 0;
            for (LicenceFeature feature: features) {
                // Counts entries only to tell an empty licence list apart from a null one in the
                // log.
                i++;
                String name = feature.getName();
                feature.getAdditionalData();

                Timber.d("API LicenseFeature " + name);

                // The first five names must match exactly, and the rest match as prefixes, so a
                // name such as "TrafficEventsX" still enables TRAFFIC_EVENTS. Licensed flags are
                // only ever added here, never removed.
                if (name.equals(csLicensedFeature_FOLLOWME)) {
                    setFeature(API_FOLLOWME, true);
                } else if (name.equals(csLicensedFeature_OPENLR)) {
                    setFeature(API_OPENLR, true);
                } else if (name.equals(csLicensedFeature_REFROUTE)) {
                    setFeature(API_REFROUTE, true);
                } else if (name.equals(csLicensedFeature_TRUCK)) {
                    setFeature(TRUCK, true);
                } else if (name.equals(csLicensedFeature_BUS)) {
                    setFeature(BUS, true);
                } else if (name.startsWith(csLicensedFeature_TRAFFICEVENTS)) {
                    setFeature(TRAFFIC_EVENTS, true);
                } else if (name.startsWith(csLicensedFeature_BLUELIGHT)) {
                    setFeature(API_BLUELIGHT_ROUTING, true);
                } else if (name.startsWith(csLicensedFeature_HYBRID_ROUTING)) {
                    setFeature(API_HYBRID_ROUTING, true);
                } else if (name.startsWith(csLicensedFeature_EVAC)) {
                    setFeature(API_EVAC_ROUTING, true);
                } else if (name.startsWith(csLicensedFeature_FOLLOWME_SERVER)) {
                    setFeature(API_FOLLOWME_SERVER, true);
                }
            }
            if (i == 0) {
                Timber.w("initLicensedFeatures empty iterator");
            }
        } else {
            Timber.w("initLicensedFeatures no api iterator");
        }
        // Set even when the licence returned no features, so the query runs once per instance.
        hasLicensedFeaturesLoaded = true;
    }

    public void setFeature(Feature pFeature, boolean pEnabled)
    {
        // Disabling a flag that is absent is harmless.
        if (!pEnabled)
        {
            if (pFeature == TRAFFIC_EVENTS)
                Timber.v("Remove Feature TRAFFIC_EVENTS");
            featureList.remove(pFeature);
        }
        else
        {
            // The contains check keeps featureList free of duplicates, so one remove fully
            // disables a flag.
            if (!featureList.contains(pFeature))
                featureList.add(pFeature);
        }
    }

    public void setFeatures(List<Feature> pFeatures, boolean pEnabled)
    {
        // A null list is ignored. Entries are applied in order, so duplicates with opposite values
        // are not possible within one call.
        if (pFeatures == null) return;
        for (Feature feature : pFeatures)
        {
            setFeature(feature, pEnabled);
        }
    }

    private void initBaseFeatures()
    {
        // Common flags go first and the version switch runs afterwards, so its false calls
        // override them. For example, MAPTRIP_EHORIZON turns off COMP_MAP and NAVIGATION, and
        // MAPTRIP_IDRIVE turns off ROUTEDATAMANAGER.
        AppVersion appVersion = MaptripApplication.getAppVersion();

        // omnipresent features
        setFeature(COMP_MAP, true);
        setFeature(NAVIGATION, true);
        setFeature(ROUTEDATAMANAGER, true);
        setFeature(INTENT_API, true);
        setFeature(SUPPORT_OPTIONS, true);

        // VNAVI is the only version that skips the route warning.
        if (appVersion != AppVersion.VNAVI)
            setFeature(SHOW_ONBOARD_ROUTE_WARNING, true);


        // A version with no case here keeps only the common flags.
        switch (appVersion)
        {
            case MAPTRIP:
            case MAPTRIP_DEMO:
                setFeature(DISPATCHER, true);
                setFeature(BLITZER_FIXED, true);
                setFeature(BLITZER_MOBILE, true);
                setFeature(CLEVER_TANKEN, true);
                setFeature(CLEVER_TANKEN_BACKGROUND, true);
                setFeature(CLEVER_TANKEN_ROUTE, true);
                setFeature(PREPARK, true);
                setFeature(PREPARK_ROUTE, true);
                setFeature(PREPARK_MENU, true);
                setFeature(PREPARK_BACKGROUND, true);
                setFeature(HYBRID_ROUTING, true);
                setFeature(NUANCE_TTS, true);
                setFeature(INTENT_API, true);
                setFeature(HORIZONT, true);
                setFeature(COMP_TRAFFIC, true);
                setFeature(FUEL_SAVER, true);
                setFeature(REPORT_FUELSTATIONS, true);
                setFeature(SUPPORT_OPTIONS, false);
                // The null check guards against a constructor call that passes no settings
                // manager.
                if (mAppSettingsManager != null && mAppSettingsManager.isDevOptionsEnabled()) {
                    setFeature(RANKING, true);
                    setFeature(ADDRESS_EXOTIC, true);
                    setFeature(ALWAYS_DUMP_ANR, true);
                }
                break;

            case MAPTRIP_STORE:
                setFeature(DISPATCHER, true);
                setFeature(MAP_OSM, true);
                setFeature(GOOGLE_PLACES_ADDRESS, true);
                setFeature(W3W_ADDRESS, true);
                setFeature(GECO_OFFBOARD_STRUCTURED, true);
                setFeature(NUANCE_TTS, true);
                setFeature(REPORT_FUELSTATIONS, true);
                break;

            case MAPTRIP_OSM:
                setFeature(DISPATCHER, true);
                setFeature(MAP_OSM, true);
                setFeature(GOOGLE_PLACES_ADDRESS_AS_DEFAULT, true);
                setFeature(W3W_ADDRESS, true);
                setFeature(SUPPORT_OPTIONS, false);
                break;

            case VNAVI:
                setFeature(INTENT_API, true);
                setFeature(SPEED_WARNING_ACOUSTIC, true);
                setFeature(SUPPORT_OPTIONS, false);
                setFeature(SHOW_FREE_PARKING_LOTS, true);
                setFeature(SHARE_DESTINATION_ON_FACEBOOK, false);
                setFeature(BOSCH_WDW, true);
                break;

            case MAPTRIP_IDRIVE:
                setFeature(DISPATCHER, true);
                setFeature(NUANCE_TTS, true);
                setFeature(ROUTEDATAMANAGER, false);
                break;

            case ROSENBAUER:
                setFeature(NUANCE_TTS, true);
                setFeature(HYBRID_ROUTING, true);
                setFeature(INTENT_API, true);
                break;

            case MAPTRIP_BLAULICHT:
                setFeature(NUANCE_TTS, true);
                setFeature(COMP_TRAFFIC, true);
                setFeature(HYBRID_ROUTING, true);
                break;

            case MAPTRIP_FLUCHT:
                setFeature(NUANCE_TTS, true);
                setFeature(EVACUATION, true);
                break;

            case TORMAXX:
                setFeature(NUANCE_TTS, true);
                setFeature(COMP_TRAFFIC, true);
                setFeature(INTENT_API, true);
                break;

            case MAPTRIP_EHORIZON:
                setFeature(MAP_TOMTOM, true);
                setFeature(BLITZER_FIXED, true);
                setFeature(BLITZER_MOBILE, true);
                setFeature(CLEVER_TANKEN, true);
                setFeature(CLEVER_TANKEN_BACKGROUND, true);
                setFeature(CLEVER_TANKEN_ALWAYS_ROUTE, true);
                setFeature(CLEVER_TANKEN_MPP, true);
                setFeature(COMP_TRAFFIC, true);
                setFeature(HORIZONT, true);
                setFeature(MPP, true);
                setFeature(COMP_TRAFFIC_HORIZON_VIEW, true);

                setFeature(COMP_MAP, false);
                setFeature(NAVIGATION, false);
                setFeature(SUPPORT_OPTIONS, false);
                break;

            case MAPTRIP_CURVEWARNER:
                setFeature(MAP_TOMTOM, true);
                setFeature(COMP_TRAFFIC, true);
                setFeature(HORIZONT, true);
                setFeature(COMP_TRAFFIC_HORIZON_VIEW, true);
                setFeature(SHAKE_DETECTOR, true);
                setFeature(MPP, true);

                setFeature(COMP_MAP, false);
                setFeature(NAVIGATION, false);
                setFeature(SUPPORT_OPTIONS, false);
                break;
        }
    }

    /**
     * Ordered by first enable, and never contains duplicates.
     */
    private List<Feature> featureList = new ArrayList<>();

    // api licensed features
    private static final String csLicensedFeature_FOLLOWME = "FOLLOW_ME"; // API_FOLLOWME
    private static final String csLicensedFeature_OPENLR = "OPENLR"; // API_OPENLR
    private static final String csLicensedFeature_REFROUTE = "REFROUTE";
    private static final String csLicensedFeature_TRUCK = "Truck";
    private static final String csLicensedFeature_BUS = "Bus";
    /**
     * These four and the two below are compared with startsWith, while the ones above must match
     * exactly.
     */
    private static final String csLicensedFeature_TRAFFICEVENTS = "TrafficEvents";
    private static final String csLicensedFeature_HYBRID_ROUTING = "RoutingServer";
    private static final String csLicensedFeature_EVAC = "GetawayRouting";
    private static final String csLicensedFeature_BLUELIGHT = "BlueLightRouting";
    private static final String csLicensedFeature_FOLLOWME_SERVER = "FollowMe-Server";
    /**
     * Becomes true only after a licence query made while the API was initialized.
     */
    private boolean hasLicensedFeaturesLoaded = false;

    private AppSettingsManager mAppSettingsManager;
}
