/*
 * Wraps an SLF4J logger bound to a caller's class and offers one method per log category. Each
 * method puts a bracketed tag and a single space before the message, so logCamera("ready") emits
 * "[CAMERA] ready" at info level. Methods whose names end in Error write at error level instead.
 * logMDA and logMDAException also send the text to Android's logcat at error priority, with the
 * bare tag as the logcat tag. The static getExceptionReport turns a thread and a throwable into
 * the multi-line text that logMDAException writes.
 */
package com.bosch.mip.utilities;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoschLogFactory {
    /**
     * Created once per instance in the constructor and never reassigned; every category method
     * writes through it.
     */
    private Logger logger;
    
    private static final String MDA_HEADER = "[MDA]";
    /**
     * Holds the same text as USER_HEADER, so entries from logBadge and logUser carry an identical
     * tag and cannot be told apart by tag.
     */
    private static final String BADGE_HEADER = "[USER]";
    private static final String WDW_HEADER = "[WDW]";
    private static final String DIM_HEADER = "[DIM]";
    private static final String MODE_HEADER = "[MODE]";
    private static final String MAIN_MENU_HEADER = "[MAIN MENU]";
    private static final String SOUND_SERVICE_HEADER = "[SOUND SERVICE]";
    private static final String SENSOR_SERVICE_HEADER = "[SENSOR SERVICE]";
    private static final String SDK_HEADER = "[SDK]";
    private static final String USER_HEADER = "[USER]";
    private static final String NATIVE_LIBS_HEADER = "[NATIVE_LIBS]";
    private static final String CONFIG_HEADER = "[CONFIG]";
    private static final String CAMERA_HEADER = "[CAMERA]";
    private static final String FPS_HEADER = "[FPS]";
    private static final String ORIENTATION_HEADER = "[ORIENTATION]";
    private static final String BRIGHTNESS_HEADER = "[BRIGHTNESS]";
    private static final String DEVICE_ORIENTATION_HEADER = "[DEVICE ORIENTATION]";
    private static final String COM_HEADER = "[COM]";
    private static final String LOCATION_HEADER = "[LOCATION]";
    private static final String AAD_HEADER = "[AAD]";
    private static final String NETWORK_HEADER = "[NETWORK]";
    private static final String PARTIAL_ROAD_SIGN_HEADER = "[PARTIAL ROAD SIGN]";
    private static final String COMPLETE_ROAD_SIGN_HEADER = "[COMPLETE ROAD SIGN]";
    private static final String FAST_RESPONSE_ROAD_SIGN_HEADER = "[FAST RESPONSE ROAD SIGN]";
    private static final String ROAD_SIGN_DISPLAY_HEADER = "[ROAD SIGN DISPLAY]";
    private static final String PERFORMANCE_HEADER = "[PERFORMANCE]";
    private static final String EXPCETION_HEADER ="[EXCEPTION]";
    private static final String PERFORMANCE_SERVICE_HEADER = "[PERFORMANCE SERVICE]";
    private static final String PERFORMANCE_V_HEADER = "[PERFORMANCE_V]";
    private static final String BATTERY_HEADER = "[BATTERY]";
    /**
     * Separator between tag and message; it is a non-final static, so changing it would alter the
     * output format of every instance.
     */
    private static String SPACE = " ";
    
    /**
     * Private so that instances come only from getLogger; SLF4J names the underlying logger after
     * the given class.
     */
    private BoschLogFactory(Class className) {
        logger = LoggerFactory.getLogger(className);
    }
    
    
    /**
     * Builds a fresh wrapper on every call rather than caching one; the services here keep the
     * result in a static final field, so each class creates it once.
     */
    public static BoschLogFactory getLogger(Class className) {
        return new BoschLogFactory(className);
    }
    
    
    public void logMDA (String message) {
        // Logcat receives the bare message because the tag goes in the logcat tag field, while
        // SLF4J gets "[MDA] message" at info level.
        Log.e(MDA_HEADER, message);
        logger.info(MDA_HEADER + SPACE + message);
    }
    
    
    public void logMDAError (String message) {
        // Unlike logMDA, this writes only to SLF4J and nothing goes to logcat.
        logger.error(MDA_HEADER + SPACE + message);
    }
    
    
    public void logMDAException (Thread thread , Throwable throwable) {
        // The same report text goes to logcat under the exception tag and to SLF4J at error level.
        String exception = getExceptionReport(thread, throwable);
        Log.e(EXPCETION_HEADER, exception);
        logger.error(EXPCETION_HEADER + SPACE + exception);
    }
    
    
    /**
     * For a thread named main the text starts with a blank line, then "Details:" and "Thread
     * Name:Thread[main,5,main]". Next comes the cause, which is the text "null" when there is
     * none, because StringBuilder appends null as "null". Then come the throwable's toString and
     * one stack frame per line. Only the top-level throwable's frames are listed; the frames of
     * its cause are not expanded.
     */
    public static String getExceptionReport(Thread thread, Throwable e) {
        final StringBuilder stacktrace = new StringBuilder();
        stacktrace.append("\n").append("Details:").append("\n");
        stacktrace.append("Thread Name:").append(thread.toString()).append("\n");
        stacktrace.append("Exception Cause: ").append(e.getCause()).append("\n");
        stacktrace.append("Exception Name:").append(e.toString()).append("\n");
        stacktrace.append("Stacktrace:").append("\n");

        for (final StackTraceElement ste : e.getStackTrace()) {
            stacktrace.append(ste.toString()).append('\n');
        }

        return stacktrace.toString();
    }

    
    /**
     * The category methods from here on follow one pattern: tag, space, message, written only to
     * SLF4J, at info level unless the name ends in Error.
     */
    public void logDim(String message) {
        logger.info(DIM_HEADER + SPACE + message);
    }
    
    
    public void logWDW(String message) {
        logger.info(WDW_HEADER + SPACE + message);
    }
    
    public void logMode(String message) {
        logger.info(MODE_HEADER + SPACE + message);
    }
    
    
    public void logMainMenu(String message) {
        logger.info(MAIN_MENU_HEADER + SPACE + message);
    }
    
    
    public void logSoundService(String message) {
        logger.info(SOUND_SERVICE_HEADER + SPACE + message);
    }
    
    public void logSensorService(String  message) {
        logger.info(SENSOR_SERVICE_HEADER + SPACE + message);
    }
    
    
    public void logSdk(String message) {
        logger.info(SDK_HEADER + SPACE + message);
    }
    
    
    public void logUser(String message) {
        logger.info(USER_HEADER + SPACE + message);
    }
    
    
    public void logBadge(String message) {
        logger.info(BADGE_HEADER + SPACE + message);
    }
    
    
    /**
     * Shares the SDK tag with logSdk and differs only in level, so filtering by level separates
     * the two.
     */
    public void logSdkError(String message) {
        logger.error(SDK_HEADER + SPACE + message);
    }
    

    public void logNativeLibs(String message) {
        logger.info(NATIVE_LIBS_HEADER + SPACE + message);
    }
    
    
    public void logNativeLibsError(String message) {
        logger.error(NATIVE_LIBS_HEADER + SPACE + message);
    }
    
    
    public void logConfig(String message) {
        logger.info(CONFIG_HEADER + SPACE + message);
    }
    
    
    public void logCamera(String message) {
        logger.info(CAMERA_HEADER + SPACE + message);
    }
    
    
    public void logCameraError(String  message) {
        logger.error(CAMERA_HEADER + SPACE + message);
    }


    public void logFPS(String message) {
        logger.info(FPS_HEADER + SPACE + message);
    }


    public void logOrientation(String message) {
        logger.info(ORIENTATION_HEADER + SPACE + message);
    }

    public void logBrightness(String message) {
        logger.info(BRIGHTNESS_HEADER + SPACE + message);
    }


    public void logDeviceOrientation(String message) {
        logger.info(DEVICE_ORIENTATION_HEADER + SPACE + message);
    }
    
    public void logCom(String  message) {
        logger.info(COM_HEADER + SPACE + message);
    }
    
    
    public void logLocation(String message) {
        logger.info(LOCATION_HEADER + SPACE + message);
    }
    
    public void logLocationError(String message) {
        logger.error(LOCATION_HEADER + SPACE + message);
    }
    
    public void logAAD(String message) {
        logger.info(AAD_HEADER + SPACE + message);
    }
    
    
    public void logNetwork(String message) {
        logger.info(NETWORK_HEADER + SPACE + message);
    }
    
    
    public void logPartialRoadSign(String message) {
        logger.info(PARTIAL_ROAD_SIGN_HEADER + SPACE + message);
    }
    
    
    public void logCompleteRoadSign(String message) {
        logger.info(COMPLETE_ROAD_SIGN_HEADER + SPACE + message);
    }
    
    
    public void logFastResponseRoadSign(String message) {
        logger.info(FAST_RESPONSE_ROAD_SIGN_HEADER + SPACE + message);
    }
    
    public void logRoadSignDisplay(String message) {
        logger.info(ROAD_SIGN_DISPLAY_HEADER + SPACE + message);
    }

    
    public void logPerformance(String message) {
    	logger.info(PERFORMANCE_HEADER + SPACE + message);
    }
    
    /**
     * DeviceMonitoringService sends its comma-separated memory and CPU data lines through this
     * tag, keeping them apart from the header lines it writes through logPerformance.
     */
    public void logPerformanceV(String message) {
    	logger.info(PERFORMANCE_V_HEADER + SPACE + message);
    }
    
    
    public void logPerformanceService(String message) {
        logger.info(PERFORMANCE_SERVICE_HEADER + SPACE + message);
    }
    
    
    /**
     * Called by DeviceMonitoringService's repeating battery runnable.
     */
    public void logBattery(String message) {
        logger.info(BATTERY_HEADER + SPACE + message);
    }
}
