package de.velravik.maptrip.apihelper;

import android.os.Environment;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Logging;
import de.velravik.external.timber.TimberLogHelper;

import java.io.File;

public class LoggingHelper {

	private static String currentFileName;

	static public class LogCategory {
		public String category;
		public boolean enabled;

		public LogCategory() {
		}

		public LogCategory(String category, boolean enabled) {
			this.category = category;
			this.enabled = enabled;
		}
	}

	public static void configureLogCategories(LogCategory[] categories) {
		if (categories == null)
			return;
		for (LogCategory category : categories) {
			int lvl = 100;
			if (category.category.equalsIgnoreCase("API"))
				lvl = 0x15;
			// A disabled category gets level 0. The "API" category gets its own level, and all
			// others get 100.
			Logging.configureLogCategory(category.category, category.enabled ? lvl : 0x0);
		}
	}

	public static void disableFileLogging() {
		Logging.disableFileLogging();
	}

	public static void enableFileLogging() {
		// check settings to enable native logging
		String en = Api.getApplicationParam("enableFileLogging");
		// Logging starts only when the parameter is exactly "1". Otherwise currentFileName stays
		// null.
		if (en != null && en.compareTo("1") == 0) {
			if (ApiHelper.Instance().getUserDataPath() != null)
				currentFileName = ApiHelper.Instance().getUserDataPath() + "/logs/maptrip.log";
			else
				currentFileName = Environment.getExternalStorageDirectory() + "/logs/maptrip.log";
			new File(currentFileName).getParentFile().mkdirs();

			int logSize = 0;
			try {
				// A missing parameter also ends up here, since Integer.valueOf(null) throws
				// NumberFormatException. The size then falls back to 104857600 bytes.
				logSize = Integer.valueOf(Api.getApplicationParam("LogFileSize"));
			}
			catch (NumberFormatException e) { }
			if (logSize <= 0)
				logSize = 100 * 1024 * 1024; // 100mb
			
			int logCount = 0;
			try {
				logCount = Integer.valueOf(Api.getApplicationParam("LogFileCount"));
			}
			catch (NumberFormatException e) { }
			if (logCount <= 0)
				logCount = 4;
			
			boolean withFlush = false;
			try {
				// Flushing is on only when the parameter parses to exactly 1.
				withFlush = Integer.valueOf(Api.getApplicationParam("flushloglines")) == 1;
			}
			catch (NumberFormatException e) { }
			Logging.enableFileLogging(currentFileName, logSize, logCount, withFlush);
			// start timber logging to the api
			TimberLogHelper.addMapTripApiTree();
		}
	}

	// returns standard path to log files of maptrip.api so programs are able to show them if requested
	static public String getLogfilePath() {
		if (ApiHelper.Instance().getUserDataPath() != null)
			return ApiHelper.Instance().getUserDataPath() + "/logs/";
		else
			return Environment.getExternalStorageDirectory() + "/logs/";		
	}
	
	/**
	 * Enable file logging for all or the given categories
	 *
	 * @param categories is categories or null for all
	 */
	public static void startFilelogAll(String[] categories) {
		// If the parameter does not enable logging, currentFileName is still null after this and
		// the categories are configured anyway.
		if (currentFileName == null)
			enableFileLogging(); // file logging has to be enabled first

		if (categories == null)
			Logging.configureLogCategory("*", 100);
		else {
			for (String cat : categories) {
				Logging.configureLogCategory(cat, 100);
			}
		}
		// start timber logging to the api
		TimberLogHelper.addMapTripApiTree();
	}

}
