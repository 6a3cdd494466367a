/*
 * Callback pair that a listener implements to learn when location tracking pauses on a gesture or
 * resumes after a timeout.
 */
package de.velravik.android.api;

public interface IwOnLocationTrackingPauseStateListener {
    void onLocationTrackingPausedByGesture();

    void onLocationTrackingResumedAfterTimeout();
}
