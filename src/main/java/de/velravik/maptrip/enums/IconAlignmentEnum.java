/*
 * Two icon alignments, each carrying a lowercase string that getValue returns.
 */
package de.velravik.maptrip.enums;

public enum IconAlignmentEnum {
	CENTER("center"),
	BOTTOM_CENTER("bottomcenter");

	private String str;

	private IconAlignmentEnum(String str) {
		this.str = str;
	}

	public String getValue() {
		return str;
	}

	
}
