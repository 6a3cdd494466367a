/*
 * Lists the two states sent through the onAvailabilityChanged callbacks of the client, push and
 * sensor listeners.
 */
package com.bosch.wdw;

public enum Availability {
    AVAILABLE,
    UNAVAILABLE
}
