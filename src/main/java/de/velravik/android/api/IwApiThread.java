package de.velravik.android.api;

import java.util.ArrayDeque;

/**
 * The thread all engine calls run on. Queued tasks run one at a time: high priority ones first,
 * then normal, then low priority ones, each queue in arrival order.
 */
class IwApiThread extends Thread {

    private final ArrayDeque<ApiTask> highPriority = new ArrayDeque<>();
    private final ArrayDeque<ApiTask> normalPriority = new ArrayDeque<>();
    private final ArrayDeque<ApiTask> lowPriority = new ArrayDeque<>();
    private boolean finished = false;

    IwApiThread() {
        super("IwApiThread");
    }

    public void queueEvent(ApiTask task) {
        queue(normalPriority, task);
    }

    public void queueHighPriorityEvent(ApiTask task) {
        queue(highPriority, task);
    }

    public void queueLowPriorityEvent(ApiTask task) {
        queue(lowPriority, task);
    }

    public boolean isValidThread() {
        return Thread.currentThread() == this;
    }

    /**
     * Ends the thread after the task that is running now; tasks still queued are dropped.
     */
    public synchronized void finish() {
        finished = true;
        notifyAll();
    }

    private synchronized void queue(ArrayDeque<ApiTask> queue, ApiTask task) {
        queue.add(task);
        notifyAll();
    }

    private synchronized ApiTask next() throws InterruptedException {
        while (!finished && highPriority.isEmpty() && normalPriority.isEmpty() && lowPriority.isEmpty()) {
            wait();
        }
        if (finished) {
            return null;
        }
        if (!highPriority.isEmpty()) {
            return highPriority.poll();
        }
        if (!normalPriority.isEmpty()) {
            return normalPriority.poll();
        }
        return lowPriority.poll();
    }

    @Override
    public void run() {
        try {
            ApiTask task;
            while ((task = next()) != null) {
                task.run();
            }
        } catch (InterruptedException e) {
            // ends the thread
        }
    }
}
