package de.velravik.android.api;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a call on the API thread. execute() waits for the result; execute(false) only queues the
 * call and returns null. On the API thread itself the call runs at once. With no API thread
 * the call is dropped and null returned.
 */
public class ApiCallHelper<T> {

    private final Callable<T> callable;
    private final boolean highPriority;
    private final boolean lowPriority;

    public ApiCallHelper(Callable<T> callable) {
        this(callable, false, false);
    }

    public ApiCallHelper(Callable<T> callable, boolean highPriority) {
        this(callable, highPriority, false);
    }

    public ApiCallHelper(Callable<T> callable, boolean highPriority, boolean lowPriority) {
        this.callable = callable;
        this.highPriority = highPriority;
        this.lowPriority = lowPriority;
    }

    public T execute() {
        return execute(true);
    }

    public T execute(boolean wait) {
        ApiHelper apiHelper = ApiHelper.Instance();
        FutureTask<T> task = new FutureTask<>(callable);
        if (apiHelper.isCurrentThreadApiThread()) {
            task.run();
        } else {
            ApiTask apiTask = new ApiTask(task);
            boolean queued = highPriority ? apiHelper.queueApiCallHighPriority(apiTask)
                    : lowPriority ? apiHelper.queueApiCallLowPriority(apiTask)
                    : apiHelper.queueApiCall(apiTask);
            if (!queued || !wait) {
                return null;
            }
        }
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ApiException) {
                NativeHelper.onNativeException((ApiException) cause);
                return null;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
