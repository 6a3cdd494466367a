package com.bosch.mip.data;

/** Country handed to the native SDK, by name (e.g. "Germany"). */
public class CountryCode {
	private final String name;

	private CountryCode(String name) {
		this.name = name;
	}

	public static CountryCode getCountryCode(String name) {
		return new CountryCode(name);
	}
}
