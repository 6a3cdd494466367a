package de.velravik.util;

import android.os.AsyncTask;

public class BackgroundRunnable extends AsyncTask<Void, Void, Void> {

    private Runnable runnable;
    //run if Thread has finished
    private Runnable mainThreadRunnable;

    /**
     * Starting in the constructor means creating the object runs the task. Fields are assigned
     * before the call, so doInBackground sees them.
     */
    public BackgroundRunnable (Runnable runnable) {
        this.runnable = runnable;
        // Default for AsyncTask: only 1 background thread for all (actually serial execution)
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    public BackgroundRunnable (Runnable runnable, Runnable mainThreadRunnable) {
        this.runnable = runnable;
        this.mainThreadRunnable = mainThreadRunnable;
        // Default for AsyncTask: only 1 background thread for all (actually serial execution)
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        runnable.run();
        return null;
    }

    /**
     * Runs on the main thread after doInBackground returns.
     */
    @Override
    protected void onPostExecute(Void result){
        if(mainThreadRunnable!=null){
            mainThreadRunnable.run();
        }
    }

}
