/*
 * Holds the latest navigation values in static fields. Update methods store speed, bearing,
 * location, distance, time to destination and two custom strings, and getters read them back, some
 * converted for display. getBearing needs a context from init to resolve direction names; reset
 * clears that context and marks time and distance as -1. The location is held in an
 * AtomicReference and the arrival-time string is volatile.
 */
package de.velravik.maptrip.apihelper;

import android.content.Context;
import android.location.Location;

import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class NavigationData {
	
	private static AtomicReference<Location> location = new AtomicReference<Location>();
	private static double timeToDestination;
	private static volatile String timeToDestinationString;
	private static double distanceToDestination;
	private static double speedMS;
	private static int bearing;
	private static String custom1;
	private static String custom2;
	
	private static Context context;

	public static String getArrivalTime() {
		return timeToDestinationString;
	}

	public static String getBearing() {
		if(context == null) return "";
		String dir = "";
		// Rounds the bearing to the nearest 45-degree sector: 350 gives 7.78, rounded to 8, which
		// wraps back to north. A value outside 0 to 360, such as -30, rounds to -1 and yields an
		// empty string.
		double div = bearing / 45.0;
		switch((int) Math.round(div)) {
		case 0:
			dir = context.getString(R.string.dir_n);
			break;
		case 1:
			dir = context.getString(R.string.dir_ne);
			break;
		case 2:
			dir = context.getString(R.string.dir_e);
			break;
		case 3:
			dir = context.getString(R.string.dir_se);
			break;
		case 4:
			dir = context.getString(R.string.dir_s);
			break;
		case 5:
			dir = context.getString(R.string.dir_sw);
			break;
		case 6:
			dir = context.getString(R.string.dir_w);
			break;
		case 7:
			dir = context.getString(R.string.dir_nw);
			break;
		case 8:
			dir = context.getString(R.string.dir_n);
			break;
		}
		return dir;
	}

	public static String getCustom1() {
		return custom1;
	}

	public static String getCustom2() {
		return custom2;
	}

	public static double getDistanceToDestination() {
		return distanceToDestination;
	}
	
	public static Location getLocation() {
		return location.get();
	}

	public static int getSpeed() {
		double val = getSpeedKmh();
		if(!AppSettingsManager.Instance().isUnitSystemMeters()) {
			// Non-metric units convert km/h to mph and truncate: 20 m/s is 72 km/h, and 72 / 1.609
			// = 44.7 is returned as 44.
			return (int)(val / 1.609);
		}
		return (int)val;
	}
	
	public static double getSpeedKmh() {
		return speedMS * 3.6;
	}
	
	public static String getTime(){
		Calendar cal = Calendar.getInstance();
		Date d = new Date(cal.getTimeInMillis());
		cal.setTime(d);
		// Current local wall-clock time with an unpadded hour, e.g. 9:05.
		return String.format("%d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}

	public static double getTimeToDestination() {
		return timeToDestination;
	}

	public static void init(Context context) { 
		NavigationData.context = context;
	}
	
	public static void reset() {
		timeToDestination = -1.0;
		distanceToDestination = -1.0; 
		NavigationData.context = null;
	}

	public static void updateBearing(double dir) {
		// The threshold of 3 m/s is 10.8 km/h; below it the previous bearing stays.
		if(speedMS < 3) return; // no change if not driving
		bearing = (int) dir;
	}

	public static void updateCustom1(String custom1) {
		NavigationData.custom1 = custom1;
	}

	public static void updateCustom2(String custom2) {
		NavigationData.custom2 = custom2;
	}

	public static void updateDistance(double distanceToDestination) {
		NavigationData.distanceToDestination = distanceToDestination;
	}
	
	public static void updateLocation(Location location) {
		NavigationData.location.set(location);
	}

	public static void updateSpeed(double speedMS) {
		NavigationData.speedMS = speedMS;
	}

	public static void updateTime(double d) {
		timeToDestination = d;
		// The display string from Util.getArrivalTime is recomputed together with the raw value;
		// reset does not clear it.
		timeToDestinationString = Util.getArrivalTime(timeToDestination);
	}

}
