/*
 * Carries one voucher option and round-trips it through an Android Bundle. getBundle and the
 * Bundle constructor must use the same key names, or the values are lost on the way back.
 */
package de.velravik.license.xml;

import android.os.Bundle;

public class VoucherOption {
	public String mapRelease;
	public String value;
	public String voucher;
	public String alpineId;
	/**
	 * -1 marks no timestamp. A Bundle that lacks this key yields 0 instead.
	 */
	public long registeredTimestamp = -1;

	public VoucherOption() {
	}

	public VoucherOption(Bundle bundle) {
		this.registeredTimestamp = bundle.getLong("registeredTimestamp");
		this.mapRelease = bundle.getString("mapRelease");
		this.value = bundle.getString("value");
		this.voucher = bundle.getString("voucher");
		this.alpineId = bundle.getString("alpineId");
	}

	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putLong("registeredTimestamp", this.registeredTimestamp);
		bundle.putString("mapRelease", this.mapRelease);
		bundle.putString("value", this.value);
		bundle.putString("voucher", this.voucher);
		bundle.putString("alpineId", this.alpineId);
		return bundle;
	}

	public String getCountry() {
		if (value == null)
			return null;
		if (!value.startsWith("country_"))
			return null;
		// Drops the eight-character country_ prefix, so country_DE gives DE.
		return value.substring(8);
	}
}
