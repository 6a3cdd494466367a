/*
 * Source of a car location; CarLocation serializes the constant's name.
 */
package de.velravik.bosch.sender.model;

public enum CarLocationType {
	UNKNOWN,
	CAR,
	LAST_GPS
}
