package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Waypoint;

import java.util.Comparator;

/**
 * This class helps to sort a list of waypoints by preferred gas price
 */

public class CompareWaypointByPreferredPrice implements Comparator<Waypoint>
{
	final double epsilon = 0.0001;
	
	@Override
	public int compare(Waypoint wp1, Waypoint wp2)
	{

		int result = 0;

		if (wp1 != null || wp2 != null)
		{
			if (wp1 == null)
			{
				// A null waypoint sorts before any non-null one.
				result = -1;
			}
			else if (wp2 == null)
			{
				result = 1;
			}
			else
			{
				double price1 = WaypointHelper.getPreferredFuelPrice(wp1);
				double price2 = WaypointHelper.getPreferredFuelPrice(wp2);
				// Ties are settled before the zero checks, so two zero prices compare equal rather
				// than both sorting last.
				if (Math.abs(price1 - price2) < epsilon ) {
					result = 0;
				}
				else if (Math.abs(price1) <= epsilon) {
					result = 1; // price1 == 0 must be at the end of the list (=NO price!)
				}
				else if (Math.abs(price2) <= epsilon) {
					result = -1; // price2 == 0 must be at the end of the list (=NO price!)
				}
				else {
					result = Double.compare(price1, price2);
				}
			}
		}

		return result;
	}
}
