/*
 * Collects HTTP traffic counters in process-wide static state, optionally appends one CSV row per
 * connection, and writes a summary CSV on request. Callers report a request start, then URL and
 * header bytes, read delay, the request result and the connection close. Each report is summed
 * under a stripped-URL key and into a running total. When file logging is on, it is also kept
 * under the full URL until that connection's row is written. The semaphore guards the maps, the
 * total and the connection counters. The mutex guards the rolling success and delay windows behind
 * the quality queries.
 */
package de.velravik.android.api;

import android.net.TrafficStats;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class HttpStatisticsManager {
	/**
	 * Aggregate per stripped URL, so many requests to one endpoint kind share an entry; getList
	 * and the summary read from here.
	 */
	private static   HashMap<String, HttpStatistics> map    = new HashMap<>();
	/**
	 * In-flight counters keyed by the full URL, used only while file logging is on; an entry is
	 * removed once its row has been written.
	 */
	private static   HashMap<String, HttpStatistics> mapUrls = new HashMap<>();
	/**
	 * One permit, so it acts as a lock; it is acquired uninterruptibly, and each path that
	 * acquires it releases it before returning.
	 */
	private static   Semaphore available = new Semaphore(1);
	private static   boolean    loggingEnabled = false;
	/**
	 * Stays at -1 until logging is first enabled; reset sets it back to -1.
	 */
	private static   long       loggingStartedTime = -1;
	private static   HttpStatistics total  = new HttpStatistics("TOTAL");
	private static   boolean fileLoggingEnabled = false;
	/**
	 * Incremented by every logRequest call, even with logging off; reset does not zero it.
	 */
	private static   int  connectionCnt    = 0;
	private static   long appStatsStart    = 0;
	/**
	 * Baseline for the per-row app-traffic delta; each file row moves it to the current UID byte
	 * count.
	 */
	private static   long lastAppStats    = 0;
	/**
	 * Time of the last request start or close; it decides whether a new request is charged an
	 * estimated connection setup.
	 */
	private static   long lastConnectionTimestamp = 0;
	/**
	 * Maintained only with file logging on and never decremented below zero.
	 */
	private static   int  openConnectionCnt = 0;
	private static   long downloadedBytes = 0;
	/**
	 * Last success flags from logRequest, at most 10, oldest at index 0.
	 */
	private static   ArrayList<Boolean> successfulConnectionCnt = new ArrayList<>();
	private static ArrayList<Long> lastReadDelayList = new ArrayList<>();
	private static   String     filename;
	private static Object mutex = new Object();

	public static void setLogging(boolean enable) {
		loggingEnabled = enable;
		if (enable) {
			// Disabling leaves the old start time in place.
			loggingStartedTime = System.currentTimeMillis();
		}
	}
	
	public static void setFileLogging(boolean enable) {
		setFileLogging(ApiHelper.Instance().getUserDataPath(), enable);
	}

	/**
	 * No-op when the flag already matches, so a repeated enable keeps writing to the same file.
	 * Enabling creates <path>/logs/http_<timestamp>.csv. Creation errors are only printed, and the
	 * flag stays on.
	 */
	public static void setFileLogging(String path, boolean enable) {

		if (fileLoggingEnabled == enable)
			return;
		
		fileLoggingEnabled = enable;
		
		if (enable) {
			
			String prefix = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
			
			String pathTmp = path + "/logs/";
			
			File dir = new File(pathTmp);
			dir.mkdirs();
			
			filename = pathTmp + "http_" + prefix + ".csv";
			
			File file = new File(filename);
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Includes bytes passed to logBytes whether or not logging is enabled.
	 */
	public static long getDownloadedBytes() {
		return downloadedBytes;
	}
	
	/**
	 * Mean of the last up to 10 read delays, or -1 below 5 samples. Example: 100, 200, 300, 400
	 * and 500 ms give 300.
	 */
	public static double getConnectionAvgReadDelay() {
		synchronized (mutex) {
			int size = lastReadDelayList.size();

			if (lastReadDelayList.size() < 5)
				return -1;

			double sum = 0;
			for (int i = 0; i < size; i++) {
				long val = lastReadDelayList.get(i).longValue();

				sum += val;
			}

			double average = sum / size;

			Log.d("HttpStatisticsManager", "getConnectionAvgReadDelay " + average);

			return average;
		}
	}

	/**
	 * Share of successful requests among the last up to 10, or -1 below 5 samples. Example: 7
	 * successes out of 10 give 0.7.
	 */
	public static double getConnectionQuality() {
		synchronized (mutex) {
			int size       = successfulConnectionCnt.size();

			if (successfulConnectionCnt.size() < 5)
				return -1;

			double goodCnt = 0;
			for (int i = 0; i < size; i++) {
				boolean val = successfulConnectionCnt.get(i).booleanValue();

				if (val)
					goodCnt++;
			}

			double avg = goodCnt / size;
			Log.d("HttpStatisticsManager", "getConnectionQuality " + avg + " goodCnt " + goodCnt + " size " + size);
			return avg;
		}
	}

	/**
	 * After clearing, both queries return -1 until five new samples arrive.
	 */
	public static void resetConnectionLists() {
		synchronized (mutex) {
			if (successfulConnectionCnt != null)
				successfulConnectionCnt.clear();

			if (lastReadDelayList != null)
				lastReadDelayList.clear();
		}
	}

	public static int getConnectionCnt() {
		return connectionCnt;
	}
	
	public static long getLoggingStartedTime() {
		return loggingStartedTime;
	}
	
	private static String getStrippedUrl(String url) {
		int idxCmd        = url.indexOf("CMD=");
		int idxKey        = url.indexOf("&KEY=");
		int idxMsn        = url.indexOf("_msn");
		int idxPoiData    = url.indexOf("PoiData");
		int idxProject    = url.indexOf("&PROJECTNAME=");
		int idxQuestion   = url.indexOf("?");
		String strippedUrl = url;
		
		if (idxQuestion > 0) {
			strippedUrl = url.substring(0, idxQuestion);
		}
		
		if (idxKey > 0 && idxMsn > 0) {
			// The KEY fragment runs to the next '_' or to the end and keeps its leading '&'.
			// Example: "&KEY=abc_msn" contributes "&KEY=abc".
			int idxKeyEnd = url.indexOf("_", idxKey + 1);
			if (idxKeyEnd == -1)
				idxKeyEnd = url.length();
			strippedUrl += url.substring(idxKey, idxKeyEnd);
		}
		else if (idxProject > 0) {
			int idxProjectEnd = url.indexOf("&", idxProject + 1);
			if (idxProjectEnd == -1)
				idxProjectEnd = url.length();
			strippedUrl += url.substring(idxProject, idxProjectEnd);
		}
		else if (idxCmd > 0) {
			int idxCmdEnd = url.indexOf("&", idxCmd + 1);
			if (idxCmdEnd == -1)
				strippedUrl += ("?" + url.substring(idxCmd));
			else
				strippedUrl += ("?" + url.substring(idxCmd, idxCmdEnd));
		}
		else if (idxPoiData > 0) {
			// Keeps "type..." up to the next '&'. Example: "PoiData?type=x&y=1" appends "?type=x".
			int idxPoiDataEnd = url.indexOf("type", idxPoiData + 1);
			if (idxPoiDataEnd != -1) {
				int idxPoiDataTypeEnd = url.indexOf("&", idxPoiDataEnd + 1);
				if (idxPoiDataTypeEnd == -1)
					idxPoiDataTypeEnd = url.length();
				strippedUrl += ("?" + url.substring(idxPoiDataEnd, idxPoiDataTypeEnd));
			}
		}
		
		int idx = url.indexOf(".iwc.att");
		if (idx > 0) {
			strippedUrl += "#ATT";
		}
		
		return strippedUrl;
	}
	
	/**
	 * Per-URL counting needs logging on, a non-null URL and a positive count. Bytes go to the
	 * stripped entry and the total. They reach a full-URL entry only if logRequestStart has
	 * already created it.
	 */
	public static void logBytes(String url, int bytes) {
		
		synchronized (mutex) {
			downloadedBytes += bytes;
		}
		
		if (!loggingEnabled)
			return;
		
		if (url == null)
			return;
		
		if (bytes <= 0)
			return;
		
		String strippedUrl = getStrippedUrl(url);
		
		available.acquireUninterruptibly();
		
		HttpStatistics entry = map.get(strippedUrl);
		
		if(entry == null) {
			entry = new HttpStatistics(strippedUrl);
		}
		
		entry.dataCounter += bytes;
		
		total.dataCounter += bytes;
		
		// Needed because a newly created entry is not in the map yet.
		map.put(strippedUrl, entry);

		if (fileLoggingEnabled) {
		    entry = mapUrls.get(url);
		    if (entry != null) {
				entry.dataCounter += bytes;
			}
		}
		
		available.release();
	}
	
	/**
	 * Same flow as logBytes but for header length; downloadedBytes is not touched.
	 */
	public static void logHeaderBytes(String url, int bytes) {
		
		if (!loggingEnabled)
			return;
		
		if (url == null)
			return;
		
		if (bytes <= 0)
			return;
		
		String strippedUrl = getStrippedUrl(url);
		
		available.acquireUninterruptibly();

		HttpStatistics entry = map.get(strippedUrl);
		
		if(entry == null) {
			entry = new HttpStatistics(strippedUrl);
		}
		
		entry.headerLen += bytes;
		total.headerLen += bytes;
		
		map.put(strippedUrl, entry);

		if (fileLoggingEnabled) {
			entry = mapUrls.get(url);
			if (entry != null)
				entry.headerLen += bytes;
		}

		available.release();
	}
	
	
	/**
	 * Runs with the semaphore held. It charges an estimated setup and teardown cost to the total
	 * only and writes a standalone "TCP SYN FIN" row.
	 */
	private static void logConnectionSync(boolean https) {
		Log.d("HttpStatisticsManager", "logConnectionSync");
		// estimated bytes for connection setup and teardown
	    int cnt = (https) ? 1280 : 398;
	    total.tcpCounterConnection += cnt;
	    logToFile("TCP SYN FIN", (true), cnt, 0);
	}
	
	/**
	 * The timestamp is updated even without file logging, so a request starting within 200 ms
	 * counts as reusing the connection. An unknown URL is ignored, for example one whose row a
	 * failed logRequest already wrote.
	 */
	public static void logConnectionClosed(String url) {
		if (!loggingEnabled)
			return;
		
		if (url == null)
			return;

		lastConnectionTimestamp = System.currentTimeMillis();
		Log.d("HttpStatisticsManager", "logConnectionClosed " + url);
		Log.d("HttpStatisticsManager", "appstats " + (getAppDataStats() - appStatsStart));

		if (!fileLoggingEnabled)
			return;
		
		available.acquireUninterruptibly();

		HttpStatistics entry = mapUrls.get(url);
		
		if(entry == null) {
			available.release();
			return;
		}

		if (openConnectionCnt > 0)
			openConnectionCnt--;

		Log.d("HttpStatisticsManager", "openConnectionCnt closed " + openConnectionCnt);
		
		logToFile(url, entry);
				
		mapUrls.remove(url);
		
		available.release();
	}
	
	
	public static void logRequestStart(String url) {
		
		if (!loggingEnabled)
			return;

		if (url == null)
			return;

		Log.d("HttpStatisticsManager", "logRequestStart " + url);

		String strippedUrl = getStrippedUrl(url);
		
		available.acquireUninterruptibly();

		// Example: a close at 900 ms and a start at 1000 ms is 100 ms apart, so no setup is
		// charged; a start at 1300 ms is 400 ms after the close and is charged. Without file
		// logging, openConnectionCnt stays 0, so only the timing decides.
		if (System.currentTimeMillis() - lastConnectionTimestamp > 200 && openConnectionCnt == 0) {
			logConnectionSync(url.startsWith("https"));
		}

		lastConnectionTimestamp = System.currentTimeMillis();

		HttpStatistics entry = map.get(strippedUrl);
		
		if(entry == null) {
			entry = new HttpStatistics(strippedUrl);
		}

		entry.requestCounter++;
		total.requestCounter++;
		
		// adding tcp overhead
		int tcpCnt = 108;
			
		// Each start charges 108 estimated bytes; logRequest adds another 108 on success.
		entry.tcpCounter += tcpCnt;
		total.tcpCounter += tcpCnt;
		
		map.put(strippedUrl, entry);

		if (fileLoggingEnabled) {
			
			openConnectionCnt++;
			Log.d("HttpStatisticsManager", "openConnectionCnt start " + openConnectionCnt);

			// The full-URL entry is created only here; the other log methods only update it, so
			// this call must come first for a row to include their counts.
			entry = mapUrls.get(url);
			if (entry == null) {
				entry = new HttpStatistics(url);
				mapUrls.put(url, entry);
			}

			entry.tcpCounter += tcpCnt;
		}

        available.release();
	}
	
	/**
	 * The success flag and connectionCnt are recorded even with logging off. On success, the
	 * stripped entry gains a success and 108 TCP bytes. URL length is summed into the aggregate. A
	 * failed request writes its row at once and drops the entry, so a later close finds nothing.
	 */
	public static void logRequest(String url, boolean successfulConnection) {
	    
	    synchronized (mutex) {
	        connectionCnt++;
	        successfulConnectionCnt.add(successfulConnection);

	        if (successfulConnectionCnt.size() > 10) {
	            successfulConnectionCnt.remove(0);
	        }
	    }
	    
		if (!loggingEnabled)
			return;

		if (url == null)
			return;
		
		Log.d("HttpStatisticsManager", "logRequest " + successfulConnection + " " + url);
		
		String strippedUrl = getStrippedUrl(url);
		
		available.acquireUninterruptibly();

		HttpStatistics entry = map.get(strippedUrl);
		
		// Should not happen, logRequestStart has been called before
		if(entry == null) {
			available.release();
			return;
		}
		
		if(successfulConnection) {
			entry.successfulRequestCounter++;
			total.successfulRequestCounter++;
			
			entry.tcpCounter += 108;
			total.tcpCounter += 108;
		}
		
		entry.urlLen += url.length();
		total.urlLen += url.length();

		if (fileLoggingEnabled) {
			entry = mapUrls.get(url);
			if (entry != null) {
				// Assigned rather than added, since an in-flight entry describes a single request.
				entry.urlLen = url.length();

				if (successfulConnection) {
		     		entry.successfulRequestCounter = 1;
		    		entry.tcpCounter += 108;
		    	}
			}

			if (!successfulConnection && entry != null) {
				logToFile(url, entry);
				mapUrls.remove(url);

				if (openConnectionCnt > 0)
					openConnectionCnt--;
			}
		}

		available.release();
	}
	
	/**
	 * Callers hold the semaphore, which also serialises the lastAppStats update. The last column
	 * is the UID traffic since the previous row. Example: 50000 now against 42000 before gives
	 * 8000, and the baseline becomes 50000.
	 */
	private static void logToFile(String url, HttpStatistics entry) {
	    
		if (!fileLoggingEnabled)
			return;

		Log.d("HttpStatisticsManager", "logToFile " + url);

		Calendar calendar = Calendar.getInstance();
		String timeStr =  String.format("%tH:%tM:%tS.%tL", calendar, calendar, calendar, calendar);

		long appDataStats = getAppDataStats();
		long tmpAppDataStats = appDataStats;
		appDataStats -= lastAppStats;

		lastAppStats = tmpAppDataStats;

		String dataStr = String.format("%s;%s;%s;%d;%d;%d;%d;%d;%d", timeStr, url,
				entry.successfulRequestCounter > 0 ? "ok" : "failed",
				entry.dataCounter,
				entry.urlLen,
				entry.headerLen,
				entry.tcpCounter,
                entry.connectionReadDelay,
				appDataStats) + "\n";

		FileWriter writer = null;

		try {
			// Opens in append mode for each row and closes in finally, so no handle stays open
			// between rows.
			writer = new FileWriter(filename, true);
			writer.append(dataStr);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Puts tcpData in the data column and leaves the header, TCP and delay columns empty, so the
	 * row lines up with the other format.
	 */
	private static void logToFile(String url, boolean connectionSuccessful, int tcpData, long urlLen) {

		if (!fileLoggingEnabled)
			return;

		Log.d("HttpStatisticsManager", "logToFile " + url);

		Calendar calendar = Calendar.getInstance();
		String timeStr =  String.format("%tH:%tM:%tS.%tL", calendar, calendar, calendar, calendar);

		long appDataStats = getAppDataStats();
		long tmpAppDataStats = appDataStats;
		appDataStats -= lastAppStats;

		lastAppStats = tmpAppDataStats;

		String dataStr = String.format("%s;%s;%s;%d;%d;;;;%d", timeStr, url,
				connectionSuccessful ? "ok" : "failed",
				tcpData,
				urlLen,
				appDataStats) + "\n";

		FileWriter writer = null;

		try {
			writer = new FileWriter(filename, true);
			writer.append(dataStr);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The window always records the delay. The aggregate sums it so the summary can divide by
	 * successful requests, while the in-flight entry holds only the latest value.
	 */
	public static void logConnectionReadDelay(String url, long ms) {

        synchronized (mutex) {
            lastReadDelayList.add(ms);

            if (lastReadDelayList.size() > 10) {
                lastReadDelayList.remove(0);
            }
        }

		if (!loggingEnabled)
			return;

		if (url == null)
			return;
		
		String strippedUrl = getStrippedUrl(url);
		
		available.acquireUninterruptibly();

		HttpStatistics entry = map.get(strippedUrl);
		
		if(entry == null) {
			entry = new HttpStatistics(strippedUrl);
		}
		
		entry.connectionReadDelay += ms;
		total.connectionReadDelay += ms;
		
		map.put(strippedUrl, entry);

		if (fileLoggingEnabled) {
		    entry = mapUrls.get(url);
		    if (entry != null)
		    	entry.connectionReadDelay = ms;
	    }

		available.release();
	}
	
	/**
	 * Clears the maps, the success window and the total, disables both kinds of logging and
	 * rebaselines app traffic. connectionCnt, downloadedBytes and the delay window keep their
	 * values. The next file-logging enable creates a new file.
	 */
	public static void reset() {
		available.acquireUninterruptibly();

		map.clear();
		mapUrls.clear();
        synchronized (mutex) {
            successfulConnectionCnt.clear();
        }
		// Lists returned earlier keep the old total object.
		total = new HttpStatistics("TOTAL");
		loggingEnabled = false;
        fileLoggingEnabled = false;
		loggingStartedTime = -1;
		appStatsStart = getAppDataStats();
		lastAppStats = appStatsStart;
		lastConnectionTimestamp = 0;
		openConnectionCnt = 0;
		available.release();
	}
	
	/**
	 * Copies the references under the semaphore, with the total last; the entries themselves stay
	 * shared.
	 */
	public static List<HttpStatistics> getList() {
		
		available.acquireUninterruptibly();

		List<HttpStatistics> list = new ArrayList<HttpStatistics>(map.values());
		
		list.add(total);
		
		available.release();
		
		return list;
	}
	
	/**
	 * Writes a separate summary file whose name ends in whole minutes logged, e.g. 125 s gives
	 * "_2". The average delay is an integer division by successful requests, and 0 when there are
	 * none. Returns false when no summary was written.
	 */
	public static boolean exportSummary() {
		
		if (!loggingEnabled)
			return false;
		
		FileWriter writer = null;
		boolean written = false;
		
		try {
			long testDuration = (System.currentTimeMillis() - getLoggingStartedTime()) / 60000;
			List<HttpStatistics> list = new ArrayList<HttpStatistics>(getList());
			
			String prefix = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
			String path = ApiHelper.Instance().getUserDataPath() + "/logs/";
			File dir = new File(path);
			dir.mkdirs();
			// This local name shadows the static field, so the per-connection file is unaffected.
			String filename = path + "http_summary_" + prefix +  "_" + testDuration + ".csv";
			File f = new File(filename);
			f.createNewFile();
			
			writer = new FileWriter(filename, true);
		
			writer.append("URL;successfulRequests;Requests;DataBytes;HeaderBytes;UrlBytes;TcpCounter;TcpCounterConnection;DelayMs\n");
			
			for(HttpStatistics stat : list) {
				
				int avgDelay = 0;
				
				if(stat.successfulRequestCounter > 0)
					avgDelay = (int)(stat.connectionReadDelay / stat.successfulRequestCounter);
				
				String dataStr = String.format("%s;%d;%d;%d;%d;%d;%d;%d;%d", stat.url, stat.successfulRequestCounter, stat.requestCounter, stat.dataCounter, stat.headerLen, stat.urlLen, stat.tcpCounter, stat.tcpCounterConnection, avgDelay) + "\n";
			
				writer.append(dataStr);
			}
		
			writer.append(String.format("Time;%d\n", (System.currentTimeMillis() - loggingStartedTime) / 1000));
			// Before any reset, appStatsStart is 0, so this is the raw UID byte count.
			writer.append(String.format("App Stats;%d\n", getAppDataStats() - appStatsStart));
			written = true;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if(writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A close failure reports the summary as not written.
					written = false;
				}
			}
		}
		return written;
	}

       /**
        * Sum of bytes received and sent for this app's UID, as reported by TrafficStats.
        */
       public static long getAppDataStats() {
               return TrafficStats.getUidRxBytes(android.os.Process.myUid())
                       + TrafficStats.getUidTxBytes(android.os.Process.myUid());
        }
        
        /**
         * Returns the traffic since the baseline taken in reset, not the baseline itself.
         */
        public static long getAppDataStatsStart() {
        	return getAppDataStats() - appStatsStart;
        }

}
