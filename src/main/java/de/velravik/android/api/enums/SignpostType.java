/*
 * Maps signpost kinds to the codes 0, 1 and 2 and back through getIntVal and getByInt.
 */
package de.velravik.android.api.enums;

/**
 * Signpost types.
 */
public enum SignpostType {
    /**
     * No signposts.
     */
    NO_SIGNPOST(0),

    /**
     * Highway signposts.
     */
    HIGHWAY(1),

    /**
     * Interstate signposts.
     */
    INTERSTATE(2)
    ;

    private final int intVal;

    SignpostType(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public static SignpostType getByInt(final int value) {
        // Scans the three constants in order; for example, 2 matches INTERSTATE on the last pass.
        for (SignpostType signpostType : values()) {
            if (value == signpostType.getIntVal()) {
                return signpostType;
            }
        }
        // Unmatched codes return null.
        return null;
    }
}
