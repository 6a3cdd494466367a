/*
 * Eight navigation readouts whose codes 0–7 equal their declaration positions. getByInt scans for
 * a matching code and returns null otherwise, such as for 8 or -1.
 */
package de.velravik.maptrip.enums;

public enum NavigationDataType {
	TIME_TO_DESTINATION(0),
	ARRIVAL_TIME(1),
	DISTANCE_TO_DESTINATION(2),
	SPEED(3),
	BEARING(4),
	TIME(5),
	CUSTOM_1(6),
	CUSTOM_2(7);

	private final int intVal;

	NavigationDataType(int intBool) {
		this.intVal = intBool;
	}

	public static NavigationDataType getByInt(int intVal){
		NavigationDataType[] arr = values();
		for (NavigationDataType poiListNavigationData : arr) {
			if (intVal == poiListNavigationData.getIntVal()) {
				return poiListNavigationData;
			}
		}
		return null;
	}

	public int getIntVal() {
		return intVal;
	}
}
