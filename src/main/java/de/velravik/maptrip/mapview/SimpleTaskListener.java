/*
 * Empty TaskListener base, so subclasses override only the callbacks they need, as RxMapView does
 * for taskFinished.
 */
package de.velravik.maptrip.mapview;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.TaskListener;

public abstract class SimpleTaskListener implements TaskListener {
    @Override
    public void taskProgress(BaseTask baseTask) {

    }

    @Override
    public void taskFinished(BaseTask baseTask) {

    }
}
