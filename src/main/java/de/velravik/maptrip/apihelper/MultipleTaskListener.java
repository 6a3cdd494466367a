package de.velravik.maptrip.apihelper;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.TaskListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the engine's single task listener slot out to many listeners. A listener added with a task
 * hears only that task and is dropped when it finishes; other listeners hear every task.
 */
abstract class MultipleTaskListener implements TaskListener {

    private static final class TaskEntry {
        final TaskListener listener;
        final BaseTask task;

        TaskEntry(TaskListener listener, BaseTask task) {
            this.listener = listener;
            this.task = task;
        }
    }

    private final CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TaskEntry> tasks = new CopyOnWriteArrayList<>();

    /**
     * Registers this object as the engine's task listener (again, since others may replace it).
     */
    protected abstract void register();

    public void addTask(TaskListener listener, BaseTask task) {
        register();
        if (task != null) {
            tasks.add(new TaskEntry(listener, task));
        }
    }

    public void addTaskListener(TaskListener listener) {
        register();
        listeners.addIfAbsent(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void taskFinished(BaseTask task) {
        for (TaskEntry entry : tasks) {
            if (entry.task.equals(task)) {
                tasks.remove(entry);
                entry.listener.taskFinished(task);
            }
        }
        for (TaskListener listener : listeners) {
            listener.taskFinished(task);
        }
    }

    @Override
    public void taskProgress(BaseTask task) {
        for (TaskEntry entry : tasks) {
            if (entry.task.equals(task)) {
                entry.listener.taskProgress(task);
            }
        }
        for (TaskListener listener : listeners) {
            listener.taskProgress(task);
        }
    }
}
