package de.velravik.maptrip.apihelper.route;

/**
 * Kinds of route data a parse task can be told to skip.
 */
public enum RouteDataType {
    FLOW,
    CURVE,
    GRADIENT,
    SPEEDLIMIT,
    OBSTACLE,
    TRAFFIC_JAM_FLOW_BASED
}
