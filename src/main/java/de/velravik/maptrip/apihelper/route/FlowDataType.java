package de.velravik.maptrip.apihelper.route;

/**
 * Traffic flow colour of a route section; the ordinal grows with the congestion.
 */
public enum FlowDataType {
    NONE,
    GREEN,
    YELLOW,
    RED
}
