package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates possible data update states.
 */
@Keep
public enum UpdateState {
    /**
     * No update is available.
     */
    NO_UPDATE(0),

    /**
     * A regular update is available.
     */
    REGULAR_UPDATE(1),

    /**
     * A mandatory update is available.
     */
    MANDATORY_UPDATE(2)
    ;

    /**
     * Codes run from 0 to 2. NO_UPDATE holds 0, so a zero code maps to NO_UPDATE, not to null.
     */
    private final int intVal;

    private UpdateState(int intVal) {
        this.intVal = intVal;
    }

    /**
     * Getter.
     *
     * @return The enum's integer value.
     */
    public int getIntVal() {
        return intVal;
    }

    /**
     * Instance factory.
     *
     * @param value The enum's integer value.
     * @return The enum instance.
     */
    public static UpdateState getByInt(final int value) {
        // Linear scan. The first constant with a matching code wins.
        for (UpdateState updateState : values()) {
            if (value == updateState.getIntVal()) {
                return updateState;
            }
        }
        // Codes outside 0 to 2 return null, and the caller must handle that.
        return null;
    }
}
