package de.velravik.maptrip.apihelper;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;

/**
 * Callbacks are called by FollowMeController on each registered listener in the order they were
 * added; every method must be implemented.
 */
public interface FollowMeStateListener
{
	/**
	 * 
	 * @param fState the new state
	 */
	void OnFollowMeNewState(FollowMeState fState);

	/**
	 * called if the drivemode was paused
	 */
	void OnFollowMePaused();
	/**
	 * called if the drivemode was continueed
	 */
	void OnFollowMeContinued();
	/**
	 * called if the drivemode was stopped
	 */
	void OnFollowMeStopped();
	/**
	 * called if the drivemode was started
	 */
	void OnFollowMeStarted();
	/**
	 * called if the drivemode was terminated
	 */
	void OnFollowMeTerminated();
	/**
	 * 
	 * @param eError a Follow Me specific error
	 */
	void OnStartFollowMeError(ApiError eError);
	/**
	 * 
	 * @param actionType the actionType
	 * @param strName the name of the generated file
	 */
	void followMeAction(FmrActionType actionType, String strName);
	/**
	 * a follow me event has happened
	 * @param n the event type
	 * @param param  the event parameter
	 */
	void followMeEvent(int n, String param);
	/**
	 * progress of the FollowMe route calculation
	 * @param progress the progress
	 */
	void followMeRouteProgress(double progress);

}
