/*
 * Road sign image tile and capture values, serialized as JSON.
 */
package de.velravik.bosch.sender.model;

import de.velravik.iabilling.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadSignImage {
	public int brightness;
	public int exposureTime;
	public int height;
	public byte[] tile;
	public int width;

	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("b", brightness);
			obj.put("e", exposureTime);
			obj.put("w", width);
			obj.put("h", height);
			// Key "t" is written only when tile has bytes, so readers must treat its absence as no
			// image.
			if (tile != null && tile.length > 0) {
				obj.put("t", Base64.encode(tile));
			}
		} catch (JSONException e) {

		}
		return obj;
	}
}
