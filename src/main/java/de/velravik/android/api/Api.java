package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.FeedbackType;
import de.velravik.android.api.enums.Sensor;
import de.velravik.android.api.enums.SystemAttribute;

import java.util.concurrent.Callable;

@Keep
public class Api {

    static {
        System.loadLibrary("maptripApi");
    }

    private static ApiListener apiListener;

    static final native ApiError initialize(String dataPath,
                                            String resourcePath,
                                            String mapservicexmlPath,
                                            ComputationSite geocodingLevel,
                                            ComputationSite navigationLevel,
                                            ComputationSite mapLevel,
                                            ComputationSite poiLevel,
                                            ComputationSite tmcTrafficLevel);

    static final native ApiError uninitialize();

    public static final native ApiError getLastError();

    public static final native String getLastErrorDescription();

    private static native void initApiCallbacks();

    /**
     * Reads a server value, running the call on the API thread if needed.
     *
     * @param param server param name
     * @return returns param value
     */
    public static final String getServerValue(final String param) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getServerValueNative(param);
        }

        return new ApiCallHelper<String>(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return getServerValueNative(param);
                    }
                }).execute();
    }

    private static final native String getServerValueNative(String param);

    public static final native ApiError setServerValue(String param, String value);

    public static final native ApiError setServerParams(String params);

    public static final ApiError sendFeedback(final FeedbackType type, final String value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return sendFeedbackNative(type, value);
        }

        return new ApiCallHelper<ApiError>(
                new Callable<ApiError>() {
                    @Override
                    public ApiError call() throws Exception {
                        return sendFeedbackNative(type, value);
                    }
                }).execute();
    }

    private static final native ApiError sendFeedbackNative(FeedbackType type, String value);

    public static final String getSystemAttribute(final SystemAttribute systemAttribute) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getSystemAttributeNative(systemAttribute);
        }

        return new ApiCallHelper<String>(
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return getSystemAttributeNative(systemAttribute);
                    }
                }).execute();
    }

    private static final native String getSystemAttributeNative(SystemAttribute system_attrib);


    public static final ApiError setPowerSavingMode(final int mode, final boolean enable) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setPowerSavingModeNative(mode, enable);
        }

        return new ApiCallHelper<ApiError>(
                new Callable<ApiError>() {
                    @Override
                    public ApiError call() throws Exception {
                        return setPowerSavingModeNative(mode, enable);
                    }
                }).execute();
    }

    private static final native ApiError setPowerSavingModeNative(int mode, boolean enable);

    /**
     * Sets an application specific parameter.
     *
     * @param param application parameter name
     * @param value application parameter value
     * @return Result of the operation.
     */
    public static final native ApiError setApplicationParam(String param, String value);

    /**
     * Read a application parameter
     *
     * @param param application parameter name
     * @return value parameter value
     */
    public static final native String getApplicationParam(String param);

    /**
     * Get value for a settings parameter.
     *
     * @param section Name of the section.
     * @param param   Name of the parameter.
     * @param def     Default value.
     * @return Current value of the parameter.
     */
    public static final native String getSettingsParam(String section, String param, String def);

    /**
     * Set user value for a settings parameter.
     *
     * @param section Name of the section.
     * @param param   Name of the parameter.
     * @param value   Value to be set.
     * @return Result of the operation.
     */
    public static final native ApiError setSettingsParam(String section, String param, String value);


    /**
     * Enables/disables the external communications of the API.
     *
     * @param enable Enable/Disable.
     * @return Result of the operation.
     */
    public static final ApiError enableNetworkConnections(final boolean enable) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableNetworkConnectionsNative(enable);
        }

        return new ApiCallHelper<ApiError>(
                new Callable<ApiError>() {
                    @Override
                    public ApiError call() throws Exception {
                        return enableNetworkConnectionsNative(enable);
                    }
                }).execute();
    }

    private static final native ApiError enableNetworkConnectionsNative(boolean enable);

    /**
     * Returns the state of  Api Network connections (off or on);
     *
     * @return true - network connection on. false - network connection off
     */
    public static final boolean IsNetworkConnectionEnabled() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return IsNetworkConnectionEnabledNative();
        }

        return new ApiCallHelper<Boolean>(
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return IsNetworkConnectionEnabledNative();
                    }
                }).execute();
    }

    private static final native boolean IsNetworkConnectionEnabledNative();

    public static final void sensorData(final Sensor sensor,
                                        final double time_stamp,
                                        final double v1,
                                        final double v2,
                                        final double v3,
                                        final double v4) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            sensorDataNative(sensor, time_stamp, v1, v2, v3, v4);
            return;
        }

        new ApiCallHelper<Void>(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        sensorDataNative(sensor, time_stamp, v1, v2, v3, v4);
                        return null;
                    }
                }).execute();
    }

    private static final native void sensorDataNative(Sensor sensor,
                                                      double time_stamp,
                                                      double v1,
                                                      double v2,
                                                      double v3,
                                                      double v4);


    public static void registerApiListener(ApiListener listener) {
        apiListener = listener;
        initApiCallbacks();
    }

}
