package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/**
 * Possible vehicle warning types.
 */
@Keep
public enum VehicleWarningType {
    /**
     * No warning.
     */
    NOTHING(0),

    /**
     * Some car.
     */
    CAR(1),

    /**
     * Some truck.
     */
    TRUCK(2),

    /**
     * Some bus.
     */
    BUS(3),

    /**
     * Some taxi.
     */
    TAXI(4),

    /**
     * Wrong highway direction.
     */
    HIGHWAY_WRONG_DIRECTION(50),

    /**
     * Wrong width.
     */
    TRUCK_WIDTH(100),

    /**
     * Wrong height.
     */
    TRUCK_HEIGHT(101),

    /**
     * Wrong length.
     */
    TRUCK_LENGTH(102),

    /**
     * Wrong weight.
     */
    TRUCK_WEIGHT(103),

    /**
     * Wrong axle weight.
     */
    TRUCK_AXLE_WEIGHT(104),

    /**
     * General hazardous material.
     */
    TRUCK_GENERAL_HAZARDOUS_MATERIAL(133),

    /**
     * Explosive material.
     */
    TRUCK_EXPLOSIVE_MATERIAL(134),

    /**
     * Harmful to water material.
     */
    TRUCK_HARMFUL_TO_WATER(135),

    /**
     * Hazardous of all classes.
     */
    TRUCK_HAZARDOUS_ALL_CLASSES(136),

    /**
     * Tunnel category A.
     */
    TRUCK_TUNNELCATEGORY_A(137),

    /**
     * Tunnel category B.
     */
    TRUCK_TUNNELCATEGORY_B(138),

    /**
     * Tunnel category C.
     */
    TRUCK_TUNNELCATEGORY_C(139),

    /**
     * Tunnel category D.
     */
    TRUCK_TUNNELCATEGORY_D(140),

    /**
     * Tunnel category E.
     */
    TRUCK_TUNNELCATEGORY_E(141)
    ;

    /**
     * Codes are sparse: 0 to 4, 50, 100 to 104, and 133 to 141. Codes in the gaps, such as 5, 51
     * or 120, match no constant.
     */
    private final int intVal;

    private VehicleWarningType(int intVal) {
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
    public static VehicleWarningType getByInt(final int value) {
        // Linear scan over all 20 constants on each call. values() returns a new array every time.
        for (VehicleWarningType vehicleWarningType : values()) {
            if (value == vehicleWarningType.getIntVal()) {
                return vehicleWarningType;
            }
        }
        // Null for any code that is not listed, including the gap values and negative codes.
        return null;
    }
}
