/*
 * Searches prepark stations through the base search manager, with feature flags deciding whether
 * background periodic searches run, whether searches may follow the route and whether searches run
 * at all. Results are ranked by preferred price to pick the best waypoint, and the nearest result
 * can be announced by text-to-speech during route guidance. The search period comes from the app
 * settings in minutes.
 */
package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByPreferredPrice;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreparkSearchManager extends PoiSearcherManager {

    private static final int WARNING_DISTANCE_PREPARK = 200;
    /**
     * Name of the last spoken announcement; it starts non-empty so the first "no prepark found"
     * message is spoken, and it is emptied afterwards so that message is not repeated until a
     * station has been announced again. It is static, so all instances share it.
     */
    private static String lastAnnouncedName = "?";

    private boolean isFeatureBackground = false;
    private boolean isFeatureMenu = false;
    private boolean isFeatureRoute = false;
    private boolean isWarnerEnabled = true;

    private MaptripTTSManager mMaptripTTSManager;
    private AppSettingsManager mAppSettingsManager;

    /**
     * Kept here as well because the base class field is private.
     */
    private NavigationController mNavigationController;

    /**
     * Returns the singleton held by the application's dependency component.
     */
    public static PreparkSearchManager Instance() {
        return MaptripApplication.Instance().getApplicationComponent().preparkSearchManager();
    }

    @Inject
    public PreparkSearchManager(NavigationController navigationController, FollowMeController followMeController,
                                FeatureManager featureManager,
                                MaptripTTSManager maptripTTSManager,
                                AppSettingsManager appSettingsManager
    ) {
        super(navigationController, followMeController);
        mNavigationController = navigationController;
        mMaptripTTSManager = maptripTTSManager;
        mAppSettingsManager = appSettingsManager;
        isFeatureBackground = featureManager.hasFeature(Feature.PREPARK_BACKGROUND);
        isFeatureRoute = featureManager.hasFeature(Feature.PREPARK_ROUTE);
        isFeatureMenu = featureManager.hasFeature(Feature.PREPARK_MENU);
        // Settings hold the refresh time in minutes; 15, for example, gives 15 * 60 * 1000 =
        // 900000 ms and replaces the 30-minute default.
        DEFAULT_SEARCH_PERIOD_MILLISECONDS = 30 * 60 * 1000;
        WAIT_DURATION_ON_ERROR_MILLISECONDS = 3000;
        if (mAppSettingsManager != null) {
            DEFAULT_SEARCH_PERIOD_MILLISECONDS = mAppSettingsManager.getPreparkRefreshTime() * 60 * 1000;
        }
        currentBestWaypointComparator = new CompareWaypointByPreferredPrice();
    }

    /**
     * Announces only while warnings are enabled and route guidance runs; when there is no result,
     * "no prepark found" is spoken once.
     */
    public void explainNearestPrepark() {
        if (!isWarnerEnabled || !mNavigationController.isRouteGuidanceActive())
            return;

        if (getNearestWaypoint() != null) {
            explainPreparkPOI(getNearestWaypoint());
        } else {
            if (lastAnnouncedName.isEmpty()) {
                return;
            }
            if (!mMaptripTTSManager.isInitialized()) {
                mMaptripTTSManager.enableTTS();
            }
            String text;
            text = MaptripApplication.Instance().getApplicationContext().getResources().getString(R.string.no_prepark_found);
            mMaptripTTSManager.speak(text, false);
            lastAnnouncedName = "";
        }

    }

    public void explainPreparkPOI(Waypoint poiWaypoint) {
        // The distance is spoken as kilometres with one truncated decimal: 2345 m gives km 2,
        // remainder 345, and 345 / 100 = 3.45 cast to 3, so the text reads "2 Komma 3".
        double distance = poiWaypoint.getDistance(); // Meter angeben
        int km = (int) (distance / 1000);
        distance -= ((double) km * 1000);
        distance /= 100;
        String meterToKm = "" + Integer.toString(km) + " Komma " + Integer.toString((int) distance);

        String poiTypeStr = MaptripApplication.Instance().getApplicationContext().getResources().getString(R.string.poi_prepark);
        String distStr = MaptripApplication.Instance().getApplicationContext().getResources().getString(R.string.distance);
        String text = poiTypeStr + " " + poiWaypoint.getPoiName() + " " + poiWaypoint.getName() + " " + distStr + " " + meterToKm;
        if (!mMaptripTTSManager.isInitialized()) {
            mMaptripTTSManager.enableTTS();
        }
        mMaptripTTSManager.speak(text, false);
        lastAnnouncedName = poiWaypoint.getName();
    }


    /**
     * Any report of available categories starts a search, subject to the feature gate in
     * searchNow.
     */
    public void onPoiCategoriesBecomingAvailable(PoiHandlingCallbackType poiHandlingCallbackType, Iterable<PoiCategory> poiCategories) {
        searchNow();
    }

    /**
     * Because the base class calls searchNow() on navigation events, this gate blocks those
     * searches too when neither the background nor the menu feature is present; the delayed
     * simulation searches use a private base overload and are not gated here.
     */
    @Override
    public void searchNow() {
        if (!isFeatureBackground && !isFeatureMenu) {
            return;
        }
        super.searchNow();
    }


    /**
     * Without the route feature, every search is around the position unless onlyAlongRoute
     * applies.
     */
    @Override
    public boolean searchOnlyAroundPos() {
        return !isFeatureRoute;
    }

    /**
     * Takes the period in minutes; it applies only while periodic search is on, otherwise the call
     * has no effect and the old period stays.
     */
    public void setSearchPeriod(int period) {
        if (isSearchingPeriodically()) {
            stopSearchingPeriodically();
            DEFAULT_SEARCH_PERIOD_MILLISECONDS = period * 60 * 1000;
            startSearchingPeriodically();
        }
    }

    /**
     * Without the background feature, neither periodic searches nor the error retries of
     * onSearchFinished are scheduled, since both come through here.
     */
    @Override
    public void startSearchingPeriodically(int periodMilliseconds) {
        if (!isFeatureBackground) {
            return;
        }

        super.startSearchingPeriodically(periodMilliseconds);
    }

    @Override
    public void stopSearchingPeriodically() {
        super.stopSearchingPeriodically();
    }

    /**
     * Creates a new PreparkSearcher for each search, along the route or around the position as
     * startSearch decided.
     */
    @Override
    protected PoiSearcher getNewCurrentPoiSearcher(boolean alongRoute) {
        return new PreparkSearcher(alongRoute);
    }


    /**
     * Switches the spoken announcement of the nearest prepark station (explainNearestPrepark).
     */
    public void setWarnerEnabled(boolean enabled) {
        isWarnerEnabled = enabled;
    }

    public void setAnnounceItemCount(int cnt) {
    }
}
