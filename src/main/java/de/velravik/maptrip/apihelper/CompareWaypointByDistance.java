package de.velravik.maptrip.apihelper;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;

import java.util.Comparator;

/**
 * This class helps to sort a list of waypoints by distance to a given
 * position on the map
 */
public class CompareWaypointByDistance implements Comparator<Waypoint>
{
	/**
	 * Distances closer than this count as equal, and a distance at or below it counts as no
	 * distance.
	 */
	final double epsilon = 0.0001;
	Position currentPosWgs;
	
	public CompareWaypointByDistance(Position currentPos) {
		this.currentPosWgs = currentPos;
	}
	
	@Override
	public int compare(Waypoint wp1, Waypoint wp2)
	{
		int result = 0;

		if (wp1 != null || wp2 != null)
		{
			// A null waypoint sorts before any non-null one, and two nulls compare equal.
			if (wp1 == null)
			{
				result = -1;
			}
			else if (wp2 == null)
			{
				result = 1;
			}
			else
			{
				double dist1 = PositionHelper.getWGS84Distance(currentPosWgs, Projection.internalCoordinatesToWGS84(wp1.getPosition()));
				double dist2 = PositionHelper.getWGS84Distance(currentPosWgs, Projection.internalCoordinatesToWGS84(wp2.getPosition()));
				// Ties are settled before the zero checks, so two waypoints both at 0 m compare
				// equal instead of both sorting last.
				if (Math.abs(dist1 - dist2) < epsilon ) {
					result = 0;
				}
				else if (dist1 <= epsilon) {
					result = 1; // dist1 == 0m must be at the end of the list (=NO Distance!)
				}
				else if (dist2 <= epsilon) {
					result = -1; // dist2 == 0m must be at the end of the list (=NO Distance!)
				}
				else {
					result = Double.compare(dist1, dist2);
				}
			}
		}

		return result;
	}
}
