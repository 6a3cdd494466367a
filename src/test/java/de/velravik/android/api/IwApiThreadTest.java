/*
 * Plain JUnit tests of IwApiThread: queued tasks run by priority and, within one priority, in
 * arrival order, while finish lets the running task complete and drops the tasks still queued.
 */
package de.velravik.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IwApiThreadTest {

    /**
     * Synchronized because tasks append on the API thread while the test thread reads the list.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    private ApiTask task(final String name) {
        return new ApiTask(new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        });
    }

    @Test
    public void runsHighThenNormalThenLowPriorityTasksEachInArrivalOrder() throws Exception {
        final IwApiThread thread = new IwApiThread();
        final CountDownLatch done = new CountDownLatch(1);
        // Everything is queued before start, so the order depends only on priority.
        thread.queueLowPriorityEvent(task("low1"));
        thread.queueEvent(task("normal1"));
        thread.queueHighPriorityEvent(task("high1"));
        // Queued as low priority after low1, so it runs last; it records isValidThread() from the
        // API thread and then releases the test.
        thread.queueLowPriorityEvent(new ApiTask(new Runnable() {
            @Override
            public void run() {
                ran.add("on api thread " + thread.isValidThread());
                done.countDown();
            }
        }));
        thread.queueEvent(task("normal2"));
        thread.queueHighPriorityEvent(task("high2"));
        thread.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("high1", "high2", "normal1", "normal2", "low1", "on api thread true"), ran);
        // False on the test thread, the counterpart of the true recorded inside the task.
        assertFalse(thread.isValidThread());
        thread.finish();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void finishEndsAfterTheRunningTaskAndDropsTheQueuedOnes() throws Exception {
        IwApiThread thread = new IwApiThread();
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Blocks until released, so finish can be called while this task is still running.
        thread.queueEvent(new ApiTask(new Runnable() {
            @Override
            public void run() {
                running.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                ran.add("running");
            }
        }));
        thread.queueHighPriorityEvent(task("queued"));
        thread.start();
        // the high-priority task ran first; queue one more behind the blocking task
        assertTrue(running.await(5, TimeUnit.SECONDS));
        thread.queueHighPriorityEvent(task("dropped"));
        thread.finish();
        // Released only after finish, so "dropped" is still queued when shutdown is requested; the
        // join timeout keeps a hang from blocking the suite.
        release.countDown();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertEquals(Arrays.asList("queued", "running"), ran);
    }
}
