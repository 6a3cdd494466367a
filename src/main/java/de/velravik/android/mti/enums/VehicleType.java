/*
 * Maps the seven vehicle types to the consecutive codes 0 to 6. getByInt walks values() and
 * returns the matching constant, or null for a code outside that range, such as 7.
 */
package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum VehicleType {
	CAR(0),
	TRUCK(1),
	BUS(2),
	TAXI(3),
	PEDESTRIAN(4),
	BIKE(5),
	MOTORBIKE(6);
	
	private final int intVal;
	
	private VehicleType(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}
	
    public static VehicleType getByInt(int i) {
    	for (VehicleType elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
