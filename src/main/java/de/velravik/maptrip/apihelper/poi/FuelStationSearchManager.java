/*
 * Manages fuel station searches on top of PoiSearcherManager. Two feature flags decide whether
 * searches run in the background at all, and whether they may follow the route or stay around the
 * position. Each search is done by a new FuelStationSearcher, and the best station is ranked by
 * preferred fuel price. The class remembers which fuel type the cached cheapest station was chosen
 * for, so that a change of the preferred type in the settings triggers a re-ranking.
 * getPriceDifference compares one station against the mean price of the other stations found.
 */
package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByPreferredPrice;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class FuelStationSearchManager extends PoiSearcherManager {
    private boolean mIsHasFeatureSearchAlongRoute;
    private boolean mIsHasFeatureSearchBackground;
    private AppSettingsManager mAppSettingsManager;

    /**
     * Diesel stays in place only when no settings manager is injected.
     */
    private Fueltype currentCheapestStationFuelType = Fueltype.Diesel;

    @Inject
    public FuelStationSearchManager(final AppSettingsManager p_APPSettingsManager,
            final NavigationController p_NavigationController, final FollowMeController p_FollowMeController,
            final FeatureManager p_FM) {
        super(p_NavigationController, p_FollowMeController);

        mAppSettingsManager = p_APPSettingsManager;
        if (null != mAppSettingsManager)
            currentCheapestStationFuelType = mAppSettingsManager.getPreferredFueltype();
        mIsHasFeatureSearchAlongRoute = p_FM.hasFeature(Feature.CLEVER_TANKEN_ROUTE);
        mIsHasFeatureSearchBackground = p_FM.hasFeature(Feature.CLEVER_TANKEN_BACKGROUND);

        restartSearchOnCrosswayTypeChange = true;
        // That is a 30-minute default period (1,800,000 ms) and a 3-second wait after an error.
        DEFAULT_SEARCH_PERIOD_MILLISECONDS = 30 * 60 * 1000;
        WAIT_DURATION_ON_ERROR_MILLISECONDS = (3 * 1000);

        currentBestWaypointComparator = new CompareWaypointByPreferredPrice();
    }

    /**
     * Returns the instance held by the application's dependency component instead of building a
     * new one.
     */
    public static FuelStationSearchManager Instance() {
        return MaptripApplication.Instance().getApplicationComponent().fuelStationSearchManager();
    }

    public Waypoint getCheapestFuelstation() {
        // Calls the base getBestWaypoint again when the preferred fuel type has changed since the
        // last ranking, or when nothing has been ranked yet. It then returns whatever
        // currentBestWaypoint holds.
        if (currentCheapestStationFuelType != mAppSettingsManager.getPreferredFueltype() || currentBestWaypoint == null) {
            currentCheapestStationFuelType = mAppSettingsManager.getPreferredFueltype();
            getBestWaypoint();
        }
        return currentBestWaypoint;
    }

    public Waypoint getNearestFuelstation() {
        return getNearestWaypoint();
    }

    /**
     * Returns the average price of the other stations minus this station's price, so a positive
     * value means cheaper than average. Example: this station costs 1.70 and the others 1.80 and
     * 1.90. The average is 1.85, p_AveragePrice[0] becomes 1.85 and the result is 0.15. The method
     * returns -1, with p_AveragePrice[0] left at -1, when this price is not positive or no other
     * priced station exists. p_AveragePrice needs at least one element.
     */
    public double getPriceDifference(final Waypoint p_WPcomparer, final double[] p_AveragePrice) {
        Timber.d("getPriceDifference");

        p_AveragePrice[0] = -1;
        String currentId = getId(p_WPcomparer);
        // When the id is empty, no station is excluded by id, so the compared station itself
        // enters the average if it is in the list.
        if (0 == currentId.length())
            currentId = null;
        double currentPrice = WaypointHelper.getPreferredFuelPrice(p_WPcomparer);

        if (currentPrice <= 0)
            return -1;

        double accFuelPrice = 0;
        int numValidStations = 0;
        for (Waypoint oWaypoint : getAllWaypoints()) {
            final double oPrice = WaypointHelper.getPreferredFuelPrice(oWaypoint);

            // Stations without a positive preferred price are skipped.
            if (oPrice > 0) {
                if (null == currentId || !getId(oWaypoint).equals(currentId)) {
                    numValidStations++;
                    accFuelPrice += oPrice;
                }
            }
        }

        if (0 == numValidStations) {
            Timber.w("getPriceDifference no fuelstations");
            return -1;
        }

        p_AveragePrice[0] = (accFuelPrice / numValidStations);

        return p_AveragePrice[0] - currentPrice;
    }

    /**
     * Any callback type starts a search immediately; the categories themselves are not inspected.
     */
    public void onPoiCategoriesBecomingAvailable(PoiHandlingCallbackType type, Iterable<PoiCategory> poiCategories) {
        searchNow();
    }

    @Override
    public void searchNow() {
        // Without the background feature, both searchNow and periodic searching do nothing.
        if (!mIsHasFeatureSearchBackground) {
            return;
        }
        super.searchNow();
    }

    @Override
    public boolean searchOnlyAroundPos() {
        // Without the route feature, searches run only around the current position.
        return !mIsHasFeatureSearchAlongRoute;
    }

    @Override
    public void startSearchingPeriodically(int p_IntervalTimeMilliseconds) {
        if (!mIsHasFeatureSearchBackground) {
            return;
        }
        super.startSearchingPeriodically(p_IntervalTimeMilliseconds);
    }

    @Override
    protected PoiSearcher getNewCurrentPoiSearcher(final boolean lastIsSearchAlongRoute) {
        return new FuelStationSearcher(lastIsSearchAlongRoute);
    }

    private String getId(final Waypoint p_Waypoint) {
        return UserAttributeHelper.getString(p_Waypoint, "id");
    }
}
