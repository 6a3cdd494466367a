/*
 * Plain enum of three geocoder choices, with no data or methods.
 */
package de.velravik.maptrip.enums;

public enum GeocoderType {
    PHOTON,
    NOMINATIM,
    MAPTRIP
}
