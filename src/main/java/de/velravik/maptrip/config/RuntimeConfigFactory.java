/*
 * Collects a snapshot of application state into a RuntimeConfig by asking injected managers and a
 * few static helpers and passing each answer to a setter. buildConfig creates a config and runs
 * the full update, which calls eighteen fill steps in a fixed order. updateType refreshes only the
 * navigation or fuel group of an existing config. Steps share no state except the config itself,
 * so a later step can overwrite a value set by an earlier one, and fillFollowMe reads back a value
 * it has just written. Nothing is cached: every call queries the sources again.
 */
package de.velravik.maptrip.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for {@link RuntimeConfig} instances. Fills the config
 */
public class RuntimeConfigFactory implements ConfigSource<RuntimeConfig> {

    @Inject @NonNull protected ApiHelper mApiHelper;
    @Inject @NonNull protected AppSettingsManager mAppSettingsManager;
    @Inject @NonNull protected AppVersion mAppVersion;
    @Inject @NonNull protected FeatureManager mFeatureManager;
    @Inject @NonNull protected FollowMeController mFollowMeController;
    @Inject @NonNull protected GpsHelper mGpsHelper;
    @Inject @NonNull protected LicenseManager mLicenseManager;
    @Inject @NonNull protected MaptripApplication mMaptripApplication;
    @Inject @NonNull protected NavigationController mNavigationController;
    @Inject @NonNull protected SpecialNavigationController mSpecialNavigationController;
    @Inject @NonNull protected ResourceManager mResourceManager;
    @Inject @NonNull protected RouteDataManager mRouteDataManager;
    @Inject @NonNull protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject @NonNull protected RefRouteController mRefRouteController;
    @Inject @NonNull protected SystemManager mSystemManager;
    @Inject @NonNull protected MTI mMTI;
    /**
     * May be null. fillCallingApp then returns early and leaves the config's calling-app package
     * untouched.
     */
    @Inject @Nullable protected CallingAppManager mCallingAppManager;
    @Inject @NonNull protected FuelStationSearchManager mFuelStationSearchManager;

    /**
     * Only assigns each argument to its matching field. The fill steps dereference these fields
     * without checks, apart from mCallingAppManager, so they rely on the non-null markers.
     */
    @Inject
    public RuntimeConfigFactory(@NonNull ApiHelper ivApiHelper,
                                @NonNull AppSettingsManager ivAppSettingsManager,
                                @NonNull AppVersion ivAppVersion,
                                @NonNull FeatureManager ivFeatureManager,
                                @NonNull FollowMeController ivFollowMeController,
                                @NonNull GpsHelper ivGpsHelper,
                                @NonNull LicenseManager ivLicenseManager,
                                @NonNull MaptripApplication ivMaptripApplication,
                                @NonNull NavigationController ivNavigationController,
                                @NonNull SpecialNavigationController ivSpecialNavigationController,
                                @NonNull ResourceManager ivResourceManager,
                                @NonNull RouteDataManager ivRouteDataManager,
                                @NonNull RouteGuidanceManager ivRouteGuidanceManager,
                                @NonNull RefRouteController ivRefRouteController,
                                @NonNull SystemManager ivSystemManager,
                                @NonNull MTI ivMTI,
                                @Nullable CallingAppManager ivCallingAppManager,
                                @NonNull FuelStationSearchManager ivFuelStationSearchManager) {
        mApiHelper = ivApiHelper;
        mAppSettingsManager = ivAppSettingsManager;
        mAppVersion = ivAppVersion;
        mFeatureManager = ivFeatureManager;
        mFollowMeController = ivFollowMeController;
        mGpsHelper = ivGpsHelper;
        mLicenseManager = ivLicenseManager;
        mMaptripApplication = ivMaptripApplication;
        mNavigationController = ivNavigationController;
        mSpecialNavigationController = ivSpecialNavigationController;
        mResourceManager = ivResourceManager;
        mRouteDataManager = ivRouteDataManager;
        mRouteGuidanceManager = ivRouteGuidanceManager;
        mRefRouteController = ivRefRouteController;
        mSystemManager = ivSystemManager;
        mMTI = ivMTI;
        mCallingAppManager = ivCallingAppManager;
        mFuelStationSearchManager = ivFuelStationSearchManager;
    }

