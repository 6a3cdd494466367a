/*
 * Callbacks to show or hide a speed warning, either visual with speed and limit, or acoustic.
 */
package de.velravik.maptrip.map;

import android.content.res.AssetFileDescriptor;

public interface SpeedWarnerListener {

    void onSpeedWarning(boolean show, boolean blink, double speed, double speedLimit);

    void onSpeedWarningAcoustic(boolean play, AssetFileDescriptor sound);
}
