package de.velravik.android.mti.enums;

import android.support.annotation.Keep;

@Keep
public enum Request {
	
	/// Default value for command data which don't need a RequestId. 
	NO_REQUEST_ID(-1),

	/// Command data "Api.Init".
	ID_INIT(0);
	
	private final int intVal;
	
	private Request(int iVal) {
		intVal = iVal;
	}
	
	public int getIntVal() {
		return intVal;
	}
	
    public static Request getByInt(int i) {
    	for (Request elem : values()) {
    		if(i == elem.getIntVal())
    			return elem;
    	}
    	return null;
    }
}
