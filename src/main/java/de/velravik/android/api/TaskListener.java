package de.velravik.android.api;

import android.support.annotation.Keep;

/** Called by the engine when an asynchronous task progresses or finishes. */
@Keep
public interface TaskListener {
    void taskFinished(BaseTask task);

    void taskProgress(BaseTask task);
}