    /**
     * Creates a config that is handed this factory, then fills it through update. Values that a
     * step sets only conditionally keep whatever RuntimeConfig starts with. Examples are the
     * calling-app package, and the API flags when init parameters are absent.
     */
    @NonNull
    public RuntimeConfig buildConfig() {
        RuntimeConfig ivRuntimeConfig = new RuntimeConfig(this);
        update(ivRuntimeConfig);

        return ivRuntimeConfig;
    }

    /**
     * Order matters where two steps set the same value. fillNavigation sets navOffboard from the
     * navigation controller, and fillApi later overwrites it from the init parameters. With an
     * offboard route but init parameters saying ONBOARD, the config ends with navOffboard false.
     * The controller's value survives only when the init parameters are null.
     */
    @Override
    public void update(@NonNull RuntimeConfig ivRuntimeConfig) {
        fillSystem(ivRuntimeConfig);
        fillFeatures(ivRuntimeConfig);
        fillAppSettings(ivRuntimeConfig);
        fillRouteGuidance(ivRuntimeConfig);
        fillNavigation(ivRuntimeConfig);
        fillResources(ivRuntimeConfig);
        fillGlobals(ivRuntimeConfig);
        fillGPS(ivRuntimeConfig);
        fillLicense(ivRuntimeConfig);
        fillCallingApp(ivRuntimeConfig);
        fillApi(ivRuntimeConfig);
        fillMTI(ivRuntimeConfig);
        fillFollowMe(ivRuntimeConfig);
        fillKeyHandling(ivRuntimeConfig);
        fillFavorites(ivRuntimeConfig);
        fillPoiSource(ivRuntimeConfig);
        fillRouteData(ivRuntimeConfig);
        fillFuelStation(ivRuntimeConfig);
    }

    /**
     * NAVIGATION reruns the navigation and route-guidance steps, and FUEL reruns the fuel-station
     * step. Any other type falls through the switch and changes nothing. fillApi does not run
     * afterwards here, so after a NAVIGATION refresh navOffboard reflects the navigation
     * controller rather than the init parameters.
     */
    @Override
    public void updateType(RuntimeConfig config, @NotNull ConfigType type) {
        switch (type) {
            case NAVIGATION:
                fillNavigation(config);
                fillRouteGuidance(config);
                break;
            case FUEL:
                fillFuelStation(config);
                break;
        }
    }

    /**
     * Runs only when init parameters exist; otherwise the nav, POI and exotic-geocoder flags keep
     * their earlier values. navOffboard and navOnboard compare one field to two different sites,
     * so at most one is true. Both are false for any other site value.
     */
    private void fillApi(@NonNull RuntimeConfig ivRuntimeConfig) {
        if(mApiHelper.getInitParameters() != null) {
            ivRuntimeConfig.setNavOffboard(mApiHelper.getInitParameters().navigation == ComputationSite.OFFBOARD);
            ivRuntimeConfig.setNavOnboard(mApiHelper.getInitParameters().navigation == ComputationSite.ONBOARD);
            ivRuntimeConfig.setPoiAvailable(mApiHelper.getInitParameters().poi != ComputationSite.NONE);

            // Only the first element is checked: an empty list gives false, and one or more
            // countries give true.
            boolean hasGeocoderExoticData = false;
            try {
                hasGeocoderExoticData = Geocoder.listAvailableExoticCountries().iterator().hasNext();
            } catch (Exception e) {
                // a failing lookup counts as no exotic data
            }
            ivRuntimeConfig.setHasGeocoderExoticData(hasGeocoderExoticData);
        }
    }

