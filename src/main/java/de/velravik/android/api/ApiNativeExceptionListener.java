/*
 * Receives exceptions raised inside the native engine and passed to Java.
 */
package de.velravik.android.api;

public interface ApiNativeExceptionListener {
    void onApiNativeException(ApiException exception);
}
