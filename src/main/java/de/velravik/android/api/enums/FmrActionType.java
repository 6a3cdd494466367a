package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Action types.
 */
@Keep
public enum FmrActionType {
    /**
     * Tunnel entry.
     */
    TUNNEL_ENTRY(45000),

    /**
     * Tunnel exit.
     */
    TUNNEL_EXIT(45001),

    /**
     * Chapter.
     */
    CHAPTER(45002),

    /**
     * User event maximum.
     */
    USER_EVENT_MAX(0x10001),

    /**
     * Collect start.
     */
    COLLECT_START(0x10002),

    /**
     * Transfer start.
     */
    TRANSFER_START(0x10003),

    /**
     * Collect right fmt.
     */
    COLLECT_RIGHT(0x10004),

    /**
     * Collect left fmt.
     */
    COLLECT_LEFT(0x10005),

    /**
     * Collect left and right fmt.
     */
    COLLECT_BOTH(0x10006),

    /**
     * Collect unknown fmt.
     */
    COLLECT_UNKNOWN(0x10007),

    /**
     * Collect.
     */
    COLLECT(0x10008),

    /**
     * Start.
     */
    START(0x10009),

    /**
     * End.
     */
    END(0x1000A),

    /**
     * Internal unique id.
     */
    INTERNAL_UNIQUE_ID(0x1000B),

    /**
     * Internal transfer continued.
     */
    INTERNAL_TRANSFER_CONTINUED(0x1000C),

    /**
     * Offroad.
     */
    OFFROAD(0x1000D),

    /**
     * Onroad.
     */
    ONROAD(0x1000E),

    /**
     * Address.
     */
    ADDRESS(0x1000F),

    /**
     * Advice modifier.
     */
    ADVICE_MODIVIER(0x10010),

    /**
     * Overload color.
     */
    OVERLOAD_COLOR(0x10011),

    /**
     * Stop overload color.
     */
    STOP_OVERLOAD_COLOR(0x10012)
    ;

    /**
     * Codes fall in two ranges: 45000 to 45002, then 0x10001 (65537) to 0x10012 (65554). Values in
     * the gap, such as 45003 or 65536, match no constant.
     */
    private final int intVal;

    private FmrActionType(int intVal) {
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
    public static FmrActionType getByInt(final int value) {
        // Linear scan over all 21 constants on each call. values() returns a new array every time.
        for (FmrActionType fmrActionType : values()) {
            if (value == fmrActionType.getIntVal()) {
                return fmrActionType;
            }
        }
        // Unmatched codes, including 0, return null.
        return null;
    }
}
