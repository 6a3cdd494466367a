package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Possible FollowMe states.
 */
@Keep
public enum FollowMeState {
    /**
     * No information is available.
     */
    UNKNOWN(0),

    /**
     * The user has paused recording.
     */
    PAUSED(1),

    ACTIVE_GUIDANCE(2),

    /**
     * Collecting remaining events.
     */
    COLLECTING_REMAINING_EVENTS(3),

    /**
     * Approaching final destination.
     */
    APPROACHING(4),

    LEFT_ROUTE(5),

    TERMINATED(6),

    /**
     * The user has freezed the FollowMe recording.
     */
    FREEZED(7)
    ;

    /**
     * Codes run from 0 to 7 with no gaps, matching declaration order. getByInt still compares
     * codes, so reordering the constants keeps lookups intact.
     */
    private final int intVal;

    private FollowMeState(int intVal) {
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
    public static FollowMeState getByInt(final int value) {
        for (FollowMeState followMeState : values()) {
            if (value == followMeState.getIntVal()) {
                return followMeState;
            }
        }
        // Any code below 0 or above 7 returns null.
        return null;
    }
}
