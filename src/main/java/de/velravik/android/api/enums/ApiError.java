/*
 * Maps the engine's integer result codes to named constants: zero means success, negative values
 * are errors and positive values are route-obstruction warnings. getIntVal gives the raw code, and
 * getByInt turns a raw code back into its constant.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/** Result codes of the engine API: 0 is OK, errors are negative, warnings positive. */
@Keep
public enum ApiError {
    /**
     * OK is the only constant whose code is zero.
     */
    OK(0),
    GENERAL_ERROR(-1),
    NOT_INITIALIZED(-2),
    WRONG_PARAM(-3),
    WRONG_PATH(-4),
    WRONG_HANDLE_TYPE(-5),
    INVALID_OBJECT(-6),
    OBJ_NOT_FOUND(-7),
    NOT_IMPLEMENTED(-8),
    INTERNAL(-9),
    OUT_OF_RANGE(-10),
    OPERATION_INVALID(-11),
    OPERATION_CANCELLED(-12),
    ASYNC_OPERATION_STILL_RUNNING(-13),
    TOO_MANY_TASKS(-14),
    FILE_SYSTEM(-15),
    DEVICE_NOT_READY(-16),
    NO_LICENCE(-17),
    NETWORK(-18),
    NETWORK_DISABLED(-19),
    NETWORK_TIMEOUT(-20),
    DATA_SERVER_CLIENT_INIT_FAILED(-21),
    DATASET_INSTALLATION_FAILED(-22),
    COORD_CONVERSION(-23),
    WRONG_PROJECTION(-24),
    GEOCODING(-25),
    MAPMATCHING(-26),
    OFFROAD(-27),
    ROUTING(-28),
    NO_ROUTE(-29),
    NO_ROUTE_BYPASSING_TRAFFIC_JAM(-30),
    ROUTING_MEMORY_ALLOCATION(-31),
    ROUTING_TERR_NOT_CONNECTED(-32),
    NOT_ENOUGH_STATIONS(-33),
    TOO_MANY_STATIONS(-34),
    MAPVIEWER(-35),
    INVALID_LAYER_SET(-36),
    UNKNOWN_POI_CAT(-37),
    NO_TMC_DATA(-38),
    VHP_IS_READ_ONLY(-39),
    SOUND_PLAYER(-40),
    /**
     * Warnings are positive, so the sign of a code tells them apart from errors; for example, 2 is
     * a road-closed warning, not a failure.
     */
    WARNING_ROUTE_OBST_FOUND(1),
    WARNING_ROUTE_OBST_ROAD_CLOSED(2),
    WARNING_ROUTE_OBST_VEHICLETYPE_VIOLATED(3),
    WARNING_ROUTE_OBST_TRUCKATT_VIOLATED(4),
    WARNING_ROUTE_OBST_RESIDENT_ONLY_VIOLATED(5),
    WARNING_ROUTE_OBST_DEST_IN_PED_ZONE(6),
    WARNING_ROUTE_OBST_DEST_IN_BLOCKED_LEZ(7);

    private final int intVal;

    ApiError(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * This scans every constant in order, so an unknown code such as -41 or 8 returns null and
     * callers must check for null before switching on the result.
     */
    public static ApiError getByInt(int value) {
        for (ApiError e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
