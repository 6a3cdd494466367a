package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.AdviceUnits;
import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * The Sound class represents methods, like repeat.
 */
@Keep
public final class Sound {

    static {
        // The native library must be loaded before the first static native call. This block runs
        // at class initialization.
        System.loadLibrary("maptripApi");
    }

    /**
     * Repeats the current audio advice.
     * @return ApiError::kOK  if everything is ok. Otherwise an error code is returned.
     */
    static public ApiError repeatAudioAdvice() {
        // Sound has no handle. Every method is static and dispatches onto the API thread the same
        // way.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return repeatAudioAdviceNative();
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return repeatAudioAdviceNative();
                }
            });
            return apiCall.execute();
        }
    }

    private static native ApiError repeatAudioAdviceNative();

    /**
     * Set advice unit modes
     * @param adviceUnit specifies the unit for guidance
     * @return ApiError.K_OK OK, Otherwise an error code is returned.
     */
    static public int setAdviceUnit(final AdviceUnits adviceUnit) {
        // Unlike repeatAudioAdvice, the status comes back as a plain int, not an ApiError.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setAdviceUnitNative(adviceUnit);
        } else {
            final ApiCallHelper<Integer> apiCall = new ApiCallHelper<>(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return setAdviceUnitNative(adviceUnit);
                }
            });
            // execute() yields an Integer that is auto-unboxed to int on return. A null result
            // would throw NullPointerException here.
            return apiCall.execute();
        }
    }

    private static native int setAdviceUnitNative(AdviceUnits adviceUnit);

    /**
     * Returns guidance unit
     * @return instruction unit param
     */
    static public AdviceUnits getAdviceUnit() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getAdviceUnitNative();
        } else {
            final ApiCallHelper<AdviceUnits> apiCall = new ApiCallHelper<>(new Callable<AdviceUnits>() {
                @Override
                public AdviceUnits call() throws Exception {
                    return getAdviceUnitNative();
                }
            });
            return apiCall.execute();
        }
    }

    private static native AdviceUnits getAdviceUnitNative();
}
