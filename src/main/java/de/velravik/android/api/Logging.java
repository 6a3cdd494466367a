package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * Class used to handle the logging facilities of the API.
 */
@Keep
public final class Logging {

	static {
		// The native library must be loaded before any logging call.
		System.loadLibrary("maptripApi");
	}

	/**
	 * Configures a log level for a log category.
	 * @param category The log category name.
	 * @param logLevel The maximum log level (inclusive).
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError configureLogCategory(String category, int logLevel);

	/**
	 * Disables logging for debug messages.
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError disableDebugLogging();

	/**
	 * Disables logging for error messages.
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError disableErrorLogging();

	/**
	 * Disables logging to file.
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError disableFileLogging();

	/**
	 * Enables logging for debug messages.
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError enableDebugLogging();

	/**
	 * Enables logging for error messages.
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError enableErrorLogging();

	/**
	 * Enables Logging to file. In case of error an error is returned.
	 * @param filePath The path to the directory, where the log files should be stored.
	 * @param fileSize  Max. size of a logfile in bytes.
	 * @param fileCnt The number of log files used for rotating.
	 * @param append False means the log files will be emptied.
	 * @return Error in case of invalid configuration.
	 */
	public static native ApiError enableFileLogging(String filePath, int fileSize, int fileCnt, boolean append);

	/**
	 * Writes some user text into the log file.
	 * @param logLevel The log level of the message.
	 * @param message The message to write.
	 */
	public static native ApiError write(int logLevel, String message);
}
