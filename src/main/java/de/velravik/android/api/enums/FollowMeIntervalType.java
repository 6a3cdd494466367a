package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates the types of FollowMe segments.
 */
@Keep
public enum FollowMeIntervalType {
    /**
     * Never driven.
     */
    MISSED(0),

    /**
     * Successfully passed.
     */
    DONE(1),

    /**
     * Not driven yet.
     */
    TODO(2),

    /**
     * Discarded.
     */
    DISCARDED(3)
    ;

    /**
     * Each constant has a fixed code from 0 to 3. getByInt depends on these codes staying unique.
     */
    private final int intVal;

    private FollowMeIntervalType(int intVal) {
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
    public static FollowMeIntervalType getByInt(final int value) {
        for (FollowMeIntervalType followMeIntervalType : values()) {
            if (value == followMeIntervalType.getIntVal()) {
                return followMeIntervalType;
            }
        }
        // Codes outside 0 to 3 yield null. A switch on that result throws NullPointerException, so
        // check for null first.
        return null;
    }
}
