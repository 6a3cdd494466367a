/*
 * Enum of fuel kinds. getIndex returns the declaration position, so SuperE5 gives 2, and null
 * gives -1; toString adds a hyphen to two of the names.
 */
package de.velravik.maptrip.enums;

public enum Fueltype {
	Diesel,
	SuperE10,
	SuperE5,
	SuperPlus,
	Autogas,
	Erdgas,
	PremiumDiesel,
	LKWDiesel,
	Bioethanol;

	public static int getIndex(Fueltype type) {
		Fueltype[] values = values();
		int index = 0;
		for (Fueltype fueltype : values) {
			if(fueltype == type){
				return index;
			}
			index++;
		}
		return -1;
	}

	@Override
	public String toString() {
		if(this == LKWDiesel){
			return "LKW-Diesel";
		}
		if(this == PremiumDiesel){
			return "Premium-Diesel";
		}
		return name();
	}

	public static FragmentType getByInt(int showViewId) {
		return null;
	}
}
