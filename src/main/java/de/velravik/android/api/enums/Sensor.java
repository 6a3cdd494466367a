package de.velravik.android.api.enums;

import android.support.annotation.Keep;

/** Sensor data kinds passed to the engine; GROT is the game rotation vector. */
@Keep
public enum Sensor {
    GROT(0);

    private final int intVal;

    Sensor(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public static Sensor getByInt(int value) {
        for (Sensor e : values()) {
            if (e.intVal == value) {
                return e;
            }
        }
        return null;
    }
}
