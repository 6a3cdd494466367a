package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum FmrState {
	
	UNKNOWN(0),
	
	/// Follow me routing is paused. Most likely
	/// because navigation was stopped or not started.
	PAUSED(1),

	/// Follow me routing is running.
	ACTIVE_GUIDANCE(2),

	/// Collecting events ahead on route to be processed
	/// later on approach.
	COLLECTING_REMAINING_EVENTS(3),

	/// Approaching event currently supplied by
	/// fmrGetCurrentEvent().
	APPROACHING(4),

	/// User left follow me routing route temporarily and is
	/// approaching back to the route.
	LEFT_ROUTE(5),

	/// Follow me routing was terminated.
	TERMINATED(6);
	
	private final int intVal;
	
	private FmrState(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}
	
    public static FmrState getByInt(int i) {
    	for (FmrState elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
