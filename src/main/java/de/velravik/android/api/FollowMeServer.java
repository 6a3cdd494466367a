package de.velravik.android.api;

import android.support.annotation.Keep;

/**
 * FollowMeServer class.
 *
 * This class contains static methods to manage FollowMe Server and its files and to receive Status of these
 *
 * \ingroup dartmapapi
 */
@Keep
public final class FollowMeServer {

    static {
        // The native methods below need this library, so it is loaded once, when the class is
        // first used.
        System.loadLibrary("maptripApi");
    }

    /**
     * Only one listener is kept; registering another replaces the previous one.
     */
    private static FollowMeServerListener followmeserverListener;
    private static TaskListener taskListener;

    /**
     * Method to upload a certain file to the server
     * 
     * @param nmeaFileName
     * @return Task
     */
    public static Task<Void> uploadNmeaFile(String nmeaFileName) {
        // Already on the API thread, the native call runs directly; from any other thread it goes
        // through an ApiCallHelper and execute()'s result is returned.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return uploadNmeaFileNative(nmeaFileName);
        } else {
            Task<Void> result = new ApiCallHelper<Task<Void>>(() -> FollowMeServer.uploadNmeaFileNative(nmeaFileName)).execute();
            return result;
        }
    }

    /**
     * Method to Check if a certain file is already on the server
     * 
     * @param nmeaFileName
     * @return Task
     */
    public static Task<Void> checkIfNmeaFileExistsOnServer(String nmeaFileName) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return checkIfNmeaFileExistsOnServerNative(nmeaFileName);
        } else {
            Task<Void> result = new ApiCallHelper<Task<Void>>(() -> FollowMeServer.checkIfNmeaFileExistsOnServerNative(nmeaFileName)).execute();
            return result;
        }
    }

    /**
     * update file with routes on follow me server
     * 
     * @param path the file which is updated
     * @return the Task object to wait for the result if task was succesful
     */
    public static Task<Void> updateRouteFiles(String path) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return updateRouteFilesNative(path);
        } else {
            Task<Void> result = new ApiCallHelper<Task<Void>>(() -> {
                return FollowMeServer.updateRouteFilesNative(path);
            }).execute();
            return result;
        }
    }

    /**
     * Registers a listener which allows you to communicate with the UI of followme server.
     * 
     * @param followmeserverListener is a implementation of FollowMeServerListener.
     */
    public static void registerFollowMeServerListener(FollowMeServerListener followmeserverListener) {
        // The field is set before the native callbacks are initialised, so the listener is in
        // place by the time they are.
        FollowMeServer.followmeserverListener = followmeserverListener;
        initFollowMeServerCallbacks();
    }

    /**
     * Registers a {@link TaskListener} which is called when progress position changes or the task is finished or failed.
     * 
     * @param taskListener is a implementation of TaskListener.
     */
    public static void registerTaskListener(TaskListener taskListener) {
        // Same order as above: store the listener first, then initialise the task callbacks.
        FollowMeServer.taskListener = taskListener;
        initTaskCallbacks();
    }

    private static native Task<Void> uploadNmeaFileNative(String nmeaFileName);

    private static native Task<Void> checkIfNmeaFileExistsOnServerNative(String nmeaFileName);

    private static native Task<Void> updateRouteFilesNative(String path);

    private static native void initFollowMeServerCallbacks();

    private static native void initTaskCallbacks();
}
