/*
 * Handle to a native task whose progress, result and error text are read from native code. cancel
 * and join call their native method inline when the current thread is the live API thread;
 * otherwise they wrap it in an ApiCallHelper and return what execute yields.
 * ApiHelperCommon.getLicense reads getReturnValue from a finished task to decide between reporting
 * licence errors and running init again.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

@Keep
public class BaseTask extends Handle {

    static {
        System.loadLibrary("maptripApi");
    }

    public ApiError cancel() {
        ApiError error;
        // Both branches return the same native result and differ only in which thread makes the
        // native call. The check is made again on every call, and join uses the same test.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            error = cancelNative();
        } else {
            ApiCallHelper<ApiError> callHelper = new ApiCallHelper<ApiError>(
                    new Callable<ApiError>() {
                        public ApiError call() throws Exception {
                            return cancelNative();
                        }
                    });
            error = callHelper.execute();
        }
        return error;
    }

    public ApiError join() {
        ApiError error;
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            error = joinNative();
        } else {
            ApiCallHelper<ApiError> callHelper = new ApiCallHelper<ApiError>(
                    new Callable<ApiError>() {
                        public ApiError call() throws Exception {
                            return joinNative();
                        }
                    });
            error = callHelper.execute();
        }
        return error;
    }

    protected BaseTask(int handle) {
        super(handle);
    }

    private BaseTask(Integer handle) {
        super(handle);
    }

    protected BaseTask(Parcel parcel) {
        super(parcel);
    }

    private native ApiError cancelNative();

    private native ApiError joinNative();

    public native String getLastErrorDescription();

    public native double getProgress();

    public native ApiError getReturnValue();

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public BaseTask createFromParcel(Parcel parcel) {
            return new BaseTask(parcel);
        }

        public BaseTask[] newArray(int size) {
            return new BaseTask[size];
        }

    };

}
