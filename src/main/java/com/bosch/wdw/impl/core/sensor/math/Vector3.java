/*
 * An immutable float triple with public fields; MotionConsumer.onMotion takes two of these for
 * acceleration and rotation.
 */
package com.bosch.wdw.impl.core.sensor.math;

public class Vector3 {
    public final float x;
    public final float y;
    public final float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
