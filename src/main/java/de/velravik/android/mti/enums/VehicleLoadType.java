/*
 * Each load kind gets its own power-of-two code. getByInt matches single codes only, so a sum such
 * as 1 + 2 = 3 returns null.
 */
package de.velravik.android.mti.enums;

public enum VehicleLoadType {
	AGRICULTURE_LOAD(1),
	LIVESTOCK_LOAD(2),
	BUILDING_LOAD(4),
	SANITARY_WASTE(8),
	DEAD_LOAD(16),
	COMMODITY_LOAD(32),
	GENERAL_HAZARDOUS_LOAD(64),
	EXPLOSIVE_LOAD(128),
	HARMFUL_TO_WATER(256);
	
	private final int intVal;
	
	private VehicleLoadType(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}

    public static VehicleLoadType getByInt(int i) {
    	for (VehicleLoadType elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
