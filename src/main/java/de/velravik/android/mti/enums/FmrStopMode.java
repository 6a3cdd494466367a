package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum FmrStopMode {
	
	/// Watching triggers is stopped. That's the default mode.
	ASK_USER(0),

	/// Events will be collected until they triggerd and telematic messages
	/// will be  send delayed.
	COLLECT(1),

	/// Watching triggers is stopped. All detected triggers will be ignored.
	DISCARD(2);
	
	private final int intVal;
	
	private FmrStopMode(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}

    public static FmrStopMode getByInt(int i) {
    	for (FmrStopMode elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
