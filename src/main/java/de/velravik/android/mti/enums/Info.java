/*
 * Gives each info notification a fixed integer code and maps codes back to constants with a linear
 * search that returns null when nothing matches.
 */
package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum Info {

	NAVIGATION_STARTED(1000), // with routeId as parameter
	FMR_STARTED(1006),
	SERVER_IS_CLOSING(1009),

	MAPTRIP_WAS_MINIMIZED(1014),
	MAPTRIP_WAS_RESTORED(1015),
	MAPTRIP_STARTED(1016),

	BEFORE_ADVICE_STARTS(1017),
	AFTER_ADVICE_FINISHED(1018),
	MUTE_ON(1019),
	MUTE_OFF(1020),

	/**
	 * The codes are not declared in numeric order. That does no harm, because getByInt compares
	 * against every constant, but a code such as 1004 that has no constant yields null.
	 */
	REACHED_DESTINATION(1001),
	ROUTE_CALCULATED(1002),
	READY_FOR_INPUT(1003),
	ROUTING_STARTED(1005),

	REACHED_INTERSTATION(1010); // with stationName as parameter
	
	private final int intVal;
	
	private Info(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}
	
    public static Info getByInt(int i) {
    	for (Info elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