    /**
     * Copies settings answers one to one. The close-app flag takes the redirect-to-main-menu
     * answer rather than a separate availability setting.
     */
    private void fillAppSettings(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setUnitSystemMeters(mAppSettingsManager.isUnitSystemMeters());
        ivRuntimeConfig.setGpxAllowed(mAppSettingsManager.isGpxAllowed());
        ivRuntimeConfig.setCloseAppAvailable(mAppSettingsManager.redirectCloseAppToMainMenu());
        ivRuntimeConfig.setItineraryOffboardAvailable(mAppSettingsManager.isMenuItineraryOffboardAvailable());
        ivRuntimeConfig.setUseSimpleMenu(mAppSettingsManager.useSimpleMenu());
        ivRuntimeConfig.setFollowMeSimpleMenu(mAppSettingsManager.isFollowMeSimpleMenu());
        ivRuntimeConfig.setDevOptionsEnabled(mAppSettingsManager.isDevOptionsEnabled());
        ivRuntimeConfig.setShowMoreMenu(mAppSettingsManager.isShowMoreMenu());
        ivRuntimeConfig.setSettingInsideMainMenu(mAppSettingsManager.isSettingsInsideMainMenu());
        ivRuntimeConfig.setTouchAvailable(mAppSettingsManager.isTouchAvailable());
        ivRuntimeConfig.setActiveCompanionFragmentType(mAppSettingsManager.getActiveCompanion());
        ivRuntimeConfig.setSpecialGalleryEnabled(mAppSettingsManager.isSpecialGalleryEnabled());
        ivRuntimeConfig.setUseNiceAnimations(mAppSettingsManager.isUseNiceAnimations());

        // geocoderOffboard is written only when init parameters exist; without them the config
        // keeps its earlier value.
        if(mApiHelper.getInitParameters() != null) {
            ivRuntimeConfig.setGeocoderOffboard(mApiHelper.getInitParameters().geocoding == ComputationSite.OFFBOARD);
        }
    }

    /**
     * Stores the package name of the calling app found under the key "telefonbuch". This is
     * independent of fillLicense, which checks the license's calling-app string instead.
     */
    private void fillCallingApp(@NonNull RuntimeConfig ivRuntimeConfig) {
        if(mCallingAppManager == null) {
            return;
        }
        CallingApp telefonbuch = mCallingAppManager.findCallingApp("telefonbuch");
        if(telefonbuch == null) {
            return;
        }
        ivRuntimeConfig.setCallingAppTBPackage(telefonbuch.getPackageName());
    }

    /**
     * Reads home and work favourites through FavoriteHelper's static methods rather than an
     * injected dependency.
     */
    private void fillFavorites(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setHasFavoriteHome(FavoriteHelper.hasHome());
        ivRuntimeConfig.setHasFavoriteWork(FavoriteHelper.hasWork());
    }

