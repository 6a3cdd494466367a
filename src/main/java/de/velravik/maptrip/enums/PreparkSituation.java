/*
 * Parking occupancy states whose profile string equals the constant name. getByString returns the
 * exact match or null, so "FULL" gives FULL and "full" gives null.
 */
package de.velravik.maptrip.enums;

public enum PreparkSituation {
	UNKNOWN("UNKNOWN"),
	FREE("FREE"),
	FILLING("FILLING"),
	OFFICIAL_PLACES_OCCUPIED("OFFICIAL_PLACES_OCCUPIED"),
	FULL("FULL"),
	CLOSED("CLOSED");



	private String profile;

	PreparkSituation(String profile) {
		this.profile = profile;
	}

	public static PreparkSituation getByString(String value) {
		PreparkSituation[] arr = values();
		for (PreparkSituation preparkSituation : arr) {
			if (preparkSituation.getProfile().equals(value)) {
				return preparkSituation;
			}
		}
		return null;
	}

	public String getProfile() {
		return profile;
	}
}
