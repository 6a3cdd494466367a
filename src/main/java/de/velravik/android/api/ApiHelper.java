/*
 * Starts and configures the native navigation API through a singleton. It records the context and
 * the computation-site parameters, starts the API thread and submits the native initialize call to
 * it. It also listens for init and uninit events to start or stop an IwSensorManager when sensor
 * data usage is enabled. setSensorDataUsageEnabled can switch that on or off at any time.
 */
package de.velravik.android.api;

import android.content.Context;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

public class ApiHelper extends ApiHelperCommon implements LicenceListener, ApiInitListener {

    private boolean mEnableSensorDataUsage = false;
    private ComputationSiteParameters csParameters;
    private Context mContext;

    /**
     * INSTANCE is created when Instance first loads this holder class, and the JVM's class
     * initialization runs that creation once.
     */
    private static final class InstanceHolder {
        static final ApiHelper INSTANCE = new ApiHelper();
    }

    public static ApiHelper Instance() {
        return InstanceHolder.INSTANCE;
    }

    private ApiHelper() {
    }

    @Override
    protected ApiError doApiInit() {
        // Reads csParameters, so it may only run after initialize has stored them; a call before
        // that would throw NullPointerException.
        return Api.initialize(
                apiDataPath,
                apiResourcePath,
                apiMapservicexml,
                csParameters.geocoding,
                csParameters.navigation,
                csParameters.map,
                csParameters.poi,
                csParameters.traffic);
    }

    public ComputationSiteParameters getInitParameters() {
        return csParameters;
    }

    /**
     * Starts the API thread and initializes the API on it.
     *
     * @param context    the context
     * @param parameters the computation site parameters
     * @param listener   listener notified about the initialization
     */
    public ApiError initialize(Context context, ComputationSiteParameters parameters, ApiInitListener listener) throws RuntimeException {
        Log.d("ApiHelper", "initialize");

        if (context == null) {
            return ApiError.WRONG_PARAM;
        }

        // A repeat call after success returns OK early without storing the new context, parameters
        // or listener.
        if (isApiInitialized()) {
            return ApiError.OK;
        }

        mContext = context;

        IwMapViewManager.Instance().emptyIwMapViewMap();

        storeContextInfosForNativeAPI(context);

        if (!checkApiFolders()) {
            return ApiError.WRONG_PATH;
        }

        Licence.registerLicenceListener(this);

        addInitListener(listener);

        // Stored before the API thread starts because doApiInit, which runs on that thread, reads
        // it.
        csParameters = parameters;

        startApiThread();

        uninitLocationAndSensorManager();

        Api.registerApiListener(this);

        // Registering itself lets onApiInitialized start the sensors once initialization succeeds,
        // if sensor usage is enabled.
        addInitListener(this);

        new ApiCallHelper<ApiError>(new Callable<ApiError>() {
            @Override
            public ApiError call() throws Exception {
                ApiError error = doApiInit();

                onApiInitFinished(error, Api.getLastErrorDescription());

                return error;
            }
        }, false).execute(false);

        // Returned regardless of doApiInit's result, which is only passed to onApiInitFinished
        // together with the last error description.
        return ApiError.OK;
    }

    @Override
    public void onApiInitialized() {
        if (mEnableSensorDataUsage) {
            initSensorManager();
        }
    }

    @Override
    public void onApiInitError(ApiError error, String error_details) {

    }

    @Override
    public void onApiUninitialized() {
        IwSensorManager sensorManager = getSensorManager();
        if (sensorManager != null) {
            sensorManager.stopUpdate();
        }
    }

    public boolean isSensorDataUsageEnabled() {
        return mEnableSensorDataUsage;
    }

    public void setSensorDataUsageEnabled(boolean enable) {
        // An unchanged value is a no-op, so enabling twice does not create a second sensor
        // manager.
        if (mEnableSensorDataUsage == enable) {
            return;
        }
        mEnableSensorDataUsage = enable;
        if (enable) {
            initSensorManager();
        } else {
            IwSensorManager sensorManager = getSensorManager();
            if (sensorManager != null) {
                sensorManager.stopUpdate();
            }
        }
    }

    private void initSensorManager() {
        // Each call builds a new manager and replaces the stored one through setSensorManager.
        IwSensorManager sensorManager = new IwSensorManager(mContext);
        sensorManager.setSensorInterval(100);
        sensorManager.startUpdateMatchingSensors();
        setSensorManager(sensorManager);
    }

}
