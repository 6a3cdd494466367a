package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.GpsFileType;

import java.util.concurrent.Callable;

/**
 * Gps class.
 *
 * Allowes to make input, add events to the log, make a simulation or start and stop GPS positioning.
 *
 * \ingroup dartmapapi
 */
@Keep
public class Gps {

   static {
      // The native methods below need this library, so it is loaded when the class is first used.
      System.loadLibrary("maptripApi");
   }

   /**
    * Only one GPS listener is kept; registering another replaces the previous one.
    */
   private static GpsListener gpsListener;

   /**
    * Allows to enable or disable the GPS support.
    * 
    * @param enable True enables GPS otherwise disables GPS.
    * @return the error state
    */
   static native ApiError enable(boolean enable);

   /**
    * Allows to start the logging of the GPS logging for tracking.
    * 
    * A wrapper around {@link Gps#startLoggingNative(String, GpsFileType)}.
    * 
    * @param fileName Filename for the logfile
    * @param type GPS logfile formats defines the type of the routelog file.
    * 
    * @return A logger id
    */
   public static int startLogging(String fileName, GpsFileType type) {
      // On the API thread the native call runs directly; elsewhere it is wrapped in an
      // ApiCallHelper and execute()'s result is returned.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return startLoggingNative(fileName, type);
      } else {
         // The Integer from execute() is unboxed into an int, so a null result would throw
         // NullPointerException.
         int id = new ApiCallHelper<Integer>(() -> Gps.startLoggingNative(fileName, type)).execute();
         return id;
      }
   }

   /** 
    * Allows to pause the GPS logging for tracking.
    * 
    * A wrapper around {@link Gps#pauseLoggingNative(int)}.
    * 
    * @param loggerid Id of the logger.
    * 
    * @return the error state
    */
   public static ApiError pauseLogging(final int loggerid) {
      // loggerid is the id that startLogging returned; pause, continue and stop all take it.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return pauseLoggingNative(loggerid);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.pauseLoggingNative(loggerid)).execute();
         return result;
      }
   }

   /**
    * Allows to continue the GPS logging for tracking.
    * 
    * A wrapper around {@link Gps#continueLoggingNative(int)}.
    * 
    * @param loggerid Id of the logger.
    * 
    * @return the error state
    */
   public static ApiError continueLogging(final int loggerid) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return continueLoggingNative(loggerid);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.continueLoggingNative(loggerid)).execute();
         return result;
      }
   }

   /**
    * This method allows to stop the GPS logging for tracking mode.
    * 
    * A wrapper around {@link Gps#stopLoggingNative(int)}.
    * 
    * @param loggerid Id of the logger.
    * @return the error state
    */
   public static ApiError stopLogging(final int loggerid) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return stopLoggingNative(loggerid);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.stopLoggingNative(loggerid)).execute();
         return result;
      }
   }

   /**
    * This method allows to add an event to the log at the current position.
    * 
    * A wrapper around {@link Gps#addEventToLogNative(int, String)}.
    * 
    * @param eventType GPS logger event supported in the gps logger, which allows to define the event.
    * @param eventString String info, which is given from outside.
    * @return the error state
    */
   public static ApiError addEventToLog(final int eventType, final String eventString) {
      // eventType is a plain int here, while addActionToLog takes an FmrActionType instead.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return addEventToLogNative(eventType, eventString);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.addEventToLogNative(eventType, eventString)).execute();
         return result;
      }
   }

   /**
    * This method allows to add an action to the log at the current position.
    * 
    * A wrapper around {@link Gps#addActionToLogNative(FmrActionType, String)}.
    * 
    * @param eventType the action to log.
    * @param eventString String info, which is given from outside.
    * @return the error state
    */
   public static ApiError addActionToLog(final FmrActionType eventType, final String eventString) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return addActionToLogNative(eventType, eventString);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.addActionToLogNative(eventType, eventString)).execute();
         return result;
      }
   }

   /**
    * The setGPSSimulationSpeed method allows to set a new speed.
    * 
    * A wrapper around {@link Gps#setGPSSimulationSpeedNative(double)}
    * 
    * @param simulationSpeed double value for new speed
    * @return the error state
    */
   public static ApiError setGPSSimulationSpeed(final double simulationSpeed) {
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return setGPSSimulationSpeedNative(simulationSpeed);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.setGPSSimulationSpeedNative(simulationSpeed)).execute();
         return result;
      }
   }

   /**
    * Uses the given log file for the GPS simulation.
    * 
    * A wrapper around {@link Gps#useLogForSimulationNative(String)}
    * 
    * @param filename Name of the log file.
    * @return the error state
    * 
    * @see de.velravik.android.api.Gps#useLogForSimulationNative(String)
    */
   public static ApiError useLogForSimulation(final String filename) {
      // isUsingLogForSimulation, declared below, is native and is called without API-thread
      // dispatch.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return useLogForSimulationNative(filename);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.useLogForSimulationNative(filename)).execute();
         return result;
      }
   }

   /***
    * Checks if Gps simulation is active.
    * 
    * @return Boolean value that indicates true, if simulation is active otherwise false.
    */
   public static native boolean isUsingLogForSimulation();

   /**
    * Set the current position.
    * 
    * @param latitude The latitude in degree as a double value.
    * @param longitude The longitude in degree as a double value.
    * @param altitude The altitude in meter as a double value.
    * @param speedMetersPerSecond The horizontal speed in meters/second.
    * @param course The course in degree relative north.
    * @param horizontalAccuracy The horizontal accuracy.
    * @param gpstime The event time of the set positon update.
    * 
    * @return the error code of the set position update.
    */
   public static ApiError setPosition(final double latitude, final double longitude, final double altitude, final double speedMetersPerSecond,
      final double course, final double horizontalAccuracy, final long gpstime) {
      // Values pass unchanged: degrees for latitude, longitude and course, meters for altitude,
      // meters per second for speed.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return setPositionNative(latitude, longitude, altitude, speedMetersPerSecond, course, horizontalAccuracy, gpstime);
      } else {
         // The Callable is assigned first only to keep the long argument list readable. It behaves
         // the same as an inline lambda.
         Callable<ApiError> func = () -> {
            return Gps.setPositionNative(latitude, longitude, altitude, speedMetersPerSecond, course, horizontalAccuracy, gpstime);
         };
         ApiError errCode = new ApiCallHelper<ApiError>(func).execute();
         return errCode;
      }
   }

   /***
    * Set the travelled distance.
    * 
    * The distance can be relative to the distance of the last method call, if relativeToLastCall is true, otherwise the total distance must be set.
    * 
    * @param meters the driven distance in meters
    * @param relativeToLastCall the new set distance is relative to the distance of the last method call.
    * @param setNewPosition sets a new valid position
    * @return the error code of the set odometry update.
    * 
    */
   public static ApiError setOdometry(final double meters, final boolean relativeToLastCall, final boolean setNewPosition) {
      // With relativeToLastCall true, meters is the increment since the last call; otherwise it is
      // the total. For example, going from 100 to 150 means passing 50 relative or 150 absolute.
      if (ApiHelper.Instance().isCurrentThreadApiThread()) {
         return setOdometryNative(meters, relativeToLastCall, setNewPosition);
      } else {
         ApiError result = new ApiCallHelper<ApiError>(() -> Gps.setOdometryNative(meters, relativeToLastCall, setNewPosition)).execute();
         return result;
      }
   }

   /**
    * Registers a {@link GpsListener} which can then be triggered.
    * 
    * @param gpsListener A implementation of GpsListener interface which is registered
    */
   public static void registerGpsListener(final GpsListener gpsListener) {
      // The listener is stored before initGpsCallbacks runs, so it is already set when the
      // callbacks are initialised.
      Gps.gpsListener = gpsListener;
      initGpsCallbacks();
   }

   /* Native counterpart methods for Gps class. */
   private static native int startLoggingNative(String fileName, GpsFileType type);

   private static native ApiError pauseLoggingNative(int loggerid);

   private static native ApiError continueLoggingNative(int loggerid);

   private static native ApiError stopLoggingNative(int loggerid);

   private static native ApiError addEventToLogNative(int eventType, String eventString);

   private static native ApiError addActionToLogNative(FmrActionType eventType, String eventString);

   private static native ApiError setGPSSimulationSpeedNative(double simulationSpeed);

   private static native ApiError useLogForSimulationNative(String filename);

   /**
    * The parameter order must match setPosition exactly, because every value is passed by
    * position.
    */
   private static native ApiError setPositionNative(double latitude, double longitude, double altitude, double speedMetersPerSecond, double course,
      double horizontalAccuracy, long gpstime);

   /**
    * setNewPosition is passed through unchanged alongside the distance.
    */
   private static native ApiError setOdometryNative(double meters, boolean relativeToLastCall, boolean setNewPosition);

   /*				initialization of callbacks					*/
   private static native void initGpsCallbacks();
}
