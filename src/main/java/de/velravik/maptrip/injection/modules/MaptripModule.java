/*
 * Binds navigation-side services for Dagger. Some are taken from static Instance() accessors
 * (ApiHelper, GpsHelper, IwMapViewManager, TruckProfileMgr), some are plainly constructed, and
 * others are assembled from injected collaborators such as AppSettingsManager,
 * NavigationController and FeatureManager. The RefRouteController binding does the most work: it
 * copies reference-route thresholds from the settings into a configuration object before building
 * the controller. Every binding except the mtiEnabled flag is @Singleton.
 */
package de.velravik.maptrip.injection.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontPoiSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerConfiguration;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class MaptripModule {
    /**
     * Unscoped, so the setting is read again for every injection and each consumer sees the flag
     * as it is at that moment, not as it was at first use.
     */
    @Provides @Named("mtiEnabled")
    boolean isMtiEnabled(AppSettingsManager mSettingsManager) {
        return mSettingsManager.isMTIEnabled();
    }

    @Provides @Singleton
    ApiHelper provideApiHelper() {
        return ApiHelper.Instance();
    }

    @Provides @Singleton
    FollowMeServerMultipleTaskListener provideFollowMeRouteMultipleTaskListener() {
        return new FollowMeServerMultipleTaskListener();
    }

    @Provides @Singleton
    GeocoderMultipleTaskListener provideGeocoderMultipleTaskListener() {
        return new GeocoderMultipleTaskListener();
    }

    @Provides @Singleton
    GpsHelper provideGpsHelper() {
        return GpsHelper.Instance();
    }

    @Provides @Singleton
    HorizontController provideHorizontController(HorizontPoiSearchManager horizontPoiSearchManager,
                                                 RouteDataManager routeDataManager,
                                                 NavigationController navigationController,
                                                 FeatureManager featureManager) {
        return new HorizontController(horizontPoiSearchManager, routeDataManager, navigationController, featureManager);
    }

    @Provides @Singleton
    IwMapViewManager provideIwMapViewManager() {
        return IwMapViewManager.Instance();
    }

    @Provides @Singleton
    LicenseManager provideLicenseManager(Context context,
                                         FeatureManager featureManager,
                                         ProductManager productManager,
                                         SystemManager systemManager,
                                         AppSettingsManager appSettingsManager) {
        return LicenseManager.createLicenseManager(context, featureManager, productManager, systemManager, appSettingsManager);
    }

    @Provides @Singleton
    MapTripBroadcastReceiver provideMapTripBroadcastReceiver() {
        return new MapTripBroadcastReceiver();
    }

    @Provides @Singleton
    RefRouteController provideRefRouteController(AppSettingsManager appSettingsManager,
                                                 NavigationController navigationController,
                                                 RxNavigationListener rxNavigationListener) {
        // Because the binding is @Singleton, these thresholds are copied from settings once, when
        // the controller is first built; later changes to these settings are not copied into this
        // configuration.
        final RefRouteControllerConfiguration config = new RefRouteControllerConfiguration();
        // Six of the eight values are multiplied by 1_000 before storing, e.g. a stored absolute
        // limit of 5 becomes 5000; the two plain relative time values (TimeDiff2Rel and
        // TimeDiffRel) are passed on unscaled.
        config.setRefRouteLengthDiffAbsLimit(appSettingsManager.getRefRouteLengthDiffAbsLimit() * 1_000);
        config.setRefRouteLengthDiffRelLimit(appSettingsManager.getRefRouteLengthDiffRelLimit() * 1_000);
        config.setRefRouteTimeDiff2Abs(appSettingsManager.getRefRouteTimeDiff2Abs() * 1_000);
        config.setRefRouteTimeDiff2Rel(appSettingsManager.getRefRouteTimeDiff2Rel());
        config.setRefRouteTimeDiff2RelMin(appSettingsManager.getRefRouteTimeDiff2RelMin() * 1_000);
        config.setRefRouteTimeDiffAbs(appSettingsManager.getRefRouteTimeDiffAbs() * 1_000);
        config.setRefRouteTimeDiffRel(appSettingsManager.getRefRouteTimeDiffRel());
        config.setRefRouteTimeDiffRelMin(appSettingsManager.getRefRouteTimeDiffRelMin() * 1_000);

        // The same AppSettingsManager goes both into the copied configuration and to the
        // controller itself.
        return new RefRouteController(config, navigationController, rxNavigationListener, appSettingsManager);
    }

    @Provides @Singleton
    TruckProfileMgr provideTruckprofileManager() {
        return TruckProfileMgr.Instance();
    }
}
