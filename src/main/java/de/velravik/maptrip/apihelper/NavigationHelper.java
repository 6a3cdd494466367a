/*
 * Reads route information from a Navigation object: statistics for a waypoint range or the whole
 * itinerary, the next unreached waypoint and its index, whether a destination index is the last
 * one, and a combined extent of several alternative routes. Statistics come from one
 * Navigation.getRouteStatistic call per value. Negative results leave the fields at their -1
 * defaults.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.WptOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class NavigationHelper {

	public static NavigationStatistics getCompleteRouteStatistics(Navigation nav) {
		if(nav == null) return null;
		int lastindex = 1;
		int viaPoints = 0;
		Itinerary itin = nav.getItinerary();
		if(itin != null) {
			// The end index excludes via points: four waypoints, one with a via radius, give the
			// range 0 to 2. Without an itinerary the range stays 0 to 1.
			lastindex = ItineraryHelper.getLength(itin) - 1;
			for(Waypoint w : itin.getWaypointIterator()) {
				if(w.getViaPointRadius() > 0) ++viaPoints;
			}
		}
		return getRouteStatistics(nav, 0, lastindex - viaPoints);
	}

	/**
	 * Computes the extent of all given alternative routes
	 * @param alternativeRoutes
	 * @param margin
	 * @param orientation
	 * @return
	 */
	public static Polygon getExtentOfAlternativeRoutes(List<Navigation> alternativeRoutes, double margin, Orientation orientation) {
		List <Point> points = new ArrayList<Point>();
		// All points of every extent polygon of every route go into one list, so the resulting
		// extent covers all alternatives together.
		for (Navigation nav : alternativeRoutes) {
			Iterable<Polygon> extents = nav.getRouteExtents( false, true, Double.MAX_VALUE);
			if(extents != null) {
				Iterator<Polygon> iter = extents.iterator();
				while(iter.hasNext()) {
					Polygon points2 =  iter.next();
					for(Point p : points2.getPoints()) {
						points.add(p);
					}
				}
			}
		}
		return PolygonHelper.Companion.getExtentOfPoints(points, margin, orientation);
	}

	public static Waypoint getItineraryNextDestination(Navigation nav) {
		if(nav == null) return null;
		Itinerary itinerary = nav.getItinerary();
		if(itinerary == null) return null;
		// The first waypoint is skipped as the start. The first later one that is neither reached
		// nor ignored is returned, or null if there is none.
		int i = 0;
		for (Waypoint wp : itinerary.getWaypointIterator()) {
			i++;
			if(i == 1) continue;
			if(wp.getOption(WptOption.IS_REACHED)) continue;
			if(wp.getOption(WptOption.IS_IGNORED)) continue;
			return wp;
		}
		return null;
	}

	public static int getItineraryNextDestinationIndex(Navigation nav) {
		if(nav == null) return -1;
		Itinerary itinerary = nav.getItinerary();
		if(itinerary == null) return -1;
		int i = 0;
		for (Waypoint wp : itinerary.getWaypointIterator()) {
			i++;
			if(i == 1) continue;
			if(wp.getOption(WptOption.IS_REACHED)) continue;
			if(wp.getOption(WptOption.IS_IGNORED)) continue;
			// Zero-based index in the itinerary: when the second waypoint is the next target, i is
			// 2 and 1 is returned.
			return i - 1;
		}
		return -1;
	}

	public static NavigationStatistics getRouteStatistics(Navigation nav, int idxStart, int idxEnd) {
		if(nav == null) return null;
		NavigationStatistics stat = new NavigationStatistics();
		int d = nav.getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS , idxStart, idxEnd);
		if(d >= 0) {
			stat.setDriveTimeSeconds(d);
		}
		int f = nav.getRouteStatistic(NavRouteStatistic.FUEL_CONSUMPTION_MILLILITERS , idxStart, idxEnd);
		if(f >= 0) {
			stat.setFuelConsumptionMilliliters(f);
		}
		int l = nav.getRouteStatistic(NavRouteStatistic.ROUTE_LENGTH_METERS , idxStart, idxEnd);
		if(l >= 0) {
			stat.setRouteLengthMeters(l);
		}
		int offboard = nav.getRouteStatistic(NavRouteStatistic.OFFBOARD_BOOL , idxStart, idxEnd);
		// A zero offboard value counts as onboard; any other value, including a negative one,
		// counts as offboard.
		stat.setIsOnboard(offboard == 0);
		Timber.d("getRouteStatistics " + idxStart + "->" + idxEnd + " drivetime: " + stat.getDriveTimeSeconds() + " length: " + stat.getRouteLengthMeters());
		return stat;
	}

	public static boolean isLastDestinationReached(Navigation nav, int destinationId) {
		boolean ret = true;
		if(nav != null) {
			Itinerary itinerary = nav.getItinerary();
			int size = ItineraryHelper.getLength(itinerary);
			// Reached unless the itinerary has entries and the given index is not the last. With
			// three waypoints, index 2 gives true and index 1 gives false; a null navigation also
			// gives true.
			if( itinerary != null && size-1 != destinationId && size > 0) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Helper to check if the route calculation result from API call was ok
	 * @param result the API Error result from the calculation task
	 * @return true if result is ok
	 */
	static public boolean isRouteOK(ApiError result) {
		Timber.d("isRouteOK " + result);
		return result.getIntVal() >= 0;
	}

}
