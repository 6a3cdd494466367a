/*
 * Five traffic symbols with the codes 0–4; getByInt scans for the matching code and returns null
 * for any other value.
 */
package de.velravik.maptrip.enums;

public enum TrafficSymbol {
	CLOSED(0),
	ACCIDENT(1),
	ROADWORK(2),
	TRAFFICJAM(3),
	OTHER(4);

	private final int intVal;

	TrafficSymbol(int val) {
		this.intVal = val;
	}

	public static TrafficSymbol getByInt(int value){
		TrafficSymbol[] arr = values();
		for (TrafficSymbol trafficSymbol : arr) {
			if (value == trafficSymbol.getIntVal()) {
				return trafficSymbol;
			}
		}
		return null;
	}

	public int getIntVal() {
		return intVal;
	}
}
