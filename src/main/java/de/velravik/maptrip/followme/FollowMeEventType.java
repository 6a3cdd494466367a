/*
 * Maps the integer codes 1, 2 and 3 to named event kinds, and back again through getByInt.
 */
package de.velravik.maptrip.followme;

public enum FollowMeEventType {
	TEXT		(1),
	ICON		(2),
	AUDIO		(3);
	
	private final int intVal;
	
	private FollowMeEventType(int value){
		this.intVal = value;
	}
	
	public int getIntVal(){
		return this.intVal;
	}
	
	/**
	 * Checks each constant in turn; any code other than 1 to 3, such as getByInt(0), returns null,
	 * so callers must handle null.
	 */
	public static FollowMeEventType getByInt(int value){
		for (FollowMeEventType type: FollowMeEventType.values()) {
			if (value == type.getIntVal()){
				return type;
			}
		}
		return null;
	}
	
}
