/*
 * Three plain constants, ONBOARD, OFFBOARD and VECTOR, without fields.
 */
package de.velravik.maptrip.enums;

public enum MaptripInitMode {
    ONBOARD, OFFBOARD, VECTOR
}
