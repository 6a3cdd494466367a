package de.velravik.android.api;

import android.support.annotation.Keep;

/** Callbacks of one native Mapviewer. */
@Keep
public interface MapviewerListener {
    void locationTrackingPaused();

    void locationTrackingResumed();
}
