/*
 * Holds one drive's metadata and its reports, and renders both as the JSON bodies
 * BoschSenderStorage posts; the last report in the list receives new observations.
 */
package de.velravik.bosch.sender.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drive {
	/**
	 * Static, so it holds the id of the most recently created Drive, which Report.getJSON writes
	 * into every report.
	 */
	public static String driveId;
	public AppInfo appInfo = new AppInfo();
	public DeviceInfo deviceId = new DeviceInfo();
	public boolean driveInfoSent = false;
	public boolean finished = false;

	public int localTimeOffset;
	public List<Report> reports = new ArrayList<Report>();
	public long startTimestamp;

	/**
	 * Restarts report ids at 0 and opens report 0. localTimeOffset is the raw zone offset in
	 * minutes, e.g. 3600000 ms for UTC+1 gives 60; getRawOffset leaves out daylight saving.
	 */
	public Drive() {
		Report.reset();
		driveId = UUID.randomUUID().toString();
		startTimestamp = System.currentTimeMillis();

		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		localTimeOffset = mTimeZone.getRawOffset() / (1000 * 60);

		addNewReport();
	}

	public void addNewReport() {
		Report r = new Report();
		r.startTimeDrive = startTimestamp;
		reports.add(r);
	}

	public Report getCurrentReport() {
		return reports.size() == 0 ? null : reports.get(reports.size() - 1);
	}

	public JSONObject getJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("i", driveId);
			obj.put("t", Long.toString(startTimestamp));
			obj.put("o", Integer.toString(localTimeOffset));
			obj.put("a", appInfo.getJSON());
			obj.put("d", deviceId.getJSON());

		} catch (JSONException e) {

		}
		return obj;
	}

	/**
	 * Serializes every report the list holds at call time, so the caller fixes the batch by
	 * calling this under its lock.
	 */
	public String getReportsJSON() {
		JSONArray rp = new JSONArray();
		for (Report r : reports) {
			rp.put(r.getJSON());
		}
		return rp.toString();
	}
}
