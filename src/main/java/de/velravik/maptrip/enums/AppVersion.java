/*
 * Plain enum of app version constants with NONE first, with no data or methods.
 */
package de.velravik.maptrip.enums;

public enum AppVersion {
    NONE,
    MAPTRIP,
    MAPTRIP_IDRIVE,
    MAPTRIP_STORE,
    MAPTRIP_EHORIZON,
    MAPTRIP_OSM,
    VNAVI,
    TORMAXX,
    ROSENBAUER,
    MAPTRIP_BLAULICHT,
    MAPTRIP_FLUCHT,
    MAPTRIP_CURVEWARNER,
    MAPTRIP_DEMO
}
