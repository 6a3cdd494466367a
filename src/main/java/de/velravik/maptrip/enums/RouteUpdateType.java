/*
 * Three route update choices with the codes 0–2; getByInt returns the matching constant or null
 * for any other code, so callers must handle null.
 */
package de.velravik.maptrip.enums;

public enum RouteUpdateType {
    DIALOG(0),
    NEW_ROUTE(1),
    OLD_ROUTE(2);

    private final int intVal;

    RouteUpdateType(int intBool) {
        this.intVal = intBool;
    }

    public static RouteUpdateType getByInt(int value) {
        RouteUpdateType[] arr = values();
        for (RouteUpdateType routeUpdateType : arr) {
            if (value == routeUpdateType.getIntVal()) {
                return routeUpdateType;
            }
        }
        return null;
    }

    public int getIntVal() {
        return intVal;
    }
}
