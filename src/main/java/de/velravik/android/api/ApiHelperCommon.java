/*
 * Holds the SDK's folder paths, device details, worker thread and three listener lists, and relays
 * native callbacks to the registered listeners. initPaths runs first: it adds trailing slashes,
 * creates the user and temp folders and hands the paths to NativeHelper. A subclass's doApiInit
 * then runs, and its result goes to onApiInitFinished. If the licence check fails there,
 * networking is turned on and getLicense runs; a successful licence task posts reInit, which tears
 * down with reinit set and runs doApiInit again. Native work is queued on apiThread at three
 * priorities.
 */
package de.velravik.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.GeneralCallbackType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class ApiHelperCommon implements LicenceListener, ApiListener {

    /**
     * After initPaths, the data, resource, user-data and temp paths end in a slash, while the app
     * path and the mapservice XML path are kept as passed. All six stay null until initPaths runs,
     * and checkApiFolders treats that as not ready.
     */
    protected String apiAppPath;
    protected String apiDataPath;
    protected String apiMapservicexml;
    protected String apiOsUserDataPath;
    protected String apiResourcePath;
    protected String apiTempPath;

    protected IwLocationManager locationManager;
    protected List<ApiListener> apiListenerList = new ArrayList<ApiListener>();
    /**
     * Null until startApiThread and again after stopApiThread. While it is null, every queue
     * method drops the task and returns false.
     */
    protected IwApiThread apiThread = null;
    /**
     * deviceId and imei stay empty until storeContextInfosForNativeAPI runs; getDeviceId(Context)
     * can also fill deviceId lazily.
     */
    protected String deviceId = "";
    protected String imei = "";
    protected List<ApiInitListener> initListenerList = new ArrayList<ApiInitListener>();
    protected List<ApiLicenseListener> licenseListenerList = new ArrayList<ApiLicenseListener>();
    /**
     * Guards all three listener lists. Every add, remove and dispatch locks it. The lock is
     * reentrant, so a listener that adds or removes itself inside a callback gets through, and a
     * running iteration over the live list then throws ConcurrentModificationException.
     */
    protected Object listenerMutex = new Object();
    protected String packageName = "";
    protected IwSensorManager sensorManager;

    DisplayInfo displayInfo = null;

    /**
     * Set to true only in onApiInitFinished, when both init and the licence check report OK.
     * uninitialize and each failed path set it back to false.
     */
    private boolean isApiInitialized = false;
    private String soundPath = null;

    /**
     * Run by reInit inside an ApiCallHelper. The returned error, together with
     * Api.getLastErrorDescription, goes to onApiInitFinished.
     */
    protected abstract ApiError doApiInit();

    /**
     * Appends a slash only when one is missing: "/sdcard/nav" becomes "/sdcard/nav/", and
     * "/sdcard/nav/" comes back unchanged. null is returned as null.
     */
    protected static String checkAndAddSlash(String p) {
        if ((p != null) && (!p.endsWith("/"))) {
            return p + "/";
        }
        return p;
    }

    /**
     * Returns false when any of the six paths is null. Otherwise it throws a RuntimeException for
     * the first folder, in app, data, user-data, resource, temp order, that is not a directory.
     * The mapservice XML path is only checked for null.
     */
    protected boolean checkApiFolders() {
        if ((this.apiAppPath == null) || (this.apiDataPath == null) || (this.apiOsUserDataPath == null)
                || (this.apiResourcePath == null) || (this.apiTempPath == null) || (this.apiMapservicexml == null))
            return false;
        File f = new File(this.apiAppPath);
        if (!f.isDirectory()) {
            throw new RuntimeException("missing directory app path ( " + this.apiAppPath
                    + "). see ApiHelper.initPaths");
        }
        f = new File(this.apiDataPath);
        if (!f.isDirectory()) {
            throw new RuntimeException("missing directory data path ( " + this.apiDataPath
                    + "). see ApiHelper.initPaths");
        }
        f = new File(this.apiOsUserDataPath);
        if (!f.isDirectory()) {
            throw new RuntimeException("missing directory os user data path ("
                    + this.apiOsUserDataPath + "). see ApiHelper.initPaths");
        }
        f = new File(this.apiResourcePath);
        if (!f.isDirectory()) {
            throw new RuntimeException("missing directory resource path ("
                    + this.apiResourcePath + "). see ApiHelper.initPaths");
        }
        f = new File(this.apiTempPath);
        if (!f.isDirectory()) {
            throw new RuntimeException("missing directory temp path (" + this.apiTempPath
                    + "). see ApiHelper.initPaths");
        }
        return true;
    }

    /**
     * Registers the licence task listener, then tells licence listeners they are waiting, and only
     * then calls Licence.requireLicenceOnline. A failed task sends its error to each licence
     * listener on the callback's thread; a successful one posts reInit instead.
     */
    protected void getLicense() {


        Licence.registerTaskListener(new TaskListener() {

            public void taskFinished(BaseTask task) {

                ApiError apiError = task.getReturnValue();
                if (apiError != ApiError.OK) {
                    synchronized (listenerMutex) {
                        Iterator<ApiLicenseListener> iterator = licenseListenerList.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().onApiLicenseError(apiError);
                        }
                    }
                } else {

                    // The handler is bound to the main looper, so reInit (and with it uninitialize
                    // and the new init call) starts on the main thread, not on the thread that
                    // delivered the task result.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reInit();
                        }
                    });
                }
            }

            public void taskProgress(BaseTask arg0) {
            }
        });
        synchronized (listenerMutex) {
            Iterator<ApiLicenseListener> iterator = licenseListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onApiLicenseWaiting();
            }
        }

        Licence.requireLicenceOnline();
    }

    protected void setApiInitialized(boolean b) {
        isApiInitialized = b;
    }

    /**
     * Creates the thread only while the field is null, and starts it only when it is not running,
     * so calling this again while it runs changes nothing.
     */
    protected void startApiThread() {
        if (apiThread == null) {
            apiThread = new IwApiThread();
        }
        if (!apiThread.isAlive()) {
            apiThread.start();
        }
    }

    /**
     * Nulling the field after finish makes the queue methods return false, and the next
     * startApiThread builds a new thread.
     */
    protected void stopApiThread() {
        if (apiThread != null) {
            apiThread.finish();
            apiThread = null;
        }
    }

    /**
     * Until this runs, getDeviceId, getIMEI and getPackageName return empty strings and
     * getDisplayInfo returns null.
     */
    protected void storeContextInfosForNativeAPI(Context context) {
        DeviceUuidFactory deviceUuidFactory = DeviceUuidFactory.getInstance(context);
        deviceId = deviceUuidFactory.getDeviceIdString();
        imei = deviceUuidFactory.getIMEI();
        packageName = context.getPackageName();
        displayInfo = new DisplayInfo(context);
    }

    protected void uninitLocationAndSensorManager() {
        if (locationManager != null) {
            ((IwLocationManagerBase) locationManager).uninit();
        }
        if (sensorManager != null) {
            sensorManager.uninit();
        }
    }

    /**
     * Synchronized on this instance. With reinit true, it only clears the flag and calls
     * Api.uninitialize, keeping the managers, init listeners and thread for the next init. With
     * reinit false, all of these are torn down as well. When apiThread is null, the queued part is
     * skipped, so Api.uninitialize is not called.
     */
    protected synchronized void uninitialize(final boolean reinit) {
        Log.d("ApiHelper", "uninitialize");
        setApiInitialized(false);
        if (reinit == false) {
            uninitLocationAndSensorManager();
        }
        if (apiThread != null) {
            new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    if (reinit == false) {
                        synchronized (listenerMutex) {
                            Iterator<ApiInitListener> iterator = initListenerList.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().onApiUninitialized();
                            }
                            // Cleared after the notification, so after a full uninitialize every
                            // init listener must register again.
                            initListenerList.clear();
                        }
                    }
                    Api.uninitialize();
                    if (reinit == false) {
                        // Stopped only after Api.uninitialize returns. With reinit, the thread
                        // stays for the init that reInit queues.
                        stopApiThread();
                    }
                    return null;
                }
            }, true).execute(false);
        }
    }

    /**
     * An equals check ignores duplicates, so a listener added twice is still called once per
     * event. addInitListener and addLicenseListener use the same check.
     */
    public void addApiListener(ApiListener listener) {
        synchronized (listenerMutex) {
            if (apiListenerList.contains(listener) == false) {
                apiListenerList.add(listener);
            }
        }
    }

    public void addInitListener(ApiInitListener listener) {
        synchronized (listenerMutex) {
            if (initListenerList.contains(listener) == false) {
                initListenerList.add(listener);
            }
        }
    }

    public void addLicenseListener(ApiLicenseListener listener) {
        synchronized (listenerMutex) {
            if (licenseListenerList.contains(listener) == false) {
                licenseListenerList.add(listener);
            }
        }
    }

    /**
     * Returns 0 whatever the listeners return.
     */
    @Override
    public int general(GeneralCallbackType arg0, String arg1, double arg2) {
        synchronized (listenerMutex) {
            for (ApiListener apiListener : apiListenerList) {
                apiListener.general(arg0, arg1, arg2);
            }
        }
        return 0;
    }

    public final String getApplicationPath() {
        return apiAppPath;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Fills deviceId only while it is empty and then keeps it, so getDeviceId() returns the same
     * value afterwards.
     */
    public final String getDeviceId(Context context) {
        if (deviceId.isEmpty()) {
            deviceId = DeviceUuidFactory.getInstance(context).getDeviceIdString();
        }
        return deviceId;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public final String getIMEI() {
        return imei;
    }

    public IwLocationManager getLocationManager() {
        return locationManager;
    }

    public final String getMapDataPath() {
        return apiDataPath;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getResourcePath() {
        return apiResourcePath;
    }

    public IwSensorManager getSensorManager() {
        return sensorManager;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public final String getTempPath() {
        return apiTempPath;
    }

    public final String getUserDataPath() {
        return apiOsUserDataPath;
    }

    /**
     * Only the user-data and temp folders are created here. The data and resource folders must
     * already exist, or checkApiFolders throws. A null userDataPath or tempPath makes the File
     * constructor throw NullPointerException.
     */
    public void initPaths(String appPath, String mapPath, String resourcePath,
            String userDataPath, String tempPath, String mapserviceXML) {
        Log.d("ApiHelper", "initPaths");

        apiAppPath = appPath;
        apiDataPath = checkAndAddSlash(mapPath);
        apiResourcePath = checkAndAddSlash(resourcePath);
        apiOsUserDataPath = checkAndAddSlash(userDataPath);
        (new File(apiOsUserDataPath)).mkdirs();
        apiTempPath = checkAndAddSlash(tempPath);
        (new File(apiTempPath)).mkdirs();
        apiMapservicexml = mapserviceXML;

        NativeHelper.setSystemPaths(apiAppPath, apiOsUserDataPath, apiTempPath);
    }

    /**
     * With appPath "/sdcard/nav", the map path is "/sdcard/nav/data/" if that folder exists, else
     * "/sdcard/nav/mapdata/" if that exists, else "/sdcard/nav/data/". Resources choose between
     * res/ and resources/ the same way.
     */
    public void initPaths(String appPath) {
        Log.d("ApiHelper", "initPaths " + appPath);
        String mapPath = appPath + "/data/";
        String resPath = appPath + "/res/";
        if (!new File(mapPath).isDirectory()) {
            mapPath = appPath + "/mapdata/";
            if (!new File(mapPath).isDirectory()) {
                mapPath = appPath + "/data/";
            }
        }
        if (!new File(resPath).isDirectory()) {
            resPath = appPath + "/resources/";
            if (!new File(resPath).isDirectory()) {
                resPath = appPath + "/res/";
            }
        }
        initPaths(appPath, mapPath, resPath, appPath + "/user/", appPath + "/temp/", appPath
                + "/mapservices.xml");
    }

    /**
     * Uses the same resource lookup as initPaths(String), but takes mapPath as given; the
     * six-argument overload adds its trailing slash.
     */
    public void initPaths(String appPath, String mapPath) {
        Log.d("ApiHelper", "initPaths " + appPath);
        String resPath = appPath + "/res/";
        if (!new File(resPath).isDirectory()) {
            resPath = appPath + "/resources/";
            if (!new File(resPath).isDirectory()) {
                resPath = appPath + "/res/";
            }
        }
        initPaths(appPath, mapPath, resPath, appPath + "/user/", appPath + "/temp/", appPath
                + "/mapservices.xml");
    }

    public final boolean isApiInitialized() {
        return isApiInitialized;
    }

    public boolean isApiThreadAlive() {
        if (apiThread != null) {
            return apiThread.isAlive();
        }
        return false;
    }

    /**
     * Returns false when no live thread exists. BaseTask uses this to choose between an inline
     * native call and ApiCallHelper.
     */
    public boolean isCurrentThreadApiThread() {
        if (isApiThreadAlive()) {
            return apiThread.isValidThread();
        }
        return false;
    }

    @Override
    public void licenceChanged() {
        synchronized (listenerMutex) {
            Iterator<ApiLicenseListener> iterator = licenseListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onApiLicenseChanged();
            }
        }
    }

    @Override
    public void licenceIsInvalid(ApiError paramApiError) {
        synchronized (listenerMutex) {
            Iterator<ApiLicenseListener> iterator = licenseListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onApiLicenseError(paramApiError);
            }
        }
    }

    @Override
    public void mapContent(Iterable<MapContent> mapContentIterable) {
        synchronized (listenerMutex) {
            Iterator<ApiListener> iterator = apiListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().mapContent(mapContentIterable);
            }
        }
    }

    /**
     * There are three outcomes. An init error goes to the init listeners. If init and the licence
     * are both OK, the flag is set, the traffic attribute function is installed and
     * onApiInitialized is sent. If init succeeds but the licence fails, the flag stays false and
     * the online licence request starts.
     */
    public void onApiInitFinished(ApiError apiError, String description) {
        if (apiError != ApiError.OK) {
            setApiInitialized(false);
            synchronized (listenerMutex) {
                Iterator<ApiInitListener> iterator = initListenerList.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onApiInitError(apiError, description);
                }
            }
        } else {
            ApiError licenceError = Licence.checkLicence();
            if (licenceError == ApiError.OK) {
                setApiInitialized(true);
                NativeHelper.setTrafficAttributeFunction();

                synchronized (listenerMutex) {
                    // Looping over a copy lets an init listener add or remove itself in
                    // onApiInitialized without breaking the loop.
                    Iterator<ApiInitListener> iterator = new ArrayList<ApiInitListener>(initListenerList).iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onApiInitialized();
                    }
                }
            } else {
                // Networking is turned on before getLicense, because getLicense makes the online
                // licence request.
                Api.enableNetworkConnections(true);
                setApiInitialized(false);
                getLicense();
            }
        }
    }

    /**
     * Returns true once the task is handed to the thread, not once it has run.
     */
    public boolean queueApiCall(ApiTask apiTask) {
        if (apiThread != null) {
            apiThread.queueEvent(apiTask);
            return true;
        }
        return false;
    }

    public boolean queueApiCall(Runnable runnable) {
        return queueApiCall(new ApiTask(runnable));
    }

    public boolean queueApiCallHighPriority(Runnable runnable) {
        return queueApiCallHighPriority(new ApiTask(runnable));
    }

    public boolean queueApiCallHighPriority(ApiTask apiTask) {
        if (apiThread != null) {
            apiThread.queueHighPriorityEvent(apiTask);
            return true;
        }
        return false;
    }

    public boolean queueApiCallLowPriority(ApiTask apiTask) {
        if (apiThread != null) {
            apiThread.queueLowPriorityEvent(apiTask);
            return true;
        }
        return false;
    }

    public boolean queueApiCallLowPriority(Runnable runnable) {
        return queueApiCallLowPriority(new ApiTask(runnable));
    }

    public void removeApiListener(ApiListener listener) {
        synchronized (listenerMutex) {
            if (apiListenerList.contains(listener)) {
                apiListenerList.remove(listener);
            }
        }
    }

    public void removeInitListener(ApiInitListener listener) {
        synchronized (listenerMutex) {
            if (initListenerList.contains(listener)) {
                initListenerList.remove(listener);
            }
        }
    }

    public void removeLicenseListener(ApiLicenseListener listener) {
        synchronized (listenerMutex) {
            if (licenseListenerList.contains(listener)) {
                licenseListenerList.remove(listener);
            }
        }
    }

    /**
     * Uninitializes the previous manager before replacing it. The cast means the previous manager
     * must be an IwLocationManagerBase; uninitLocationAndSensorManager makes the same cast.
     */
    public void setLocationManager(IwLocationManager manager) {
        if (locationManager != null) {
            ((IwLocationManagerBase) locationManager).uninit();
        }
        locationManager = manager;
    }

    public void setSensorManager(IwSensorManager manager) {
        if (sensorManager != null) {
            sensorManager.uninit();
        }
        sensorManager = manager;
    }

    public void setSoundPath(String path) {
        soundPath = path;
    }

    public void uninitialize() {
        uninitialize(false);
    }

    /**
     * Called from the main-thread post in getLicense. uninitialize(true) keeps the thread and
     * listeners; the init then runs through a new ApiCallHelper and reports to onApiInitFinished,
     * which checks the licence again.
     */
    private void reInit() {
        uninitialize(true);
        Callable<ApiError> callable = new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                // Init SDK
                ApiError error = doApiInit();
                onApiInitFinished(error, Api.getLastErrorDescription());
                return error;
            }
        };
        new ApiCallHelper<ApiError>(callable, false).execute(false);
    }
}
