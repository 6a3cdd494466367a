/*
 * App identity as a compact JSON object with keys "i", "n" and "v".
 */
package de.velravik.bosch.sender.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public String appId;
	public String name;
	public String version;

	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a null field is left out of the
			// result.
			obj.put("i", appId);
			obj.put("n", name);
			obj.put("v", version);
		} catch (JSONException e) {

		}
		return obj;
	}
}
