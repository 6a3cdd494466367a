/*
 * Names kinds of general callbacks by the consecutive codes 0 to 5, such as entering and leaving a
 * tunnel. getByInt scans the constants to find a code's match and returns null for anything
 * outside 0 to 5, so callers need a null check.
 */
package de.velravik.android.api.enums;

import android.support.annotation.Keep;

@Keep
public enum GeneralCallbackType {
    NEW_MOST_PROBABLE_PATH(0),
    ENTERING_TUNNEL(1),
    LEAVING_TUNNEL(2),
    NEW_POST_AVAILABLE(3),
    OLR_STATUS_UPDATE(4),
    ENTERING_UNLOCKED_DESTINATION_AREA(5);

    private final int intVal;

    GeneralCallbackType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public static GeneralCallbackType getByInt(int value) {
        for (GeneralCallbackType e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
