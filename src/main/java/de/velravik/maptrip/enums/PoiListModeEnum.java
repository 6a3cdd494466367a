/*
 * Two list modes with int values; getByInt indexes values() by position, so a code outside 0–1
 * throws ArrayIndexOutOfBoundsException.
 */
package de.velravik.maptrip.enums;

public enum PoiListModeEnum {
	MAP(0),
	SEARCH(1); 
	
	private int x;

	private PoiListModeEnum(int x) {
		this.x = x;
	}
	
	public static PoiListModeEnum getByInt(int intVal){ 
		return PoiListModeEnum.values()[intVal];
	}
	
	public int getValue() {
        return x;
    }
 
    public void setValue(int x) {
        this.x = x;
    }
	
}
