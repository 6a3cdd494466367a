/*
 * Unchecked exception that carries the ApiError behind it, so handlers can recover the code; RxApi
 * throws it for failing codes.
 */
package de.velravik.maptrip.apihelper;

import android.support.annotation.NonNull;

import de.velravik.android.api.enums.ApiError;

/**
 * Simple exception that wraps around an {@link ApiError}.
 */
public class ApiErrorException extends RuntimeException {
    /**
     * Non-null by contract and set once in the constructor.
     */
    @NonNull
    private final ApiError mApiError;

    public ApiErrorException(@NonNull final ApiError apiError, final String detailMessage) {
        super(detailMessage);
        mApiError = apiError;
    }

    @NonNull
    public ApiError getApiError() {
        return mApiError;
    }
}
