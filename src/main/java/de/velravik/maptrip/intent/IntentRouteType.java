package de.velravik.maptrip.intent;

/**
 * Identifies the intent routing type.
 */
public enum IntentRouteType {
	REFROUTE,
	FOLLOWME,
	MAPTRIP,
	GPX
}
