/*
 * Lets any number of listeners share PoiSearch's one task-listener slot. A static dispatcher is
 * registered with PoiSearch and passes each finished and progress callback to every listener in a
 * static copy-on-write list, so listeners can be added or removed while a callback is being
 * delivered.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.TaskListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lets several listeners share PoiSearch's single task listener; each hears every POI search task.
 */
public class PoiSearchMultipleTaskListener {

    private static final CopyOnWriteArrayList<TaskListener> sListeners = new CopyOnWriteArrayList<>();

    private static final TaskListener sDispatcher = new TaskListener() {
        @Override
        public void taskFinished(BaseTask task) {
            for (TaskListener listener : sListeners) {
                listener.taskFinished(task);
            }
        }

        @Override
        public void taskProgress(BaseTask task) {
            for (TaskListener listener : sListeners) {
                listener.taskProgress(task);
            }
        }
    };

    public static void registerTaskListener(TaskListener listener) {
        // The dispatcher is registered before the listener is added. Removing the last listener
        // leaves the dispatcher registered with an empty list.
        PoiSearch.registerTaskListener(sDispatcher);
        sListeners.addIfAbsent(listener);
    }

    public static void removeTaskListener(TaskListener listener) {
        sListeners.remove(listener);
    }
}
