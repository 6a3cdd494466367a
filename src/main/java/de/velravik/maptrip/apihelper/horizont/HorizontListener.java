package de.velravik.maptrip.apihelper.horizont;

/**
 * Callbacks of HorizontController; they may arrive off the UI thread.
 */
public interface HorizontListener {

	void newHorizontAvailable();

	void nextHorizontWaypoint(HorizontWaypoint waypoint);

	/**
	 * Returns true when no further warnings for this waypoint are wanted.
	 */
	boolean onHorizontWarning(HorizontWaypoint waypoint);

	void onPassedWaypoint(HorizontWaypoint waypoint);
}
