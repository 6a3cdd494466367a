/*
 * Builds the list of waypoints still ahead in the active navigation and stores drive time and
 * route length on each one as user attributes. The work runs on the io scheduler. The navigation
 * is taken from the controller when execute is called, but the itinerary is read and filtered only
 * when the Single is subscribed. With no navigation or no itinerary, a fresh Itinerary is iterated
 * instead of failing. Statistics come from the navigation's route statistics. The first remaining
 * waypoint can instead take the live distance and time from the destination info.
 */
package de.velravik.maptrip.itinerary.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.android.api.enums.WptOption;
import de.velravik.maptrip.apihelper.DestinationInfo;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @brief Load the current navigation waypoints and set some statistics.
 */
public class LoadCurrentNavigationWaypoints implements UseCase<Object, Single<List<Waypoint>>> {
    @NonNull
    private NavigationController mNavigationController;
    @NonNull
    private SpecialNavigationController mSpecialNavigationController;

    public LoadCurrentNavigationWaypoints(final NavigationController navigationController,
                                          final SpecialNavigationController specialNavigationController) {
        super();
        mNavigationController = navigationController;
        mSpecialNavigationController = specialNavigationController;
    }

    @Override
    public Single<List<Waypoint>> execute(Object param) {
        // Read once at execute time and captured by both lambdas, so a navigation swapped in the
        // controller before subscription is not seen.
        final Navigation navigation = mNavigationController.getNavigation();
        return Single.fromCallable(() -> {
            Itinerary it = null;
            if (navigation == null) {
                return new Itinerary();
            }
            it = navigation.getItinerary();
            if (it == null) {
                return new Itinerary();
            }
            return it;
        }).map(itinerary -> {
            List<Waypoint> items = new ArrayList<>();
            // A null iterator yields an empty list instead of a NullPointerException in the loop.
            if (itinerary.getWaypointIterator() == null) {
                return items;
            }
            // Both flags are read at subscription time, on the io thread, and hold for the whole
            // loop.
            final boolean simulationActive = mNavigationController.isSimulation();
            final boolean tourGuide = mSpecialNavigationController.isActive();
            // wpIndex counts every non-via waypoint, including the GPS start and reached or
            // ignored ones, and matches the index used for route statistics. realWpIndex counts
            // only the non-via waypoints that pass the filter. Both start at -1, so the first one
            // counted is 0.
            int wpIndex = -1;
            int realWpIndex = -1;
            for (Waypoint w : itinerary.getWaypointIterator()) {
                // A positive via-point radius marks a via point: it moves neither counter and
                // never gets statistics, but it is still added to the result if it passes the
                // filter.
                final boolean isVP = w.getViaPointRadius() > 0;
                if (!isVP) {
                    wpIndex++;
                }

                // filter route start point, reached or ignored waypoints
                if (!w.getOption(WptOption.GPS_POSITION) &&
                        !w.getOption(WptOption.IS_REACHED) &&
                        !w.getOption(WptOption.IS_IGNORED)) {

                    if (!isVP) {
                        realWpIndex++;
                    }

                    // never set the route statistic for a via point
                    // get route stats for the waypoint
                    if (wpIndex >= 0 && !isVP && !tourGuide) {
                        // Statistics are measured from index 0 up to wpIndex. Example: for [GPS
                        // start, A, via V, B], wpIndex is 0, 1, 1, 2 and realWpIndex is -1, 0, 0,
                        // 1, so A gets the statistics 0..1 and B gets 0..2.
                        int time = navigation.getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, 0, wpIndex);
                        int length = navigation.getRouteStatistic(NavRouteStatistic.ROUTE_LENGTH_METERS, 0, wpIndex);

                        // Without simulation the first remaining waypoint (realWpIndex 0) takes
                        // live destination values; in simulation the second one (realWpIndex 1)
                        // does, and the first keeps its route statistics.
                        if ((realWpIndex == 1 && simulationActive) ||
                                (realWpIndex == 0 && !simulationActive)) {
                            // update distance/time to destination
                            DestinationInfo info = mNavigationController.getDestinationInfo();
                            // Live values replace the route statistics only when more than 1 meter
                            // remains; the casts to int truncate any fraction.
                            if (info.getMetersToDestination() > 1) {
                                length = (int) info.getMetersToDestination();
                                time = (int) info.getSecondsToDestination();
                            }
                        }
                        // The attributes are written on the same Waypoint object that goes into
                        // the result, so callers read the statistics from the returned items.
                        UserAttributeHelper.setInt(w, "ITINERARY_WAYPOINTS_STATS_LENGTH", length);
                        UserAttributeHelper.setInt(w, "ITINERARY_WAYPOINTS_STATS_TIME", time);

                        Timber.v("stats %s %s time %d length %d", w.getCity(), w.getStreet(), time, length);
                    }

                    // Via points and waypoints skipped by the tour guide check are added without
                    // statistics attributes.
                    items.add(w);
                }
            }
            return items;
        }).subscribeOn(Schedulers.io());
    }
}
