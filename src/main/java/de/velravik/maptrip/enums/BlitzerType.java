/*
 * Seven plain constants with no fields; their order fixes each ordinal.
 */
package de.velravik.maptrip.enums;

public enum BlitzerType {
    UNDEFINED, CAMERA_FIXED, CAMERA_MOBILE, ACCIDENT_HAZARD, ICE_HAZARD, END_OF_TRAFFIC_JAM_HAZARD, DUMMY
}
