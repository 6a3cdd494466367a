package de.velravik.android.api;

/**
 * One unit of work for the API thread.
 */
public class ApiTask implements Runnable {

    private final Runnable runnable;

    public ApiTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
