/*
 * Implements NavigationStateListener with empty bodies, so each route, guidance, warning and
 * signpost callback it receives is accepted and has no effect. Callbacks can arrive in any order,
 * since none reads or writes shared state.
 */
package de.velravik.external.sdl.activity;

import android.graphics.Bitmap;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Task;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.SignpostType;
import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.maptrip.apihelper.NavigationStateListener;

import java.util.List;

public class SDLNavigationActivity implements NavigationStateListener 
{
	private static final String TAG = SDLNavigationActivity.class.getSimpleName();
	/**
	 * Static, so one value is shared by every instance of this listener; it starts at 0.
	 */
	private static int mWarningMessageHashCode = 0;

	@Override
	public void onRouteCalculationStarted() 
	{

	}

	@Override
	public void routeCalculationResult(boolean result, ApiError errorCode, List<ApiError> warning) 
	{

	}

	@Override
	public void routeUpdate(RouteComparison result) 
	{

	}

	@Override
	public void routeUpdateNewRoute() 
	{
		
	}

	@Override
	public void navigationStarted() 
	{

	}

	@Override
	public void onNavigationStopped() 
	{

	}

	/**
	 * The rerouting task is received, but no listener is attached to it and its result is not
	 * read.
	 */
	@Override
	public void rerouting(Task<Void> task) 
	{
		
	}

	@Override
	public void reroutingFinished(BaseTask task) 
	{
		
	}

	@Override
	public void destinationReached(int index) 
	{
		
	}

	/**
	 * Receives current, matched and destination positions with headings, two distances and an
	 * accuracy value; all are discarded.
	 */
	@Override
	public void corridorInfoReceived(Position currentPos, double currentHeading, Position matchedPos,
			double matchedHeading, Position destinationPos, double destinationHeading, double matchedDistanceInMeters,
			double destinationDistanceInMeters, int accuracy) 
	{

	}

	@Override
	public void crossingInfoReceived(String actualStreetName, String nextStreetName, String pictoFileName,
			CrosswayStreetType streetType, double metersToCrossing, double secondsToCrossing) 
	{

	}

	@Override
	public void destinationInfoReceived(double secondsToDestination, double metersToDestination,double energyToDestination) 
	{

	}

	@Override
	public void speedLimitReceived(double limit) 
	{
		
	}

	@Override
	public void vehicleWarningReceived(VehicleWarningType restrictionType, double restrictionValue) 
	{

	}

	@Override
	public void beforeAdviceStarts(String advice, String type,
			String speechedMessage) 
	{

	}

	@Override
	public void laneInfoReceived(String allArrows, String divider,
			String relevantArrows) 
	{

	}

	@Override
	public void openLRRouteStarted(ApiError result) {

	}

	@Override
	public void referenceRouteStarted(ApiError result) {
		
	}
	
	public void routeProgress(BaseTask task) 
	{

	}

	/**
	 * The signpost picture bitmap is passed in but not kept, so no reference to it outlives the
	 * call.
	 */
	@Override
	public void signpostReceived(String streetName, SignpostType type, Bitmap picto) 
	{

	}

}
