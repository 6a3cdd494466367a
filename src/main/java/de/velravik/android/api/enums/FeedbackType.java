package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Feedback types.
 */
@Keep
public enum FeedbackType {
    COMMON(0),

    ROUTE(1),

    GUI(2),

    GUIDANCE(3)
    ;

    /**
     * Codes run from 0 to 3 in declaration order. getByInt compares against these codes, not
     * against ordinal().
     */
    private final int intVal;

    private FeedbackType(int intVal) {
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
    public static FeedbackType getByInt(final int value) {
        for (FeedbackType feedbackType : values()) {
            if (value == feedbackType.getIntVal()) {
                return feedbackType;
            }
        }
        // Any code that is not listed, such as -1 or 4, yields null.
        return null;
    }
}
