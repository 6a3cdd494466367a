/*
 * Pairs each display mode with an integer code from 0 to 2. getByInt scans values() and returns
 * null for any code without a constant, for example 3.
 */
package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum DayNightMode {
	DAY_MODE(0),
	NIGHT_MODE(1),
	AUTOMATIC_DAY_NIGHT_MODE(2);
	
	private final int intVal;
	
	private DayNightMode(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}

    public static DayNightMode getByInt(int i) {
    	for (DayNightMode elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
