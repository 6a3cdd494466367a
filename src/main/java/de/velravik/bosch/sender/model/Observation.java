/*
 * Base for timestamped observations. Report numbers them with the static counter and attaches any
 * later observation at the same time to this one through addObservations.
 */
package de.velravik.bosch.sender.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Observation {


	private static int observationIdCnt = 0;

	public static String ID = "o";

	public ArrayList<JSONObject> addObservations = new ArrayList<JSONObject>();

	public int timeOffsetToDrive;

	protected int observationId;


	/**
	 * Each attached block is copied through its string form, so removing "id" leaves the stored
	 * block intact; e.g. {"a":true,"id":"rsr"} becomes "rsr": {"a":true}.
	 */
	public JSONObject getCompleteJSON() {
		JSONObject obj = getJSON();

		try {
			
			for (JSONObject o: addObservations) {
				String id = o.getString("id");
				JSONObject data = new JSONObject(o.toString());
				data.remove("id");
				obj.put(id, data);
			}
			
		} catch (JSONException e) {

		}
		return obj;
	}


	public abstract JSONObject getDataJSON();
	abstract protected JSONObject getJSON();

	public abstract String getId();


	public int getObservationId() {
		return observationId;
	}

	public static void reset() {
		observationIdCnt = 0;
	}

	/**
	 * Ids count up within one report, since every new Report resets the counter.
	 */
	public void setObservationId() {
		observationId = observationIdCnt;
		observationIdCnt++;
	}
}
