package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.VehicleWarningType;

@Keep
public interface NavigationListener {

    /**
     * This function is called whenever navigation has actively started.
     * In case of call center navigation it's called after the first route is set.
     */
    void navigationStarted();

    /**
     * This function is called whenever a rerouting was done due to route deviation.
     * In case of synchronous rerouting, this notification is called after the
     * rerouting has been finished. In case of asynchronous rerouting, the function is
     * called after a new route is calculated and put into use.
     *
     * @param task The task that indicates that the route was calculated.
     */
    void rerouting(Task<Void> task);

    /**
     * Callback that is called whenever a rerouting was done due to route deviation within call center mode.
     * With no given itinerary, a new itinerary creation using current position as native start is triggered.
     * In case of synchronous computation, this function will called after the routing is finished.
     * In case of asynchronous computation, the function will only be called on computation error.
     *
     * @param task The task that indicates if the rerouting was successful or not (in that case, the error information are returned by it's ApiError enum)
     */
    void routeUpdate(RouteComparison task);

    /**
     * This callback is called at the beginning of each upcoming advice.
     * This allows to modify the text that is just about to be spoken
     * to a more suitable string like to generate natural acoustic output
     * for visual impaired people.
     *
     * Note that changing the adviceType is not allowed.
     * @param adviceType   type of advice that is spoken
     * @param beforeText   text to be spoken
     * @param afterText    advice text to be spoken (return value)
     *
     * @return = true  if text has been modified
     *           false otherwise
     */
    boolean beforeAdviceStarts(String adviceType, String beforeText, String afterText);

    /**
     * This function is called when the destination is reached.
     * @param reachedDestination index of the destination that has been reached.
     */
    void destinationReached(int reachedDestination);

    /**
     * This function can be called during navigation status.
     * It indicates speed values for various levels of certainty depending on determination algorithm.
     * Also the type of the limit is provided in the parameter, in the valid limit type range the availability of speed values depends on region data.
     * This callback is useful in case of content that is present in given range(s).
     * @param speed Current indication of (level of certainty-based) determination method.
     */
    void speedLimitReceived(double speed);

    /**
     * This function is called while navigation status for a crossing with a street or via.
     * Please note that the callback is only called if the parameter is set a valid value.
     * for crossings as opposed to the set of non-crossing vehicle warnings.
     * @param streetname The street/via name of the crossway.
     * @param vianame The name of the via.
     * @param relshortname The Ref-Short name of the current street.
     * @param type The crossing type.
     * @param lat Latitude of the crossing street.
     * @param lon Longitude of the crossing street.
     */
    void crossingInfoReceived(String streetname, String vianame, String relshortname, CrosswayStreetType type, double lat, double lon);

    /**
     * This function is called when the distance to one of the destinations is determined.
     * @param destination  Handle of the intermediate destination.
     * @param distance     Distance to destination in meters.
     * @param accuracy     Maximal error of distance to destination in meter.
     */
    void destinationInfoReceived(double destination, double distance, double accuracy);

    /**
     * This function is called while navigation status for a planned turn.
     * If the function content is not empty LaneId is the lane number and LaneDirection is displayed arrow.
     * If the parameter "arrows still available" is set, the arrow is green, otherwise red.
     */
    void laneInfoReceived(String laneId, String laneDirection, String gapStillAvailable);

    /**
     * This function is called while navigation status contains a warning for vehicles
     * This includes special attributes of the current street and warnings
     * for speed limits, a low clearance, low bridges, toll costs, overlong vehicles, narrow streets and underpasses respectively.
     */
    void vehicleWarningReceived(VehicleWarningType warningType, double value);

}
