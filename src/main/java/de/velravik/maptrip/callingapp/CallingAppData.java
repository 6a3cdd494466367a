/*
 * Collects a navigation target handed over by another app, either from an intent Bundle or from
 * IntentPositionData, as strings for coordinates, address parts, profile and projection.
 * getWaypoint turns those strings into a Waypoint, parsing the coordinates and converting them to
 * internal coordinates unless the projection is MERCATOR. The website flag is static, so it is
 * shared by all instances and reflects whichever instance was initialised last.
 */
package de.velravik.maptrip.callingapp;

import android.os.Bundle;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.intent.IntentPositionData;

import java.util.List;

public class CallingAppData {

	private String addressExpression = "";
	private String callingApp = "";
	private String city = "";
	private String country = "";
	private String housenumber = "";
	private List<String> keywords = null;
	private String latitude = null;
	private String longitude = null;
	/**
	 * The Bundle constructor sets it false and initWithIntentPostionData sets it true, for every
	 * instance at once.
	 */
	private static boolean mIsWebsite;
	private String phoneNumber = "";
	private String pnr = "0";
	private String postcode = "";
	private String profile = "fast";
	private String projectionPar = "";
	private String street = "";
	private String vnr = "0";
	private boolean wasHandled = false;

	/**
	 * A null bundle returns before any field is set, keeping the defaults and leaving the static
	 * website flag unchanged. xcoord fills longitude and ycoord latitude; a missing vnr or pnr
	 * becomes "0".
	 */
	public CallingAppData(Bundle bundle) {
		if (bundle == null)
			return;

		longitude = bundle.getString("xcoord");
		latitude = bundle.getString("ycoord");
		vnr = Integer.toString(bundle.getInt("vnr", 0));
		pnr = Integer.toString(bundle.getInt("pnr", 0));
		callingApp = bundle.getString("callingApp", "");
		street = bundle.getString("street", "");
		city = bundle.getString("city", "");
		country = bundle.getString("country", "");
		postcode = bundle.getString("postcode", "");
		housenumber = bundle.getString("housenumber", "");
		phoneNumber = bundle.getString("phone", "");
		keywords = bundle.getStringArrayList("keywords");
		projectionPar = bundle.getString("projection", "");
		addressExpression = bundle.getString("expression", "");
		profile = bundle.getString("profile", "fast");
		mIsWebsite = false;
	}

	public String getProfile() {
		return profile;
	}

	/**
	 * Unlike isAddressSet this also accepts a coordinate pair; a street or house number on its own
	 * counts as neither.
	 */
	public boolean hasCoordinatesOrAddress() {
		return (latitude != null && longitude != null) ||
				!city.isEmpty() || !postcode.isEmpty() ||
				!addressExpression.isEmpty();
	}

	public String getCallingApp() {
		return callingApp;
	}

	public String getPnr() {
		return pnr;
	}

	public String getVnr() {
		return vnr;
	}

	public Waypoint getWaypoint() {
		Waypoint waypoint = new Waypoint();
		waypoint.setCity(city);
		waypoint.setCountry(country);
		waypoint.setZIP(postcode);
		waypoint.setStreet(street);
		waypoint.setHouseNo(housenumber);
		waypoint.setUserAttribute(WaypointHelper.USER_ATTRIBUTE_PHONE, phoneNumber);
		waypoint.setUserAttribute("EXPRESSION", addressExpression);
		// Coordinates are parsed only when both are present; a non-numeric string makes
		// Double.parseDouble throw NumberFormatException here.
		if (longitude != null && latitude != null) {
			Position position = new Position(
					Double.parseDouble(longitude),
					Double.parseDouble(latitude));
			waypoint.setPosition(doProjection(position));
		}
		return waypoint;
	}

	/**
	 * Coordinates are stored as decimal text, e.g. x 8.25 becomes "8.25"; null address parts
	 * become empty strings, and the projection is fixed to WGS84, so getWaypoint converts the
	 * position.
	 */
	public void initWithIntentPostionData(IntentPositionData positionData, String callingApp) {
		try {
			longitude = Double.toString(positionData.x);
			latitude = Double.toString(positionData.y);
		} catch (NumberFormatException e) {
			longitude = "";
			latitude = "";
		}
		this.callingApp = callingApp;
		mIsWebsite = true;
		// WebSite does not send vnr and pnr

		street = positionData.street;
		if (street == null) {
			street = "";
		}

		city = positionData.city;
		if (city == null) {
			city = "";
		}

		country = positionData.country;
		if (country == null) {
			country = "";
		}

		postcode = positionData.zip;
		if (postcode == null) {
			postcode = "";
		}

		housenumber = positionData.houseNumber;
		if (housenumber == null) {
			housenumber = "";
		}

		projectionPar = "WGS84";
	}

	/**
	 * Address is set, if "address name", "city" or "postcode" is set.
	 * @return address is set
	 */
	public boolean isAddressSet() {
		return !city.isEmpty() || !postcode.isEmpty() || !addressExpression.isEmpty();
	}

	public boolean isLocationSet() {
		return (longitude != null && latitude != null);
	}

	public static boolean isWebsite() {
		return mIsWebsite;
	}

	public void setCallingApp(String callingApp) {
		this.callingApp = callingApp;
	}

	public void setHandled() {
		wasHandled = true;
	}

	public boolean wasHandled() {
		return wasHandled;
	}

	/**
	 * Any value other than MERCATOR, including the empty default and WGS84, goes through
	 * WGS84ToInternalCoordinates; MERCATOR positions come back unchanged.
	 */
	private Position doProjection(Position position) {
		if (projectionPar.compareTo("MERCATOR") != 0)
			return Projection.WGS84ToInternalCoordinates(position);
		else
			return position;
	}
}
