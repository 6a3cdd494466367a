/*
 * Callbacks for warnings about BlitzerType items: the category becoming available, one being
 * passed, its speed limit, and sound and on-screen warnings to start or stop.
 */
package de.velravik.maptrip.map;

import android.content.res.AssetFileDescriptor;

import de.velravik.maptrip.enums.BlitzerType;

public interface BlitzerWarnerListener {

    void onBlitzerCategoryAvailable();

    void onBlitzerPassed(String id, String street, BlitzerType blitzerType);

    void onBlitzerSpeed(double speedLimit);

    void onBlitzerWarnerAcoustic(boolean play, AssetFileDescriptor sound);

    void onBlitzerWarningVisual(boolean show, boolean blink, int level, BlitzerType blitzerType, double speed);
}
