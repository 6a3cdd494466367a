/*
 * Maps licence types to integer codes. No constant has code 1, so getByInt(1) finds no match and
 * returns null.
 */
package de.velravik.android.mti.enums;

public enum LicenceType {
	APPLICATION(0),
	FOLLOW_ME(2),
	VIA_POINTS(3);
	
	private final int intVal;
	
	private LicenceType(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}

    public static LicenceType getByInt(int i) {
    	for (LicenceType elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
