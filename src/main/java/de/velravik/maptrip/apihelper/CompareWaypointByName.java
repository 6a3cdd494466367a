/*
 * Orders waypoints case-insensitively by their "brand" user attribute, or by their name when the
 * brand is empty; a null waypoint sorts before a non-null one, and two nulls compare equal.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Waypoint;

import java.util.Comparator;

/**
 * This class helps to sort a list of waypoints by name
 */
public class CompareWaypointByName implements Comparator<Waypoint>
{
	public CompareWaypointByName() {
	}
	
	@Override
	public int compare(Waypoint wp1, Waypoint wp2)
	{

		int result = 0;

		if (wp1 == null && wp2 == null)
		{
			result = 0;
		}
		else if (wp1 == null)
		{
			result = -1;
		}
		else if (wp2 == null)
		{
			result = 1;
		}
		else
		{
			String brand1 = UserAttributeHelper.getString(wp1, "brand");
			String brand2 = UserAttributeHelper.getString(wp2, "brand");
			// A non-empty brand replaces the name, so brand "a" against a waypoint named "Z" with
			// no brand compares "a" with "Z" and gives a negative result.
			String name1 = (brand1.length() > 0) ? brand1.trim() : wp1.getName().trim();
			String name2 = (brand2.length() > 0) ? brand2.trim() : wp2.getName().trim();
			result = name1.compareToIgnoreCase(name2);
		}

		return result;
	}
}
