/*
 * Records a single on/off flag as an observation.
 */
package de.velravik.bosch.sender.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RsrActivity extends Observation {

    public boolean active;

    public static String ID ="rsr";

    public RsrActivity() {
        observationId = getObservationId();
    }

    /**
     * Merge block {"a": active, "id": "rsr"}, stored under the key "rsr" by getCompleteJSON.
     */
    @Override
    public JSONObject getDataJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", active );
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
     * Unlike Location, id and offset sit inside the nested object: {"rsr": {"i": id, "t": offset,
     * "a": active}}.
     */
    @Override
    public JSONObject getJSON() {
        JSONObject ret = new JSONObject();
        try {
        	JSONObject obj = new JSONObject();
            obj.put("i", observationId);
            obj.put("t", timeOffsetToDrive);
            obj.put("a", active );
            ret.put(ID, obj);
        } catch (JSONException e) {

		}
        return ret;
    }

}
