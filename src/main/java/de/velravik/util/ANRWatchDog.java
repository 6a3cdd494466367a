/*
 * Watches the main thread from a background thread and reports when it stops responding. Each
 * round snapshots mTick, posts mTicker to the main looper, sleeps mTimeoutInterval, then compares.
 * If mTick is unchanged, the main thread never ran the post, so an ANRError is built and handed to
 * mANRListener, and the thread ends. mTick and abort are volatile because the main thread and the
 * caller write them while this thread reads them. Listeners and the detail flag are set through
 * the setters, ideally before start().
 */
package de.velravik.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import timber.log.Timber;

public class ANRWatchDog extends Thread {

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    /**
     * Declared as a non-static inner class because its constructor reads isMoreDetailedMessage
     * from the enclosing watchdog.
     */
    public class ANRError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public ANRError() {
            super(isMoreDetailedMessage ? "ANR: " + getCompleteCallStackAsString() : "Application Not Responding");
            // Replaces this thread's own stack with the main thread's, so the trace shows where
            // the main thread was blocked when the error was built.
            setStackTrace(Looper.getMainLooper().getThread().getStackTrace());
        }
    }

    public interface InterruptionListener {
        void onInterrupted(InterruptedException exception);
    }

    /**
     * Ten seconds in milliseconds, passed straight to Thread.sleep.
     */
    private static final int DEFAULT_ANR_TIMEOUT = 10 * 1000;

    private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
        @Override
        public void onAppNotResponding(ANRError error) {
            // The error is rethrown on the watchdog thread, so it ends that thread as an uncaught
            // exception rather than the main thread.
            throw error;
        }
    };

    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            Timber.d("Interrupted: " + exception.getMessage());
        }
    };


    private final Handler mHandler;

    public ANRWatchDog(int timeoutInterval) {
        // Bound to the main looper whichever thread constructs the watchdog, so mTicker always
        // runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mTimeoutInterval = timeoutInterval;
    }

    public ANRWatchDog() {
        this(DEFAULT_ANR_TIMEOUT);
    }

    /**
     * Checked before each post and again after the sleep, so an abort during the sleep ends the
     * loop only when that sleep finishes.
     */
    private volatile boolean abort = false;

    public void abort() {
        abort = true;
    }

    /**
     * Not volatile. Setting it before start() makes the value visible to run(), because
     * Thread.start happens-before the new thread's actions.
     */
    private boolean isMoreDetailedMessage = false;

    private final int mTimeoutInterval;

    private ANRListener mANRListener = DEFAULT_ANR_LISTENER;
    private InterruptionListener mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    private volatile int mTick = 0;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // Wraps at 10, so values stay in 0 to 9. Only equality with the snapshot matters: 9
            // becomes 0, which still differs.
            mTick = (mTick + 1) % 10;
        }
    };

    @Override
    public void run() {
        setName("AnrWatchDog");

        int lastTick;
        while (!isInterrupted()) {
            if (abort)
                return;
            // The snapshot is taken before posting, so any change must come from the runnable
            // posted in this round.
            lastTick = mTick;
            mHandler.post(mTicker);
            try {
                Thread.sleep(mTimeoutInterval);
            } catch (InterruptedException e) {
                mInterruptionListener.onInterrupted(e);
                // An interrupt during the sleep ends monitoring after the listener is told.
                return;
            }

            // if mTimeoutInterval ms later the mTick variable hasn't been changed, the main thread is blocked
            if (abort)
                return;
            if (mTick == lastTick) {
                final ANRError error = new ANRError();
                mANRListener.onAppNotResponding(error);
                // Only one stall is reported, after which the thread exits and stops monitoring.
                return;
            }
        }
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        // Null restores the default instead of being stored, so run() never calls a null listener.
        // The method returns this so calls can be chained.
        if (listener == null) {
            mANRListener = DEFAULT_ANR_LISTENER;
        } else {
            mANRListener = listener;
        }
        return this;
    }

    public ANRWatchDog setInterruptionListener(InterruptionListener listener) {
        if (listener == null) {
            mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;
        } else {
            mInterruptionListener = listener;
        }
        return this;
    }

    public void setMoreDetailedMessage(boolean isMoreDetailedMessage){
        this.isMoreDetailedMessage = isMoreDetailedMessage;
    }


    /**
     * Builds one line for all live threads: "------  THREAD name", then ";Class.method Line: n"
     * for each frame. Any exception is swallowed, so the text gathered up to that point, possibly
     * empty, is returned.
     */
    private static String getCompleteCallStackAsString()
    {
        String complete_call_stack = "";
        try {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            {
                complete_call_stack += "------  THREAD " + thread.getKey().getName();
                for (StackTraceElement element : thread.getValue()) {
                    complete_call_stack += ";" + element.getClassName() + "." + element.getMethodName() + " Line: " + element.getLineNumber();
                }
            }
        } catch (Exception e){

        }
        return complete_call_stack;
    }

}
