package de.velravik.maptrip.apihelper;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Task;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;

import java.util.List;

/**
 * Every method has an empty default, so implementers override only the events they need. Unhandled
 * events are silently dropped.
 */
public interface NavigationStateListener {

	default void routeProgress(double f) { }
	
	public default void referenceRouteStarted(ApiError err) { }

	public default void onNavigationStopped() { }

	default void navigationStarted() { }

	default void routeCalculationResult(boolean stopAfterIgnoredWaypoint, ApiError err, List<ApiError> ign) { }
	
	default void rerouting(Task<Void> updateTask) { }
					
	default void reroutingFinished(BaseTask updateTask) { }
	
	public default void destinationReached(int nr) { }

	default void routeUpdateNewRoute() { }
	
	default void routeUpdate(RouteComparison d) { }

	default void crossingInfoReceived(String nextCrossing, String streetOfCrossing, String streetOfDestination,
			CrosswayStreetType nextCrossingStreetType, double distance, double heading) { }

	default void destinationInfoReceived(double distance, double time, double speed) { }
	
}
