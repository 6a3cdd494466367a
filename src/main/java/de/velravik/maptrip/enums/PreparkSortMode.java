/*
 * Two parking list filters with the codes 0 and 1; getByInt turns any unknown code into ALL, so 5
 * gives ALL.
 */
package de.velravik.maptrip.enums;

import android.content.Context;

import de.velravik.maptrip.R;

public enum PreparkSortMode {
	FREE_ONLY(0),
	ALL(1);

	private final int intVal;

	PreparkSortMode(int intBool) {
		this.intVal = intBool;
	}

	public static PreparkSortMode getByInt(int value) {
		PreparkSortMode[] arr = values();
		for (PreparkSortMode preparkSortMode : arr) {
			if (value == preparkSortMode.getIntVal()) {
				return preparkSortMode;
			}
		}
		// default
		return PreparkSortMode.ALL;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * Returns the localized label for ALL or FREE_ONLY; null matches neither branch and gets an
	 * empty string.
	 */
	public static String getString(PreparkSortMode preparkSortMode, Context context) {
		if(preparkSortMode == ALL) {
			return context.getString(R.string.all);
		}
		if(preparkSortMode == FREE_ONLY){
			return context.getString(R.string.poi_free_lots);
		}
		return "";
	}
}
