/*
 * Restricts a POI search manager to horizon use. Both search entry points run only when
 * FeatureManager reports the HORIZONT feature, horizon warnings are enabled in settings and the
 * NOMPP config is absent; otherwise they return silently. Each search uses a fresh
 * HorizontPoiSearcher built from lazily obtained horizon and route-data managers. The constructor
 * replaces the inherited timing defaults, so searches are driven by explicit calls.
 */
package de.velravik.maptrip.apihelper.horizont;

import android.support.annotation.NonNull;

import dagger.Lazy;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.poi.PoiSearcher;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManager;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HorizontPoiSearchManager extends PoiSearcherManager {

    private @NonNull AppSettingsManager mAppSettingsManager;
    private @NonNull FeatureManager mFeatureManager;
    private @NonNull AppConfigManager mAppConfigManager;
    /**
     * These are held as Lazy, so the controller and route-data manager are obtained only when the
     * first searcher is built. Dagger's Lazy returns the same instance on later get() calls.
     */
    private Lazy<HorizontController> mHorizontController;
    private Lazy<RouteDataManager> mRouteDataManager;

    @Inject
    public HorizontPoiSearchManager(AppSettingsManager appSettingsManager,
                                    FeatureManager featureManager,
                                    AppConfigManager appConfigManager,
                                    Lazy<HorizontController> horizontControllerLazy,
                                    Lazy<RouteDataManager> routeDataManagerLazy,
                                    NavigationController navigationController,
                                    FollowMeController followMeController) {
        super(navigationController, followMeController);
        mAppSettingsManager = appSettingsManager;
        mFeatureManager = featureManager;
        mAppConfigManager = appConfigManager;
        mHorizontController = horizontControllerLazy;
        mRouteDataManager = routeDataManagerLazy;
        // An effectively unlimited period keeps the periodic search from running on its own;
        // searches are triggered through searchNow().
        DEFAULT_SEARCH_PERIOD_MILLISECONDS = Integer.MAX_VALUE;
        // Overrides the inherited wait-on-error value with 3000 ms, which is 3 s.
        WAIT_DURATION_ON_ERROR_MILLISECONDS = 3000;
    }

    // ***********************************************************************************************
    // ** API

    @Override
    public void searchNow() {
        // These three checks match those in startSearchingPeriodically. Changing one set without
        // the other would let one path search while the other refuses.
        if (!mFeatureManager.hasFeature(Feature.HORIZONT)) return;
        if (!mAppSettingsManager.isHorizontWarningEnabled()) return;
        if (mAppConfigManager.hasConfig(AppConfig.NOMPP)) return;
        super.searchNow();
    }

    @Override
    public void startSearchingPeriodically(int periodMilliseconds) {
        if (!mFeatureManager.hasFeature(Feature.HORIZONT)) return;
        if (!mAppSettingsManager.isHorizontWarningEnabled()) return;
        if (mAppConfigManager.hasConfig(AppConfig.NOMPP)) return;
        super.startSearchingPeriodically(periodMilliseconds);
    }

    // ***********************************************************************************************
    // ** overrides

    @Override
    protected PoiSearcher getNewCurrentPoiSearcher(boolean doCleanResults) {
        return new HorizontPoiSearcher(
                mHorizontController.get(),
                mRouteDataManager.get());
    }
}
