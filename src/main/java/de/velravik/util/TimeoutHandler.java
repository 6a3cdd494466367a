/*
 * One-shot timer that posts a task to the main looper; start(timeout) cancels any pending run and
 * schedules a new one, and when it fires every listener is called on the main thread. Handlers
 * with a name are also kept in a static map with their timeout while pending. stopAllNamedHandlers
 * cancels them but leaves their entries in place, so startAllNamedHandlers restarts them with
 * their full original timeout. Entries leave the map on stop() or when the task runs.
 */
package de.velravik.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

public class TimeoutHandler {
    private static final Object mutex = new Object();
    /**
     * Pending named handlers mapped to their last timeout in ms; every access holds mutex.
     */
    private static HashMap<TimeoutHandler, Integer> namedHandlers = new HashMap<>();

    private Handler handler;
    private CopyOnWriteArrayList<TimeoutHandlerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards adding, clearing and notifying listeners so they do not interleave.
     */
    private ReentrantLock lock = new ReentrantLock();
    private boolean timeoutOccurred = false;
    private TimeoutTask timeoutTask = new TimeoutTask();
    private boolean isWaitingForTimeout = false;

    private String name;
    private Object data;

    public TimeoutHandler() {
        init();
    }

    public TimeoutHandler(TimeoutHandlerListener timeoutListener) {
        addListener(timeoutListener);
        init();
    }

    public TimeoutHandler(String name, TimeoutHandlerListener timeoutListener) {
        this.name = name;
        addListener(timeoutListener);
        init();
    }

    public void addListener(TimeoutHandlerListener toListener) {
        lock.lock();
        listeners.add(toListener);
        lock.unlock();
    }

    public Object getData() {
        return data;
    }

    public boolean isWaiting() {
        return isWaitingForTimeout;
    }

    /**
     * Cancels the timer and drops all listeners; a later start() still fires but notifies no one
     * until listeners are added again.
     */
    public void reset() {
        stop();
        lock.lock();
        listeners.clear();
        lock.unlock();
    }

    public static void resetStatic() {
        synchronized (mutex) {
            namedHandlers.clear();
        }
    }

    public void setData(Object object) {
        data = object;
    }

    public void start(int timeout) {
        // Clearing first keeps at most one pending post and resets timeoutOccurred.
        stop();

        isWaitingForTimeout = true;
        if (name != null) {
            synchronized (mutex) {
                namedHandlers.put(this, timeout);
            }
        }

        // The same timeoutTask instance is posted each time, which lets removeCallbacks in
        // stopNamedHandler find it.
        handler.postDelayed(timeoutTask, timeout);
    }

    public static void startAllNamedHandlers() {
        synchronized (mutex) {
            // The keys are copied because start() calls stop(), which removes the entry and puts
            // it back; iterating the live key set would change it mid-loop.
            TimeoutHandler[] keys = new TimeoutHandler[namedHandlers.keySet().size()];

            namedHandlers.keySet().toArray(keys);

            for (TimeoutHandler handler : keys) {
                int timeout = namedHandlers.get(handler);

                Timber.d("startAllNamedHandlers " + handler.name + " " + timeout);

                handler.start(timeout);
            }
        }
    }

    public void stop() {
        if (name != null) {
            synchronized (mutex) {
                namedHandlers.remove(this);
            }
        }

        stopNamedHandler();
    }

    public static void stopAllNamedHandlers() {
        synchronized (mutex) {
            // stopNamedHandler leaves the map untouched, so iterating the live key set is fine
            // here.
            for (TimeoutHandler handler : namedHandlers.keySet()) {
                Timber.d("stopAllNamedHandlers " + handler.name);

                handler.stopNamedHandler();
            }
        }
    }

    public boolean wasTimeout() {
        return timeoutOccurred;
    }

    private void init() {
        // Bound to the main looper, so the task runs on the main thread whichever thread called
        // start().
        handler = new Handler(Looper.getMainLooper());
    }

    private void stopNamedHandler() {
        handler.removeCallbacks(timeoutTask);
        isWaitingForTimeout = false;
        timeoutOccurred = false;
    }

    /**
     * Used only as a Runnable posted to the Handler, not scheduled on a Timer.
     */
    private class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (name != null) {
                synchronized (mutex) {
                    namedHandlers.remove(TimeoutHandler.this);
                }
            }

            // The flags are set before listeners run, so a listener that calls start() again ends
            // in the waiting state, and wasTimeout() stays true until the next stop or start.
            timeoutOccurred = true;
            isWaitingForTimeout = false;
            lock.lock();
            for (TimeoutHandlerListener listener : listeners) {
                try {
                    listener.timeout();
                } catch (Exception e) {
                }
            }
            lock.unlock();
        }
    }
}
