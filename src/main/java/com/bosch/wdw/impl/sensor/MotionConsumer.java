/*
 * Receives events from the sensor side: availability changes, errors, new Android locations, and
 * pairs of acceleration and rotation vectors made of core float Vector3 values.
 */
package com.bosch.wdw.impl.sensor;

import android.location.Location;

import com.bosch.wdw.Availability;
import com.bosch.wdw.Error;
import com.bosch.wdw.impl.core.sensor.math.Vector3;

public interface MotionConsumer {

    void onAvailabilityChanged(Availability availability);

    void onError(Error error);

    void onLocationChanged(Location location);

    void onMotion(Vector3 acceleration, Vector3 rotation);
}
