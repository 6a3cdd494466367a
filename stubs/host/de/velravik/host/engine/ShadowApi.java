// Stand-in for the natives of de.velravik.android.api.Api (engine start, parameters, settings).
package de.velravik.host.engine;

import de.velravik.android.api.Api;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.FeedbackType;
import de.velravik.android.api.enums.SystemAttribute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(value = Api.class, isInAndroidSdk = false)
public class ShadowApi {

    /** Starts when the map data directory exists. */
    @Implementation
    protected static ApiError initialize(String dataPath, String resourcePath, String mapservicexmlPath,
                                         ComputationSite geocodingLevel, ComputationSite navigationLevel,
                                         ComputationSite mapLevel, ComputationSite poiLevel,
                                         ComputationSite tmcTrafficLevel) {
        if (dataPath == null || !new File(dataPath).isDirectory()) {
            Engine.lastError = ApiError.WRONG_PATH;
            Engine.lastErrorDescription = "map data path not found: " + dataPath;
            return ApiError.WRONG_PATH;
        }
        Engine.dataPath = dataPath;
        Engine.resourcePath = resourcePath;
        Engine.initialized = true;
        Engine.lastError = ApiError.OK;
        Engine.lastErrorDescription = "";
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError uninitialize() {
        Engine.initialized = false;
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError getLastError() {
        return Engine.lastError;
    }

    @Implementation
    protected static String getLastErrorDescription() {
        return Engine.lastErrorDescription;
    }

    @Implementation
    protected static void initApiCallbacks() {
    }

    @Implementation
    protected static String getServerValueNative(String param) {
        return Engine.serverValues.get(param);
    }

    @Implementation
    protected static ApiError setServerValue(String param, String value) {
        Engine.serverValues.put(param, value);
        return ApiError.OK;
    }

    /** The feedback sent, as "TYPE: value", oldest first. */
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static ApiError sendFeedbackNative(FeedbackType type, String value) {
        if (!Engine.networkEnabled) {
            return ApiError.NETWORK_DISABLED;
        }
        feedback.add(type + ": " + value);
        return ApiError.OK;
    }

    @Implementation
    protected static String getSystemAttributeNative(SystemAttribute attribute) {
        switch (attribute) {
            case API_RESOURCE_PATH:
                return Engine.resourcePath;
            case COUNTRY_SPECIFIC_GEOCODING_AVAILABLE:
            case TRUCK_DATA:
                return "0";
            default:
                return "";
        }
    }

    @Implementation
    protected static ApiError setPowerSavingModeNative(int mode, boolean enable) {
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError setApplicationParam(String param, String value) {
        Engine.applicationParams.put(param, value);
        return ApiError.OK;
    }

    @Implementation
    protected static String getApplicationParam(String param) {
        // an unset parameter reads "None", as the app's readers of the core expect
        return Engine.applicationParams.getOrDefault(param, "None");
    }

    @Implementation
    protected static String getSettingsParam(String section, String param, String def) {
        String value = Engine.settingsParams.get(section + "/" + param);
        return value != null ? value : def;
    }

    @Implementation
    protected static ApiError setSettingsParam(String section, String param, String value) {
        Engine.settingsParams.put(section + "/" + param, value);
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError enableNetworkConnectionsNative(boolean enable) {
        Engine.networkEnabled = enable;
        return ApiError.OK;
    }

    @Implementation
    protected static boolean IsNetworkConnectionEnabledNative() {
        return Engine.networkEnabled;
    }

    @Resetter
    public static void reset() {
        Engine.reset();
        feedback.clear();
    }
}
