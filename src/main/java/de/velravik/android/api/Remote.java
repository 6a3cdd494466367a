package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * Holds only static members. remoteListener is a single static field, so a second registration
 * replaces the first for the whole class.
 */
@Keep
public final class Remote {

    // Held so the registered listener stays referenced while native code uses it
    private static RemoteListener remoteListener;

    /**
     * Returns a remote itinerary. This itinerary stays always valid until the
     * next call of getItinerary. It is not guaranteed that the handle to the
     * itinerary is fixed. This means calculating routes could make an invalid
     * handle.
     * <p>
     * @return The itinerary handle.
     */
    public static Itinerary getItinerary() {
        // Calls the native method directly only on the API thread; other threads go through
        // ApiCallHelper. The returned itinerary is valid only until the next call, so do not keep
        // it across calls.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return Remote.getItineraryNative();
        } else {
            return new ApiCallHelper<Itinerary>(new Callable<Itinerary>() {
                @Override
                public Itinerary call() throws Exception {
                    return Remote.getItineraryNative();
                }
            }).execute();
        }
    }

    /**
     * Creates a navigation object out of a NavigationProviderMTI handle.
     * @param navProvider The provider.
     * @return The navigation.
     */
    public static Navigation createNavigationFromMTIHandle(final int navProvider) {
        // navProvider is an int handle of a NavigationProviderMTI, not a Java object.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return Remote.createNavigationFromMTIHandleNative(navProvider);
        } else {
            return new ApiCallHelper<Navigation>(new Callable<Navigation>() {
                @Override
                public Navigation call() throws Exception {
                    return Remote.createNavigationFromMTIHandleNative(navProvider);
                }
            }).execute();
        }
    }

    /**
     * Sends the corresponding MTI-Event for an API call to the system.
     *
     * @param jsonCmd A string to execute the corresponding MTI-Event.
     * @return ApiError
     */
    public static ApiError executeJSONCmd(final String jsonCmd) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return Remote.executeJSONCmdNative(jsonCmd);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return Remote.executeJSONCmdNative(jsonCmd);
                }
            }).execute();
        }
    }

    /**
     * Method to register the Remote callbacks
     */
    private native static void initRemoteCallbacks();

    /**
     * Registers callbacks which overwrite the current remote listener.
     */
    public static void registerRemoteListener(RemoteListener listener) {
        // initRemoteCallbacks takes no argument, so the listener is stored in the field first.
        // That keeps it referenced while native code may call it.
        Remote.remoteListener = listener;
        Remote.initRemoteCallbacks();
    }


    private native static Itinerary getItineraryNative();

    private native static Navigation createNavigationFromMTIHandleNative(int navProvider);

    private native static ApiError executeJSONCmdNative(String jsonCmd);


    /*
     * Load all shared objects
     */
    static {
        // Loads the native library before any native method of Remote runs. Repeated loads from
        // other classes are ignored.
        System.loadLibrary("maptripApi");
    }

}
