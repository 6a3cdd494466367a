/*
 * Maps GPS message types to the codes 0 to 2 and back. getByInt searches values() one by one and
 * returns null for an unknown code.
 */
package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum GpsMsgType {
	NOSAT(0),
	GGARMC(1),
	RMC(2);
	
	private final int intVal;
	
	private GpsMsgType(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}

    public static GpsMsgType getByInt(int i) {
    	for (GpsMsgType elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
