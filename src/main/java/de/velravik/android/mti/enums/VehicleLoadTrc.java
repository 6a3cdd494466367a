/*
 * Maps the five constants to the codes 0 to 4. getByInt returns the constant whose code matches,
 * or null for any other value.
 */
package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum VehicleLoadTrc {
	NONE(0),
	B(1),
	C(2),
	D(3),
	E(4);
	
	private final int intVal;
	
	private VehicleLoadTrc(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}
	
    public static VehicleLoadTrc getByInt(int i) {
    	for (VehicleLoadTrc elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
