/*
 * Receives sensor readings with one callback per kind: three-axis vectors for the accelerometer,
 * magnetic field and gyroscope, four components for both rotations, angles plus accuracy for
 * orientation, and heading with accuracy for the compass.
 */
package de.velravik.android.api;

public interface IwSensorManagerListener {
    void acceleroMeterChange(float x, float y, float z);

    void linearAcceleroMeterChange(float x, float y, float z);

    void magneticFieldChange(float x, float y, float z);

    void gyroScopeChange(float x, float y, float z);

    void orientationChange(float heading, float pitch, float roll, float accuracy);

    void rotationChange(float x, float y, float z, float w);

    void gameRotationChange(float x, float y, float z, float w);

    void compassChange(double heading, double accuracy);
}
