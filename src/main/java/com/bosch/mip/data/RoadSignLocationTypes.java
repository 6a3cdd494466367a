/*
 * Lists two road sign location kinds, one named for the car and one for the last GPS position.
 */
package com.bosch.mip.data;

public enum RoadSignLocationTypes {
	ROAD_SIGN_LOCATION_CAR,
	ROAD_SIGN_LOCATION_LASTGPS
}
