package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.FmrActionType;

/**
 * Listener interface for receiving actions and events of a follow me route.
 */
@Keep
public interface FollowMeRouteListener {

    /**
     * Called when a follow me action occurs.
     *
     * @param actionType the action type
     * @param data       the data of the action
     * @return the handling result
     */
    boolean followMeAction(FmrActionType actionType, String data);

    /**
     * Called when a follow me event occurs.
     *
     * @param eventCode the code of the event
     * @param data      the data of the event
     * @return the handling result
     */
    boolean followMeEvent(int eventCode, String data);
}
