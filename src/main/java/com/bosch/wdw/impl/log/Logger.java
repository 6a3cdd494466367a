/*
 * Filters SDK log output through one shared level and passes what gets through to
 * android.util.Log, adding the SDK marker to every tag. Each output method prints only when the
 * stored level is at or below that method's Log priority. Raising the level through setLevel
 * therefore silences the lower methods.
 */
package com.bosch.wdw.impl.log;

import android.util.Log;

import com.bosch.wdw.LogLevel;

public final class Logger {

	private static final Logger instance = new Logger();
	
	public static Logger getInstance() {
		return instance;
	}
	
	/**
	 * Starts at Log.WARN, so info messages are dropped until setLevel selects Info.
	 */
	private int level = Log.WARN;
	
	private Logger() {
	}
	
	public final void info(String tag, String message) {
		if (level <= Log.INFO) {
			Log.i("[WDW-SDK] " + tag, message);
		}
	}
	
	public final void warn(String tag, String message) {
		if (level <= Log.WARN) {
			Log.w("[WDW-SDK] " + tag, message);
		}
	}
	
	public final void error(String tag, String message) {
		if (level <= Log.ERROR) {
			Log.e("[WDW-SDK] " + tag, message);
		}
	}
	
	public final void errorWithCause(String tag, String message, Throwable cause) {
		if (level <= Log.ERROR) {
			Log.e("[WDW-SDK] " + tag, message, cause);
		}
	}
	
	/**
	 * Get the currently set internal log level
	 */
	public final int getLevel() {
		return level;
	}
	
	public final void setLevel(LogLevel logLevel) {
		if (logLevel != null) {
			switch (logLevel) {
			case Info:
				level = Log.INFO;
				break;
			case Error:
				level = Log.ERROR;
				break;
			case Warning:
				level = Log.WARN;
				break;
			case None:
				// 99 is above every Log priority constant, so with None all four output methods
				// skip.
				level = 99;
				break;
			default:
				level = Log.WARN;
				break;
			}
		} else {
			// A null level falls back to the same Log.WARN default.
			level = Log.WARN;
		}
	}
}
