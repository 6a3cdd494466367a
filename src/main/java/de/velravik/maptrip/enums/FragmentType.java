/*
 * Maps four fragment kinds to the fixed codes 0–3; getByInt scans values() for a matching code and
 * returns null for any other number.
 */
package de.velravik.maptrip.enums;

public enum FragmentType {
	CAMERAFRAGMENT(0), MAPFRAGMENT(1), TRAFFICFRAGMENT(2), NAVIGATIONFRAGMENT(3);

	private final int intVal;

	FragmentType(int intBool) {
		this.intVal = intBool;
	}

	public static FragmentType getByInt(int value) {
		FragmentType[] arr = values();
		for (FragmentType fragmentType : arr) {
			if (value == fragmentType.getIntVal()) {
				return fragmentType;
			}
		}
		return null;
	}

	public int getIntVal() {
		return intVal;
	}
}
