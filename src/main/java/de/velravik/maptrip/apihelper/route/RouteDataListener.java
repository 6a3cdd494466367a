/*
 * Two route-data callbacks: a start signal, and the data with its distance.
 */
package de.velravik.maptrip.apihelper.route;

public interface RouteDataListener {

    void onRouteDataUpdate(RouteData routeData, double distanceToDestination, boolean changed);

    void onRouteDataUpdateStarted();
}
