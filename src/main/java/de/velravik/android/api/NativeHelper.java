package de.velravik.android.api;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings of the native engine, and the listeners told about errors raised inside
 * the engine.
 */
@Keep
public final class NativeHelper {

    static {
        System.loadLibrary("maptripApi");
    }

    private static final List<ApiNativeExceptionListener> exceptionListeners = new ArrayList<>();

    private NativeHelper() {
    }

    public static native void setSystemPaths(String appPath, String userDataPath, String tempPath);

    public static native void setTrafficAttributeFunction();

    public static native void compassUpdate(double heading, double accuracy);

    /** AES with key and iv, into out (EncryptionHelper calls these by reflection); the length written or -1. */
    private static native int licenseEncrypt(byte[] key, byte[] iv, byte[] in, byte[] out);

    private static native int licenseDecrypt(byte[] key, byte[] iv, byte[] in, byte[] out);

    /** Makes the engine crash on purpose, for testing the crash handling. */
    private static native void crash();

    public static void addExceptionListener(ApiNativeExceptionListener listener) {
        synchronized (exceptionListeners) {
            if (!exceptionListeners.contains(listener)) {
                exceptionListeners.add(listener);
            }
        }
    }

    public static void removeExceptionListener(ApiNativeExceptionListener listener) {
        synchronized (exceptionListeners) {
            exceptionListeners.remove(listener);
        }
    }

    /** Called with each exception the engine raises. */
    static void onNativeException(ApiException exception) {
        List<ApiNativeExceptionListener> listeners;
        synchronized (exceptionListeners) {
            listeners = new ArrayList<>(exceptionListeners);
        }
        for (ApiNativeExceptionListener listener : listeners) {
            listener.onApiNativeException(exception);
        }
    }
}
