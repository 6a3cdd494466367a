/*
 * Plain enum of activity names plus NONE; reordering the constants changes ordinal() and the order
 * of values().
 */
package de.velravik.maptrip.enums;

public enum ActivityName {
	NONE,
	ADDRESS,
	HISTORY,
	FAVORITES,
	CONTACTS,
    POI,
    TOUR,
    TOUR_MANAGER,
    TOUR_REFROUTE,
    TOUR_FOLLOWME,
    COORDINATES,
    TRUCKPROFILES,
    TRUCKPROFILES_MANAGER,
    SETTINGS,
	TRAFFIC,
	OBSTACLE,
	DISPATCHER,
	CAMERAS,
	FUEL,
	MENU,
	FOLLOWME_EVENTS,
	FOLLOWME_INTERVAL,
	LOGIN,
	INAPP,
	HORIZONT,
	CALENDAR,
	DATADOWNLOAD,
	START,
	RANKING,
	PREPARK,
	MISSED_STREETS;

}
