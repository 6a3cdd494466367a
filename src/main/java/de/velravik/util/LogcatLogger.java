/*
 * Runs logcat in dump mode, optionally restricted to the given tags, collects its output in memory
 * and writes it to a timestamped .txt file or a single-entry .zip file in the root of external
 * storage. doLog calls getLogcatLog first, and a null result stops it before any file is created.
 * Any exception in either step ends in null instead of a path.
 */
package de.velravik.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogcatLogger {

	/**
	 * Writes a logcat dump to a timestamped file in external storage and returns its absolute
	 * path. Returns null when logcat could not be run or read, or the file could not be written.
	 */
	public static String doLog(String arrHistoryText[], boolean useZip) {

		// Null here means logcat could not be started or read; an empty log still yields an empty
		// string and gets written.
		String strLogcat = getLogcatLog(arrHistoryText);

		if(strLogcat == null) {
			return null;
		}

		Date currentTime;
		Calendar cal;
		DateFormat dateFormat = null;

		cal = Calendar.getInstance();
		// The name has second resolution, so two calls within the same second use the same name
		// and the later file overwrites the earlier one.
		dateFormat = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		currentTime = cal.getTime();

		File fileLogcat = null;

		if(!useZip) {
			String currFileName = String.format("maptrip_Logcat_%s.txt", dateFormat.format(currentTime));

			fileLogcat = new File(Environment.getExternalStorageDirectory().getPath() + "/" + currFileName);

			try {
				FileOutputStream foStream = new FileOutputStream(fileLogcat);
				try {
					// getBytes uses the platform default charset.
					byte bytes[] = strLogcat.getBytes();
					foStream.write(bytes, 0, bytes.length);
				}
				finally {
					foStream.close();
				}
			}
			catch(Exception e) {
				return null;
			}
		}
		else {
			String currFileName = String.format("maptrip_Logcat_%s.zip", dateFormat.format(currentTime));

			fileLogcat = new File(Environment.getExternalStorageDirectory().getPath() + "/" + currFileName);

			try {
				final FileOutputStream fos = new FileOutputStream(fileLogcat);
				// Closing zos in the finally block also closes the wrapped fos and completes the
				// archive.
				final ZipOutputStream zos = new ZipOutputStream(fos);
				try {
					ZipEntry zipEntry = new ZipEntry("log.txt");
					zos.putNextEntry(zipEntry);
					byte bytes[] = strLogcat.getBytes();
					zos.write(bytes, 0, bytes.length);
					zos.closeEntry();
				}
				finally {
					zos.close();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return(fileLogcat.getAbsolutePath());
	}

	private static String getLogcatLog(String arrHistoryText[]) {

		StringBuilder strLog = new StringBuilder();

		try {
			int iHistLen;
			int iNumLines;
			String arrParams[];

			// The extra slot holds "-s". Example: tags {"A","B"} give iHistLen 3 and iNumLines 7,
			// i.e. logcat -d -v threadtime -s A:* B:*. A null or empty array gives 4 arguments and
			// no tag filter.
			iHistLen = (arrHistoryText != null && arrHistoryText.length > 0) ? (arrHistoryText.length + 1) : 0;
			iNumLines = 4 + iHistLen;
			arrParams = new String[iNumLines];

			arrParams[0] = "logcat";
			// -d makes logcat dump the buffer and exit, which is what lets the read loop below
			// reach end of stream.
			arrParams[1] = "-d";
			arrParams[2] = "-v";
			arrParams[3] = "threadtime";

			// Restrict the output to the given tags
			if(iHistLen > 0) {
				arrParams[4] = "-s";
				// i starts after "-s" at index 5 while iHist walks the tag array from 0.
				for(int i=5, iHist=0; i<iNumLines; ++i, iHist++) {
					arrParams[i] = arrHistoryText[iHist]+":*";
				}
			}

			Process proc = Runtime.getRuntime().exec(arrParams);
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			try {
				String line;
				while ((line = reader.readLine()) != null) {
					strLog.append(line).append("\n");
				}
			} finally {
				// The process is destroyed even when reading fails; the exception then falls to
				// the outer catch and null is returned.
				proc.destroy();
				reader.close();
			}

		} catch (Exception e) {
			return null;
		}

		return (strLog.toString());
	}
}
