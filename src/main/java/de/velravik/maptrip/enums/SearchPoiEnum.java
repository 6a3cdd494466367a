/*
 * Four POI search areas; getByInt indexes values() by position and ignores the stored value, so a
 * code outside 0–3 throws.
 */
package de.velravik.maptrip.enums;

public enum SearchPoiEnum {
	AROUND_OWN_POSITION(0),
	AROUND_CITY(1),
	AROUND_DESTINATION(2), 
	ALONG_ROUTE(3);
	
	private int x;
	
	private SearchPoiEnum(int x) {
		this.x = x;
	}
	
	public static SearchPoiEnum getByInt(int intVal){ 
		return SearchPoiEnum.values()[intVal];
	}

	public int getValue() {
        return x;
    }
 
    public void setValue(int x) {
        this.x = x;
    }
	
}
