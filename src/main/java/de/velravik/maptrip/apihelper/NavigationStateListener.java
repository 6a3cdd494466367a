/*
 * Callback interface for navigation events such as route calculation, rerouting, progress,
 * crossings, lanes, signposts, speed limits and vehicle warnings. Every method has an empty
 * default body, so an implementation overrides only the events it needs and ignores the rest.
 */
package de.velravik.maptrip.apihelper;

import android.graphics.Bitmap;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Task;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.SignpostType;
import de.velravik.android.api.enums.VehicleWarningType;

import java.util.List;

public interface NavigationStateListener {

	default void routeProgress(double f) { }
	
	public default void referenceRouteStarted(ApiError err) { }

	public default void onNavigationStopped() { }

	default void navigationStarted() { }

	/**
	 * stopAfterIgnoredWaypoint and the ign list are passed along with err;
	 * NavigationLifetimeController inspects only err.
	 */
	default void routeCalculationResult(boolean stopAfterIgnoredWaypoint, ApiError err, List<ApiError> ign) { }
	
	default void rerouting(Task<Void> updateTask) { }
					
	default void reroutingFinished(BaseTask updateTask) { }
	
	/**
	 * Receives the index of the reached destination; NavigationLifetimeController drops this
	 * number when forwarding.
	 */
	public default void destinationReached(int nr) { }

	default void routeUpdateNewRoute() { }
	
	default void routeUpdate(RouteComparison d) { }

	default void crossingInfoReceived(String nextCrossing, String streetOfCrossing, String streetOfDestination,
			CrosswayStreetType nextCrossingStreetType, double distance, double heading) { }

	default void destinationInfoReceived(double distance, double time, double speed) { }
	
	default void onRouteCalculationStarted() { }

	default void openLRRouteStarted(ApiError err) { }

	default void beforeAdviceStarts(String advice, String additionalInfo, String sentence) { }

	/**
	 * Reports the current, matched and destination positions, each with its heading, plus the
	 * matched and destination distances and an accuracy value.
	 */
	default void corridorInfoReceived(Position currentPos, double currentHeading, Position matchedPos, double matchedHeading,
			Position destinationPos, double destinationHeading, double matchedDistance, double destinationDistance, int accuracy) { }

	default void laneInfoReceived(String allArrows, String divider, String relevantArrows) { }

	default void signpostReceived(String text, SignpostType type, Bitmap picto) { }

	default void speedLimitReceived(double limit) { }

	default void vehicleWarningReceived(VehicleWarningType type, double value) { }

}
