/*
 * Two address search modes with int values; getByInt compares against each constant's current
 * value field, not its position, and returns null when none matches.
 */
package de.velravik.maptrip.enums;

public enum SearchAddressEnum {
    CITY(0),
    CROSSROADS(1);

    private int x;

    private SearchAddressEnum(int x) {
        this.x = x;
    }

    public static SearchAddressEnum getByInt(int intVal) {
        for (SearchAddressEnum sae : SearchAddressEnum.values()) {
            if (intVal == sae.getValue()) return sae;
        }
        return null;
    }

    public int getValue() {
        return x;
    }

    public void setValue(int x) {
        this.x = x;
    }
}
