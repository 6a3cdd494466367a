/*
 * Three fuel list sort modes with the codes 0–2, plus a label lookup. getByInt falls back to
 * DISTANCE for an unknown code, so 7 returns DISTANCE instead of null.
 */
package de.velravik.maptrip.enums;

import android.content.Context;

import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

public enum FuelSortMode {
	PRICE(0),
	NAME(1),
	DISTANCE(2);

	private final int intVal;

	FuelSortMode(int intBool) {
		this.intVal = intBool;
	}

	public static FuelSortMode getByInt(int value) {
		FuelSortMode[] arr = values();
		for (FuelSortMode fuelSortMode : arr) {
			if (value == fuelSortMode.getIntVal()) {
				return fuelSortMode;
			}
		}
		// default
		return FuelSortMode.DISTANCE;
	}

	public int getIntVal() {
		return intVal;
	}

	/**
	 * PRICE and NAME have fixed labels. Any other value, DISTANCE or null, gets a km or mi unit
	 * chosen by the global settings' meters flag.
	 */
	public static String getString(FuelSortMode fuelSortMode, Context context) {
        if(fuelSortMode == PRICE) {
            return context.getString(R.string.currency);
        }
        if(fuelSortMode == NAME) {
            return context.getString(R.string.a_to_z);
        }

        if (AppSettingsManager.Instance().isUnitSystemMeters()){
            return context.getString(R.string.unit_km);
        }else {
            return context.getString(R.string.unit_mi);

        }
	}
}
