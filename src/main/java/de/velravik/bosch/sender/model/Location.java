/*
 * Models a GPS fix as an observation with two JSON forms: a standalone entry and a data block for
 * merging into another observation.
 */
package de.velravik.bosch.sender.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Location extends Observation {
    public static String ID = "loc";

	public int altitude;
	public int heading;
	public int horizontalAccuracy;
	public double latitude;

	public double longitude;

	public int speed;
	public int verticalAccuracy;

	public Location() {
		observationId = getObservationId();
	}

	/**
	 * The "id" value "loc" is read by Observation.getCompleteJSON as the key for this block and
	 * then removed from it.
	 */
	@Override
	public JSONObject getDataJSON() {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("la", latitude);
			obj.put("lo", longitude);
			obj.put("ha", horizontalAccuracy);
			obj.put("a", altitude);
			obj.put("va", verticalAccuracy);
			obj.put("h", heading);
			obj.put("s", speed);
			obj.put("id", ID);
		} catch (JSONException e) {

		}
		return obj;
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Standalone form: {"i": id, "t": offset, "loc": {la, lo, ha, a, va, h, s}}.
	 */
	@Override
	public JSONObject getJSON() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("i", observationId);
			ret.put("t", timeOffsetToDrive);
			JSONObject obj = new JSONObject();
			obj.put("la", latitude);
			obj.put("lo", longitude);
			obj.put("ha", horizontalAccuracy);
			obj.put("a", altitude);
			obj.put("va", verticalAccuracy);
			obj.put("h", heading);
			obj.put("s", speed);
			ret.put(ID, obj);
		} catch (JSONException e) {

		}
		return ret;
	}
}
