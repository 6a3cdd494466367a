/*
 * Position and speed of the car at a road sign, turned into JSON with short keys.
 */
package de.velravik.bosch.sender.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CarLocation {
	public float accelerationAtRoadSign;
	public int altitude;
	public int heading;
	public int horizontalAccuracy;
	public double latitude;
	/**
	 * Defaults to UNKNOWN so that "lt" always holds a name unless a caller sets null.
	 */
	public CarLocationType locationType = CarLocationType.UNKNOWN;
	public double longitude;
	public float speedAfterRoadSign;
	public float speedBeforeRoadSign;
	public int verticalAccuracy;

	/**
	 * Keys: la/lo position, ha/va accuracy, a altitude, h heading, lt location type, sb/sa speed
	 * before and after, ac acceleration.
	 */
	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("la", latitude);
			obj.put("lo", longitude);
			obj.put("ha", horizontalAccuracy);
			obj.put("a", altitude);
			obj.put("va", verticalAccuracy);
			obj.put("h", heading);
			obj.put("lt", locationType.name());
			obj.put("sb", speedBeforeRoadSign);
			obj.put("sa", speedAfterRoadSign);
			obj.put("ac", accelerationAtRoadSign);
		} catch (JSONException e) {

		}
		return obj;
	}
}
