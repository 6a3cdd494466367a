/*
 * Single-constant enum; nameOf returns ALL only for the exact string "ALL" and null for anything
 * else.
 */
package de.velravik.maptrip.enums;

public enum CountryGroup {
	ALL;

	public static CountryGroup nameOf(String name) {
		CountryGroup[] arr = values();
		for (CountryGroup cg : arr) {
			if (cg.toString().equals(name))
				return cg;
		}
		return null;
	}

}
