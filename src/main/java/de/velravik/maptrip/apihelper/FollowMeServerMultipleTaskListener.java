package de.velravik.maptrip.apihelper;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.FollowMeServer;
import de.velravik.android.api.TaskListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one TaskListener of FollowMeServer; hands each task callback to the listener added for that
 * task. A listener is dropped once its task finished. A task that finishes before its listener is
 * added is kept and reported to that listener when it is added.
 */
public class FollowMeServerMultipleTaskListener implements TaskListener {

	private static class Entry {
		final BaseTask task;
		final TaskListener listener;

		Entry(BaseTask task, TaskListener listener) {
			this.task = task;
			this.listener = listener;
		}
	}

	private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<Entry>();
	private final CopyOnWriteArrayList<BaseTask> finishedUnclaimed = new CopyOnWriteArrayList<BaseTask>();

	public FollowMeServerMultipleTaskListener() {
		FollowMeServer.registerTaskListener(this);
	}

	public void addTask(TaskListener listener, BaseTask task) {
		if (task == null) {
			return;
		}
		synchronized (this) {
			if (!finishedUnclaimed.remove(task)) {
				entries.add(new Entry(task, listener));
				return;
			}
		}
		listener.taskFinished(task);
	}

	@Override
	public void taskProgress(BaseTask task) {
		for (Entry entry : entries) {
			if (entry.task.equals(task)) {
				entry.listener.taskProgress(task);
			}
		}
	}

	@Override
	public void taskFinished(BaseTask task) {
		Entry found = null;
		synchronized (this) {
			for (Entry entry : entries) {
				if (entry.task.equals(task)) {
					found = entry;
					entries.remove(entry);
					break;
				}
			}
			if (found == null) {
				finishedUnclaimed.add(task);
				return;
			}
		}
		found.listener.taskFinished(task);
	}
}
