package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Enumerates possible trucks' load types.
 */
@Keep
public enum VehicleLoadType {
    /**
     * Agricultural vehicle type. (1 << 0)
     */
    AGRICULTURE_LOAD(1 << 0),

    /**
     * Vehicle with livestock. (1 << 1)
     */
    LIVESTOCK_LOAD(1 << 1),

    /**
     * Vehicle with building equipment. (1 << 2)
     */
    BUILDING_LOAD(1 << 2),

    /**
     * Vehicle with sanitary waste. (1 << 3)
     */
    SANITARY_WASTE(1 << 3),

    /**
     * Vehicle with dead loads. (1 << 4)
     */
    DEAD_LOAD(1 << 4),

    /**
     * Vehicle with stockpiled goods. (1 << 5)
     */
    COMMODITY_LOAD(1 << 5),

    /**
     * Vehicle with general harmful substances. (1 << 6)
     */
    GENERAL_HAZARDOUS_LOAD(1 << 6),

    /**
     * Vehicle with explosive dangerous substances and objects. (1 << 7)
     */
    EXPLOSIVE_LOAD(1 << 7),

    /**
     * Vehicle with harmful to water substances. (1 << 8)
     */
    HARMFUL_TO_WATER(1 << 8)
    ;

    /**
     * Each code is a single bit, from 1 (1 << 0) up to 256 (1 << 8), so codes can be OR-ed
     * together into a mask.
     */
    private final int intVal;

    private VehicleLoadType(int intVal) {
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
    public static VehicleLoadType getByInt(final int value) {
        // Matches single bits only. A combined mask such as 3 (AGRICULTURE_LOAD | LIVESTOCK_LOAD),
        // or 0, matches no constant and returns null.
        for (VehicleLoadType vehicleLoadType : values()) {
            if (value == vehicleLoadType.getIntVal()) {
                return vehicleLoadType;
            }
        }
        // Reached for any value that is not exactly one of the nine bits.
        return null;
    }
}
