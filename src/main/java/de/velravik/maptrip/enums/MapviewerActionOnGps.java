/*
 * Four map actions with the codes 0–3; getByInt scans values() for the matching code and returns
 * null for any other number, such as 4 or -1.
 */
package de.velravik.maptrip.enums;

public enum MapviewerActionOnGps {
	CENTER_MAP(0),
	SHOW_CAR_ICON(1),
	CENTER_MAP_AND_SHOW_CAR_ICON(2),
	NO_OP(3);

	private final int intVal;

	MapviewerActionOnGps(int intBool) {
		this.intVal = intBool;
	}

	public static MapviewerActionOnGps getByInt(int value) {
		MapviewerActionOnGps[] arr = values();
		for (MapviewerActionOnGps mapviewerActionOnGps : arr) {
			if (value == mapviewerActionOnGps.getIntVal()) {
				return mapviewerActionOnGps;
			}
		}
		return null;
	}

	public int getIntVal() {
		return intVal;
	}
}
