/*
 * Reports screen usage to the Statistics singleton under a tracking key. Built from a
 * LifecycleOwner, it registers itself as an observer, so the owner's ON_RESUME records an activity
 * and ON_STOP tells Statistics the screen stopped. Built from a Class, it is not registered, and
 * the caller must invoke onResume, onStop or track itself. The key is the custom identifier when
 * that is non-blank, otherwise the tracked class's simple name.
 */
package de.velravik.maptrip.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.util.Statistics;

import timber.log.Timber;

/**
 * Tracks screen usage of class instances which implements {@link LifecycleOwner} (in example
 * a {@link net.grandcentrix.thirtyinch.TiView}).
 */
public class ClassTracker implements LifecycleObserver {

    private static final String TAG = "ClassTracker";

    @NonNull
    private final Statistics mStatistics = Statistics.Instance();

    @Nullable
    private String mTrackIdentifier;

    @NonNull
    private Class<?> mTrackedClass;

    public ClassTracker(@NonNull LifecycleOwner trackClass) {
        this.mTrackedClass = trackClass.getClass();
        // LifecycleRegistry replays events to a newly added observer until it reaches the owner's
        // current state. If the owner is already resumed, onResume fires immediately.
        trackClass.getLifecycle().addObserver(this);
    }


    public ClassTracker(@NonNull Class<?> trackClass) {
        // No lifecycle is observed here, so nothing is tracked automatically.
        this.mTrackedClass = trackClass;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Timber.d("onResume " + mTrackedClass.getSimpleName() + " (" + getTrackingKey() + ")");
        track(getTrackingKey());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Timber.d("onStop " + mTrackedClass.getSimpleName() + " (" + getTrackingKey() + ")");
        mStatistics.onStop();
    }

    public void setCustomTrackIdentifier(@Nullable String identifier) {
        // This takes effect from the next onResume or onStop. Passing null or a blank string falls
        // back to the class name.
        this.mTrackIdentifier = identifier;
    }

    /**
     * Triggers Statistics#trackActivity with given identifier as input.
     *
     * @param trackIdentifer Identifier for Activity tracking
     */
    public void track(@NonNull String trackIdentifer) {
        mStatistics.trackActivity(trackIdentifer);
    }

    private String getTrackingKey() {
        // For example, an identifier of "Map" gives "Map", while "  " or null gives the simple
        // name of the tracked class.
        return hasCustomTrackingIdentifier() ? mTrackIdentifier : mTrackedClass.getSimpleName();
    }

    private boolean hasCustomTrackingIdentifier() {
        // Trimming makes an identifier made only of whitespace count as absent.
        return mTrackIdentifier != null && !mTrackIdentifier.trim().isEmpty();
    }
}
