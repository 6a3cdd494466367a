package de.velravik.android.api;

import android.support.annotation.Keep;

/** An error raised inside the native engine and passed on to Java. */
@Keep
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
