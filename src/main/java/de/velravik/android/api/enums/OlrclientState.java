/*
 * States reported by the Olrclient, coded 0 to 9: codes 0 to 3 are progress states and codes 4 to
 * 9 the ERROR_ states.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum OlrclientState {
    STARTED(0),
    LOGIN_OK(1),
    DATA_REQUEST_OK(2),
    FILE_REQUEST_OK(3),
    ERROR_NOT_INITIALIZED(4),
    ERROR_LOGIN(5),
    ERROR_DATA_REQUEST(6),
    ERROR_FILE_REQUEST(7),
    ERROR_OLR_DECODING(8),
    ERROR_INTERNAL(9);

    private final int intVal;

    OlrclientState(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    /**
     * Returns the constant whose code matches; an out-of-range code such as 10 yields null.
     */
    public static OlrclientState getByInt(int value) {
        for (OlrclientState e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