    /**
     * Most flags map one feature to one setter through hasFeature. The truck flag alone uses
     * hasFeatureApi. The companion-map flag comes from settings, not features, and is true only
     * when the active companion is MAPFRAGMENT.
     */
    private void fillFeatures(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setHasFeatureGooglePlacesAddress(mFeatureManager.hasFeature(Feature.GOOGLE_PLACES_ADDRESS));
        ivRuntimeConfig.setHasFeatureGooglePlacesAddressAsDefault(mFeatureManager.hasFeature(Feature.GOOGLE_PLACES_ADDRESS_AS_DEFAULT));
        ivRuntimeConfig.setHasFeatureFiliallisten(mFeatureManager.hasFeature(Feature.FILIALISTEN));
        ivRuntimeConfig.setHasFeaturePhotonAddress(mFeatureManager.hasFeature(Feature.PHOTON_ADDRESS));
        ivRuntimeConfig.setHasFeatureNominationAddress(mFeatureManager.hasFeature(Feature.NOMINATIM_ADDRESS));
        ivRuntimeConfig.setHasFeatureCompTraffic(mFeatureManager.hasFeature(Feature.COMP_TRAFFIC));
        // Both conditions are needed: the follow-me feature and onboard navigation. Absent init
        // parameters count as not onboard.
        ivRuntimeConfig.setFollowMeRecorderAvailable(mFeatureManager.hasFeature(Feature.API_FOLLOWME) && mApiHelper.getInitParameters() != null && mApiHelper.getInitParameters().navigation == ComputationSite.ONBOARD);
        ivRuntimeConfig.setRefRouteAvailable(mFeatureManager.hasFeature(Feature.API_REFROUTE));
        ivRuntimeConfig.setLiveTruckParkingAvailable(mFeatureManager.hasFeature(Feature.PREPARK_MENU));
        ivRuntimeConfig.setGlympseAvailable(mFeatureManager.hasFeature(Feature.GLYMPSE));
        ivRuntimeConfig.setHasFeatureHorizont(mFeatureManager.hasFeature(Feature.HORIZONT));
        ivRuntimeConfig.setHasFeatureHorizontMenu(mFeatureManager.hasFeature(Feature.HORIZONT_MENU));
        ivRuntimeConfig.setHasFeatureRanking(mFeatureManager.hasFeature(Feature.RANKING));
        ivRuntimeConfig.setHasFeatureW3WAddress(mFeatureManager.hasFeature(Feature.W3W_ADDRESS));
        ivRuntimeConfig.setHasFeatureCalendar(mFeatureManager.hasFeature(Feature.CALENDAR));
        ivRuntimeConfig.setHasFeatureApiTruck(mFeatureManager.hasFeatureApi(Feature.TRUCK));
        ivRuntimeConfig.setHasFeaturePreparkBackground(mFeatureManager.hasFeature(Feature.PREPARK_BACKGROUND));
        ivRuntimeConfig.setCompanionMapActive(mAppSettingsManager.getActiveCompanion() == FragmentType.MAPFRAGMENT);
        ivRuntimeConfig.setHasFeatureGecoOffboardStructured(mFeatureManager.hasFeature(Feature.GECO_OFFBOARD_STRUCTURED));
        ivRuntimeConfig.setHasFeatureGecoOffboardStructuredNominatim(mFeatureManager.hasFeature(Feature.GECO_OFFBOARD_STRUCTURED_NOMINATIM));
        ivRuntimeConfig.setHasFeatureExoticAddress(mFeatureManager.hasFeature(Feature.ADDRESS_EXOTIC));
        ivRuntimeConfig.setHasFeatureFacebookShareDestination(mFeatureManager.hasFeature(Feature.SHARE_DESTINATION_ON_FACEBOOK));
    }

    /**
     * Blocking navigation during follow-me needs both the settings permission and active follow-me
     * guidance.
     */
    private void fillFollowMe(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setNoNavigationWhileFollowMeActive(mAppSettingsManager.isNoNavigationDuringFMRAllowed() && mFollowMeController.isRouteGuidanceActive());
        ivRuntimeConfig.setFollowMeNavigationActive(mFollowMeController.isRouteGuidanceActive());
        ivRuntimeConfig.setFollowMeNavigationPaused(mFollowMeController.isFollowMeNavigationPaused());
        ivRuntimeConfig.setFollowMeJumpOnceExcecuted(mFollowMeController.isFollowMeJumpOnceExcecuted());
        // Reads back the value set two lines above, so that setter must stay before this one. Take
        // a not-collected length of 500: active guidance gives false and inactive guidance gives
        // true. Inactive guidance with 0 gives false.
        ivRuntimeConfig.setHasFollowMeRemaniningLength(!ivRuntimeConfig.isFollowMeNavigationActive() && mFollowMeController.getNotCollectedLength() > 0);
        ivRuntimeConfig.setFollowMeNavigationAvailable(mFollowMeController.isAvailable());
    }

    /**
     * Also run alone by updateType for FUEL.
     */
    private void fillFuelStation(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setWasManualFuelSearchActive(mFuelStationSearchManager.wasManualSearchActive());
    }

