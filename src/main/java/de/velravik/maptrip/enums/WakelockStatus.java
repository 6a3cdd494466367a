/*
 * Two plain constants, BRIGHT and DIM, with no methods.
 */
package de.velravik.maptrip.enums;

public enum WakelockStatus {
    BRIGHT, DIM
}
