/*
 * Device orientation as JSON under key "o".
 */
package de.velravik.bosch.sender.model;

import com.bosch.mip.data.DeviceOrientation;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Starts as the unknown orientation, so getJSON has a name to write.
	 */
	public DeviceOrientation orientation = DeviceOrientation.DEVICE_ORIENTATION_UNKNOWN;

	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("o", orientation.name());
		} catch (JSONException e) {

		}
		return obj;
	}
}