    /**
     * Uses GpsHelper's static state, not the injected instance. Recording counts only when not
     * paused, so recording while paused yields gpsRecording false and gpsRecordingPaused true.
     */
    private void fillGPS(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setGpsRecording(GpsHelper.isRecording() && !GpsHelper.isGpsRecordingPaused());
        ivRuntimeConfig.setGpsRecordingPaused(GpsHelper.isGpsRecordingPaused());
    }

    /**
     * Copies the Globals values current at this moment; later changes show only after the next
     * update or build.
     */
    private void fillGlobals(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setAddNewStopover(Globals.ADD_NEW_STOPOVER);
        ivRuntimeConfig.setAddNewFavorite(Globals.ADD_NEW_FAVORITE);
    }

    /**
     * Static KeyHandling state, copied as it stands at update time.
     */
    private void fillKeyHandling(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setKeyHandlingInitialized(KeyHandling.isInitialized());
        ivRuntimeConfig.setHasKeyHandlingReceivedKeyEvent(KeyHandling.isReceivedKeyEvent());
    }

    /**
     * Plain substring checks on the license's calling-app string. A value containing both words
     * sets both flags, and one containing neither clears both.
     */
    private void fillLicense(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setCallingAppContainsSuffixTB(mLicenseManager.getCallingApp().contains("telefonbuch"));
        ivRuntimeConfig.setCallingAppContainsSuffixGeneral(mLicenseManager.getCallingApp().contains("general"));
    }

    /**
     * Mirrors MTI's static enabled state rather than the injected mMTI instance.
     */
    private void fillMTI(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setMinimizeEnabled(MTI.isEnabled());
    }

    /**
     * Also run by updateType for NAVIGATION. destinationSet is true whenever any current
     * destination exists. refRouteTooSlow takes the reference-route controller's answer on whether
     * normal navigation is faster.
     */
    private void fillNavigation(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setBlockedRoute(mNavigationController.isBlockedRoute());
        ivRuntimeConfig.setDestinationSet(mNavigationController.getCurrentDestination() != null);
        ivRuntimeConfig.setRouteCalculating(mNavigationController.isRouteCalculating());
        ivRuntimeConfig.setNavOffboard(mNavigationController.isOffboardRoute());
        ivRuntimeConfig.setRefRouteTooSlow(mRefRouteController.isNormalNavigationFaster());
        ivRuntimeConfig.setInSpecialNavigation(mSpecialNavigationController.isActive());
    }

    private void fillPoiSource(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setPreparkAvailable(PoiSourceHelper.isAvailable(PoiSourceContentType.PREPARK));
    }

    private void fillResources(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setUseCircleMenuLayout(mResourceManager.useCircleMenuLayout());
        ivRuntimeConfig.setUseFixedGridInMenu(mResourceManager.useFixedGridInMenu());
        ivRuntimeConfig.setDoMenuScaleUpAnimation(mResourceManager.doMenuScaleUpAnimation());
    }

    private void fillRouteData(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setObstacleDataAvailable(mRouteDataManager.isObstacleDataAvailable());
    }

    /**
     * inNavigation follows route guidance only; follow-me guidance is reported separately by
     * fillFollowMe.
     */
    private void fillRouteGuidance(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setInNavigation(mRouteGuidanceManager.isRouteGuidanceActive());
    }

    /**
     * Both version flags compare the same single enum value, so they are never both true, and both
     * are false for any other AppVersion.
     */
    private void fillSystem(@NonNull RuntimeConfig ivRuntimeConfig) {
        ivRuntimeConfig.setVNavi(mAppVersion == AppVersion.VNAVI);
        ivRuntimeConfig.setIDrive(mAppVersion == AppVersion.MAPTRIP_IDRIVE);
        ivRuntimeConfig.setGooglePlayServicesAvailable(SystemManager.isGooglePlayServicesAvailable());
    }
}
