/*
 * Rotation sample with x, y and z values, serialized two ways under the id "rot".
 */
package de.velravik.bosch.sender.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Rotation extends Observation {
	public static String ID = "rot";

	public double x;
	public double y;
	public double z;

	/**
	 * Flat form: the three axes plus "id":"rot" in one object.
	 */
	@Override
	public JSONObject getDataJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("x", x);
			obj.put("y", y);
			obj.put("z", z);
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
	 * Nested form: "i" and "t" come from the inherited fields, and the axes go into a nested
	 * object under the "rot" key.
	 */
	@Override
	public JSONObject getJSON() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("i", observationId);
			ret.put("t", timeOffsetToDrive);
			JSONObject obj = new JSONObject();
			obj.put("x", x);
			obj.put("y", y);
			obj.put("z", z);
			ret.put(ID, obj);
		} catch (JSONException e) {

		}
		return ret;
	}
}
