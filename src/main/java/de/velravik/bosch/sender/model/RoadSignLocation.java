/*
 * Road sign position as x, y, z floats in a JSON object.
 */
package de.velravik.bosch.sender.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadSignLocation {
	public float x;
	public float y;
	public float z;

	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("x", x);
			obj.put("y", y);
			obj.put("z", z);
		} catch (JSONException e) {

		}
		return obj;
	}
}
