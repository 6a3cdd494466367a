/*
 * An immutable position record holding coordinates, altitude, heading, two accuracy values, a
 * validity flag, a timestamp and speed, all set once by the constructor. Every field has a getter
 * except valid and timestamp.
 */
package com.bosch.mip.data;

public class SDKLocation {
	private final float longitude;
	private final float latitude;
	private final float altitude;
	private final float heading;
	private final int accuracyHorizontal;
	private final int accuracyVertical;
	private final boolean valid;
	private final long timestamp;
	private final float speed;

	/**
	 * Longitude comes before latitude in this argument list; if the two are swapped, a wrong
	 * position is stored silently.
	 */
	public SDKLocation(float longitude, float latitude, float altitude, float heading, int accuracyHorizontal,
	                   int accuracyVertical, boolean valid, long timestamp, float speed) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.heading = heading;
		this.accuracyHorizontal = accuracyHorizontal;
		this.accuracyVertical = accuracyVertical;
		this.valid = valid;
		this.timestamp = timestamp;
		this.speed = speed;
	}

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getAltitude() {
		return altitude;
	}

	public float getHeading() {
		return heading;
	}

	public int getAccuracyHorizontal() {
		return accuracyHorizontal;
	}

	public int getAccuracyVertical() {
		return accuracyVertical;
	}

	public float getSpeed() {
		return speed;
	}
}
