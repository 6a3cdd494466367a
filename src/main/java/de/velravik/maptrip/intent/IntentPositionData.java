package de.velravik.maptrip.intent;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;

/**
 * Used to carry position information for receiving an intent.
 * The position can be given in different ways:
 * 
 * Via an address
 * ==============
 * <ul>
 * <li> country [string]: Country </li>
 * <li> city [string]: City </li>
 * <li> zip [string]: ZIP-Code (Plz)</li>
 * <li> street [string]: Street </li>
 * <li> house number [string]: House Number</li>
 * </ul>
 * Via coordinats
 * ==============
 * <ul>
 * <li> x [double]: longitude in WGS84 </li>
 * <li> y [double]: latitude in WGS84 </li>
 * <li> viaPointRadius [double]: size of the via-point in [m] </li>
 * </ul>
 * 
 * Via a string
 * ============
 * The system tries to find the selected position of a given string.
 * 
 * <ul>
 * <li> expression [string]: string that needs to be found and selected by the system </li>
 * </ul>
 * <br/>
 * A route profile can also be optionally specified in all cases:
 * <ul>
 * <li> profile [string]: "fast" or "short" based on the routing config </li>
 * </ul>
 */
public class IntentPositionData
{
	public IntentPositionData() {};
	public IntentPositionData(double x, double y) { this.x = x; this.y = y; };
	public IntentPositionData(double x, double y, double viaPointRadius) { this.x = x; this.y = y; this.viaPointRadius = viaPointRadius; };
	public IntentPositionData(String expression) { this.expression = expression; };
	
	public String country;
	public String city;
	public String zip;
	public String street;
	public String houseNumber;
	public String phone;
	public String localtopRequestId;
	/**
	 * Used when the sender names no route profile.
	 */
	public String profile = "fast";
	/**
	 * -1 marks an unset radius or coordinate. x is longitude and y latitude in WGS84, so a point
	 * at exactly (-1, -1) reads as no position.
	 */
	public double viaPointRadius = -1;
	public double x = -1;
	public double y = -1;
	public String expression;

	public Waypoint getAddressWaypoint() {
		Waypoint wp = new Waypoint();
		if (country != null) {
			wp.setCountry(country);
		}
		if (city != null) {
			wp.setCity(city);
		}
		if (zip != null) {
			wp.setZIP(zip);
		}
		if (street != null) {
			wp.setStreet(street);
		}
		if (houseNumber != null) {
			wp.setHouseNo(houseNumber);
		}
		if (phone != null) {
			wp.setUserAttribute(WaypointHelper.USER_ATTRIBUTE_PHONE, phone);
		}
		if (localtopRequestId != null) {
			wp.setUserAttribute(WaypointHelper.USER_ATTRIBUTE_LOCALTOP_REQUEST_ID, localtopRequestId);
		}
		
		// The search expression rides along as the EXPRESSION user attribute of an address
		// waypoint.
		UserAttributeHelper.setString(wp, "EXPRESSION", expression);
		
		return wp;
	}
	
	public Waypoint getPositionWaypoint() {
		Waypoint wp = new Waypoint();

		// Not guarded by hasPositionData; without coordinates this converts the (-1, -1) default.
		wp.setPosition(Projection.WGS84ToInternalCoordinates(new Position(x, y)));
		wp.setViaPointRadius(viaPointRadius);

		return wp;
	}
	
	public Waypoint getWaypoint() {
		// Same test as hasAddressData: only city or zip selects the address form, so street,
		// country or expression alone fall through to coordinates.
		if (city != null || zip != null) {
			return getAddressWaypoint();
		} else {
			return getPositionWaypoint();
			
		}
	}
	
	public boolean hasPositionData() {
		// One set coordinate is enough to count as position data.
		if (x != -1 || y != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasAddressData() {
		if (city != null || zip != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasExpressionData() {
		if (expression != null) {
			return true;
		} else {
			return false;
		}
	}
	
}
