/*
 * Posts route-quality feedback as a form response to a web form endpoint whose key is given at
 * construction. The data is built once in createPostData: app version, revision, the quality
 * value, start and destination coordinates, the vehicle profile, the avoid flags, the routing type
 * and map info. The second send overload adds two user-entered fields to this data. Each send goes
 * out as one POST through a new DownloadTask.
 */
package de.velravik.util;

import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.VehicleProfile;
import de.velravik.config.BuildConfig;
import de.velravik.http.DownloadTask;
import de.velravik.maptrip.apihelper.ApiAppHelper;
import de.velravik.settings.SystemManager;

import java.util.HashMap;
import java.util.Map;

public class RouteQualitySender {

	private String url;

	public RouteQualitySender(String id) {
		url = "https://spreadsheets.google.com/formResponse?formkey=" + id
				+ "&ifq";
	}

	public void send(double quality, Position wpStart, Position wpDest) {
		Map<String, String> postdata = createPostData(quality, wpStart, wpDest);
		postRequest(postdata);
	}

	/**
	 * If createPostData returned null, the put calls throw, the catch absorbs it, and postRequest
	 * still runs with the null map.
	 */
	public void send(double quality, Position wpStart, Position wpDest,
			String selectedText, String checkedItems) {
		Map<String, String> postdata = createPostData(quality, wpStart, wpDest);
		try {
			postdata.put("entry.12.single", selectedText);
			postdata.put("entry.13.single", checkedItems);
		} catch (Exception e) {
		}
		postRequest(postdata);
	}

	/**
	 * Returns null when either position is null, or when any of the lookups below throws.
	 * Otherwise it returns a new mutable map keyed by form field names.
	 */
	Map<String, String> createPostData(double quality, Position wpStart,
			Position wpDest) {
		String avoidSettings = "";
		Map<String, String> postdata = null;
		if (wpStart == null || wpDest == null) {
			return postdata;
		}

		// The three avoid flags are folded into one string, for example "highway: true ferry:
		// false toll: false".
		avoidSettings += "highway: " + Navigation.getRouteAvoidHighway();
		avoidSettings += " ferry: " + Navigation.getRouteAvoidFerry();
		avoidSettings += " toll: " + Navigation.getRouteAvoidToll();

		try {
			postdata = new HashMap<String, String>();
			postdata.put("pageNumber", "0");
			postdata.put("backupCache", "");
			postdata.put("submit", "Senden");
			postdata.put("entry.0.single", SystemManager.Instance().getVersionName());
			postdata.put("entry.1.single", BuildConfig.getSVNRevision());
			postdata.put("entry.2.single", Double.toString(quality));
			// X coordinates go to fields 3 and 4, and Y coordinates go to fields 5 and 6, grouped
			// by axis rather than by point.
			postdata.put("entry.3.single", Double.toString(wpStart.getXCoord()));
			postdata.put("entry.4.single", Double.toString(wpDest.getXCoord()));
			postdata.put("entry.5.single", Double.toString(wpStart.getYCoord()));
			postdata.put("entry.6.single", Double.toString(wpDest.getYCoord()));
			postdata.put("entry.7.single", VehicleProfile.getActiveProfile()
					.getProfileName());
			postdata.put("entry.8.single", avoidSettings);
			postdata.put("entry.10.single", Navigation.getRoutingType()
					.toString());
			postdata.put("entry.11.single", ApiAppHelper.getMapInfo());
		} catch (Exception e) {
			postdata = null;
		}

		return postdata;
	}

	/**
	 * The same url is reused for every send; a new task is created for each request.
	 */
	private void postRequest(Map<String, String> postdata) {
		DownloadTask task = new DownloadTask(null);
		task.sendPost(null, url, postdata);
	}

}
