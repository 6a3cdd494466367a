/*
 * Static argument checks. All but checkArgument return the value they were given, so a check can
 * wrap an assignment.
 */
package de.velravik.maptrip;

/**
 * Argument checks; each throws when its condition fails.
 */
public final class Preconditions {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        // String.valueOf turns a null message into the text "null", here and in the checks below.
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    public static int checkArgumentInRange(int value, int lower, int upper, String valueName) {
        // Both bounds are inclusive. With valueName "count", 3 in [0, 3] passes and 4 throws
        // "count: 4 not in [0, 3]".
        if (value < lower || value > upper)
            throw new IllegalArgumentException(valueName + ": " + value + " not in [" + lower + ", " + upper + "]");
        return value;
    }

    public static long checkArgumentNonnegative(long value, String errorMessage) {
        // Zero passes; only negative values throw.
        if (value < 0) throw new IllegalArgumentException(errorMessage);
        return value;
    }

    public static String checkStringNotEmpty(String string, Object errorMessage) {
        // Null and "" both throw, but whitespace-only text such as " " passes.
        if (string == null || string.isEmpty()) throw new IllegalArgumentException(String.valueOf(errorMessage));
        return string;
    }
}
