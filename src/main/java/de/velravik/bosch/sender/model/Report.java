/*
 * Groups observations into one uploaded batch, numbered from a static counter that each new Drive
 * resets to 0.
 */
package de.velravik.bosch.sender.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report {
	public static String ID = "r";
	public static int reportIdCnt = 0;
	public List<Observation> observations = new ArrayList<Observation>();
	public long startTimeDrive;
	public int reportId;

	private long prevTimeOffsetToDrive = -1;

	public Report() {
		Observation.reset();
		reportId = reportIdCnt;
		reportIdCnt++;
	}

	public void addObservation(Observation o) {
		if (o != null) {
			try {
				// An observation at the same offset as the previous one gets no entry of its own;
				// its data block joins the previous one, e.g. a location and an rsr flag both at
				// 1200 ms become one entry.
				if (prevTimeOffsetToDrive == o.timeOffsetToDrive) {
					Observation prevObservation = observations.get(observations.size() - 1);
					if (prevObservation != null) {
						JSONObject obj = o.getDataJSON();
						if (obj != null) {	
							prevObservation.addObservations.add(obj);
						}
					}
				} else {
					o.setObservationId();
					observations.add(o);
				}
			} catch (Exception e) {

			}
			// Updated even if the merge threw, so the next observation is compared against this
			// one.
			prevTimeOffsetToDrive = o.timeOffsetToDrive;
		}
	}

	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("i", reportId);
			obj.put("d", Drive.driveId);
			obj.put("t", startTimeDrive);
			JSONArray obs = new JSONArray();
			for (Observation o : observations) {
				obs.put(o.getCompleteJSON());
			}
			obj.put(Observation.ID, obs);
		} catch (JSONException e) {

		}
		return obj;
	}

	public static void reset() {
		reportIdCnt = 0;
	}
}
