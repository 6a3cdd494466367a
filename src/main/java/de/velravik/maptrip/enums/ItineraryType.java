package de.velravik.maptrip.enums;

/**
 * represents the different itinerary types
 * <ul>
 * <li>{@link #GPX} for GPX routes</li>
 * <li>{@link #ITINERARY} for itineraries</li>
 * <li>{@link #FOLLOWME_REF_ROUTE} for FollowMe reference routes</li>
 * <li>{@link #OPENLR} for OpenLR objects</li>
 * <li>{@link #PARENTDIR} for the parent directory item</li>
 * <li>{@link #SUBDIR} for sub directories</li>
 * </ul>
 */
public enum ItineraryType {
	/**
	 * The constant order here sets ordinal(), and it differs from the order in the list above.
	 */
	ITINERARY, FOLLOWME_REF_ROUTE, OPENLR, GPX, SUBDIR, PARENTDIR,
}
