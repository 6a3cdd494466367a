/*
 * Runs a background thread that samples data every READ_INTERVAL milliseconds and logs it as
 * comma-separated lines under the performance tags. Each sample takes memory figures from
 * /proc/meminfo, system and own-process CPU time from /proc/stat and /proc/<pid>/stat, and CPU0's
 * clock frequency. Alongside this, a broadcast receiver keeps the latest battery temperature and
 * charge fraction. A Handler runnable logs these once per configured interval, and bound clients
 * can read them through the getters after getting the service from PerformanceMonitorBinder.
 * onCreate starts the thread, the battery logging and the receiver, and onDestroy stops all three.
 */
package com.bosch.mip.utilities.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.bosch.mip.utilities.BoschLogFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Vector;

public class DeviceMonitoringService extends Service {
	
	private static final BoschLogFactory logger = BoschLogFactory.getLogger(DeviceMonitoringService.class);

	/**
	 * 10000 ms, so one sample every 10 seconds plus the time read() itself takes.
	 */
	private long READ_INTERVAL = 10000;

	/**
	 * Each vector holds at most 10 meminfo values as raw kB strings, with the newest at index 0.
	 */
	private Vector<String> memFree;
	private Vector<String> buffers;
	private Vector<String> cached;
	private Vector<String> active;
	private Vector<String> inactive;
	private Vector<String> swapTotal;
	private Vector<String> dirty;

	/**
	 * CPU usage percentages derived from the difference between two consecutive samples, capped at
	 * 10 entries like the memory vectors.
	 */
	private Vector<Float> cPUTotalP;
	private Vector<Float> cPUAMP;
	private Vector<Float> cPURestP;

	private int memTotal;

	/**
	 * FIRSTTIMEREAD_FLAG is never set back to true; FIRSTTIMERECORD_FLAG is reset by stopRecord so
	 * the header is written again.
	 */
	private boolean FIRSTTIMEREAD_FLAG = true;
	private boolean FIRSTTIMERECORD_FLAG = true;

	protected IBinder binder;

	private String currCPUFreq0;
	private String currCPUFreq1;

	/**
	 * Counters from the previous sample; totalBefore stays 0 until the first read completes, which
	 * marks that no baseline exists yet.
	 */
	private long totalBefore;
	private long workBefore;
	private long workAMBefore;

	private int pID;

	protected Config config;

	private Handler batteryDataHandler;

	private Runnable batteryDataRunnable;

	private int batteryTemperature;

	private float batteryChargingLevelPercent;

	@Override
	public void onCreate() {

		logger.logPerformanceService("Called onCreate().");

		binder = new PerformanceMonitorBinder();

		// Declare vectors
		memFree = new Vector<String>(10);
		buffers = new Vector<String>(10);
		cached = new Vector<String>(10);
		active = new Vector<String>(10);
		inactive = new Vector<String>(10);
		swapTotal = new Vector<String>(10);
		dirty = new Vector<String>(10);

		cPUTotalP = new Vector<Float>(10);
		cPUAMP = new Vector<Float>(10);
		cPURestP = new Vector<Float>(10);

		// Get process id
		pID = android.os.Process.myPid();
		
		// readThread was built by its field initialiser when the instance was constructed, so
		// starting it here begins sampling before the battery setup below.
		readThread.start();

		batteryDataHandler = new Handler();
		
		batteryDataRunnable = new Runnable() {

			public void run() {
				logger.logBattery("Battery temperature (degC): " + batteryTemperature +
						", battery loading state (%): " + batteryChargingLevelPercent);
				// Reschedules itself to repeat; the interval is read from config at each run, so
				// config only has to be non-null by the time the first run fires.
				batteryDataHandler.postDelayed(this, config.BATTERY_TEMP_LOG_INTERVAL);
			}
		};

		// Must be assigned before the postDelayed below, which reads the interval from it.
		config = new Config();
		
		batteryDataHandler.postDelayed(batteryDataRunnable, config.BATTERY_TEMP_LOG_INTERVAL);

		registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		stopRecord();

		try {
			// The interrupt cuts short the sleep in the read loop; setting readThread to null next
			// is what ends the loop, because the loop compares the field with the current thread.
			readThread.interrupt();
		} catch (Exception e) {
			logger.logMDAError(e.toString());
		}
		readThread = null;
		
		unregisterReceiver(batteryInfoReceiver);

		// Stops the self-rescheduling battery runnable; without this the Handler would keep
		// logging after the service is destroyed.
		batteryDataHandler.removeCallbacks(batteryDataRunnable);

		logger.logPerformanceService("Called onDestroy().");
	}

	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Temperature arrives in tenths of a degree Celsius; missing extras default to 0 for
			// temperature and to -1 for level and scale.
			int batTempTenth = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			
			// Example: 315 becomes 31.5 and is truncated to 31.
			batteryTemperature = (int) (batTempTenth / 10.0);
			// Yields a fraction, not a percentage: level 50 with scale 100 gives 0.5.
			batteryChargingLevelPercent = (float)currentLevel / scale;
		}
	};

	/**
	 * Runs on the read thread, which is also the only caller of record(). Any parse or I/O failure
	 * propagates to the read loop, which logs it.
	 */
	public void read() throws java.lang.Exception {
		// Open the "virtual" file of /proc/meminfo
		BufferedReader readStream = new BufferedReader(
				new FileReader("/proc/meminfo"));
		// Read the file line by line until the end is reached
		for (String x = readStream.readLine(); x != null; x = readStream
				.readLine()) {
			// Keep at most the 10 newest values per vector
			while (memFree.size() >= 10) {
				memFree.remove(memFree.size() - 1);
			}
			while (buffers.size() >= 10) {
				buffers.remove(buffers.size() - 1);
			}
			while (cached.size() >= 10) {
				cached.remove(cached.size() - 1);
			}
			while (active.size() >= 10) {
				active.remove(active.size() - 1);
			}

			while (inactive.size() >= 10) {

				inactive.remove(inactive.size() - 1);
			}
			while (swapTotal.size() >= 10) {

				swapTotal.remove(swapTotal.size() - 1);
			}
			while (dirty.size() >= 10) {

				dirty.remove(dirty.size() - 1);
			}
			// The CPU vectors are trimmed once per meminfo line, so each has at most 9 entries
			// before the single insert that follows the loop.
			while (cPUTotalP.size() >= 10) {

				cPUTotalP.remove(cPUTotalP.size() - 1);
			}
			while (cPUAMP.size() >= 10) {

				cPUAMP.remove(cPUAMP.size() - 1);
			}
			while (cPURestP.size() >= 10) {

				cPURestP.remove(cPURestP.size() - 1);
			}

			// The flag is cleared after the first line either way, so memTotal is parsed only if
			// the very first line ever read starts with MemTotal:.
			if (FIRSTTIMEREAD_FLAG == true && x.startsWith("MemTotal:")) {
				String[] sp = x.split("[ ]+", 3);
				memTotal = Integer.parseInt(sp[1]);
			}
			FIRSTTIMEREAD_FLAG = false;
			if (x.startsWith("MemFree:")) {
				// Splitting "MemFree:   123456 kB" on runs of spaces gives MemFree:, 123456 and
				// kB, so index 1 is the number as a string.
				memFree.add(0, x.split("[ ]+", 3)[1]);
			}
			if (x.startsWith("Buffers:")) {
				buffers.add(0, x.split("[ ]+", 3)[1]);
			}
			if (x.startsWith("Cached:")) {
				cached.add(0, x.split("[ ]+", 3)[1]);
			}
			if (x.startsWith("Active:")) {
				active.add(0, x.split("[ ]+", 3)[1]);
			}
			if (x.startsWith("Inactive:")) {
				inactive.add(0, x.split("[ ]+", 3)[1]);
			}
			if (x.startsWith("SwapTotal:")) {
				swapTotal.add(0, x.split("[ ]+", 3)[1]);
			}
			if (x.startsWith("Dirty:")) {
				dirty.add(0, x.split("[ ]+", 3)[1]);
			}
		}
		readStream.close();

		// Open the virtual file /proc/stat
		readStream = new BufferedReader(new FileReader("/proc/stat"));
		// Read the first line
		String[] sp = readStream.readLine().split("[ ]+", 9);
		readStream.close();
		// The first /proc/stat line lists aggregate jiffies after the cpu label: user, nice and
		// system make up work, and adding idle, iowait, irq and softirq gives total.
		long work = Long.parseLong(sp[1]) + Long.parseLong(sp[2])
				+ Long.parseLong(sp[3]);
		long total = work + Long.parseLong(sp[4]) + Long.parseLong(sp[5])
				+ Long.parseLong(sp[6]) + Long.parseLong(sp[7]);

		// Open the virtual file /proc/[pID]/stat
		BufferedReader readStream2 = new BufferedReader(new FileReader("/proc/" + pID
				+ "/stat"));
		// Read the first line
		String[] sp2 = readStream2.readLine().split("[ ]+", 18);
		/*
		 * Special process times are defined + utime + stime + cutime + cstime
		 */
		long workAM = Long.parseLong(sp2[13]) + Long.parseLong(sp2[14])
				+ Long.parseLong(sp2[15]) + Long.parseLong(sp2[16]);

		// The first call only stores a baseline. Example: work rising from 200 to 300 while total
		// rises from 500 to 1000 gives 100*100/500 = 20.0 percent. The same arithmetic on the
		// process delta, built from utime, stime, cutime and cstime at split indices 13 to 16,
		// gives cPUAMP, and the remainder gives cPURestP. A zero total delta yields Infinity or
		// NaN, not an exception, because the division is done in float.
		if (totalBefore != 0) {
			long workT = work - workBefore;
			long totalT = total - totalBefore;
			long workAMT = workAM - workAMBefore;
			cPUTotalP.add(0, (float) (100 * workT) / totalT);
			cPUAMP.add(0, (float) (100 * workAMT) / totalT);
			cPURestP.add(0, (float) (100 * (workT - workAMT)) / totalT);
		}

		workBefore = work;
		totalBefore = total;
		workAMBefore = workAM;
		/* Close "virtual" files */
		readStream2.close();

		// Skipped on the first call, when no CPU sample exists yet; record() reads firstElement of
		// every vector, which throws on an empty one.
		if (!cPUTotalP.isEmpty()) record();

		// Only read the FIRST core's freq
		RandomAccessFile reader0 = new RandomAccessFile(
				"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "r");
		// This runs after record(), so each logged frequency is the one read in the previous
		// cycle, and the first logged value is null.
		currCPUFreq0 = reader0.readLine();
		reader0.close();
	}

	/** Logs the newest memory and CPU values as one line */
	private void record() {

		// The column order matches the header written below: total, free, buffers, cached, active,
		// inactive, swap total and dirty memory, then the three CPU percentages.
		String performanceLine = memTotal + "," + memFree.firstElement() + ","
				+ buffers.firstElement() + "," + cached.firstElement() + ","
				+ active.firstElement() + "," + inactive.firstElement() + ","
				+ swapTotal.firstElement() + "," + dirty.firstElement() + ","
				+ cPUTotalP.firstElement() + "," + cPUAMP.firstElement() + ","
				+ cPURestP.firstElement();

        // The header lines go out once per recording session, before its first data line.
        if (FIRSTTIMERECORD_FLAG == true) {
        	logger.logPerformance("Read interval (ms): " + READ_INTERVAL);
        	logger.logPerformance("MemTotal (kB), MemFree (kB), Buffers (kB), Cached (kB), Active (kB), Inactive (kB), SwapTotal (kB), Dirty (kB), CPUTotal (%), CPUmyDriveAssist (%), CPURest (%)");
            FIRSTTIMERECORD_FLAG = false;
        }

		logger.logPerformanceV(performanceLine);
    	logger.logPerformance("Current cpu clock frequency (kHz): " + this.currCPUFreq0);
	}

	/**
	 * Resets the recording so the header is logged again on the next record
	 */
	void stopRecord() {
		/* Flag on First Time Record */
		FIRSTTIMERECORD_FLAG = true;
	}

	/** The runnable used to read the statistics in background */
	private Runnable readRunnable = new Runnable() {
		public void run() {
			// Ends once onDestroy sets the volatile field to null, because the field then no
			// longer matches this thread at the next check.
			while (readThread == Thread.currentThread()) {
				try {
					// A failed cycle is logged, and the next attempt follows after
					// READ_INTERVAL.
					read();
				} catch (Exception e) {
					logger.logMDAError(e.toString());
				}
				try {
					// An interrupt from onDestroy lands here and is ignored; the loop condition
					// then stops the thread.
					Thread.sleep(READ_INTERVAL);
				} catch (Exception e) {
				}
			}
		}
	};

	//Performancemonitoring starten
	private volatile Thread readThread = new Thread(readRunnable, "readThread");

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	/**
	 * Returns the binder object to clients calling Context.bindService()
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The binder that expose the service
	 */
	public class PerformanceMonitorBinder extends Binder {
		/** Get the service object */
		public DeviceMonitoringService getService() {
			// Hands bound clients the running service instance, which gives them direct access to
			// the battery getters.
			return DeviceMonitoringService.this;
		}
	}

	//Getter
	public int getBatteryTemperature() {
        return batteryTemperature;
    }

    public float getBatteryChargingLevelPercent() {
        return batteryChargingLevelPercent;
    }

	//Config
	public class Config {

		/**
		 * 60 * 1000 ms, so one battery log per minute by default; a value set through the setter
		 * takes effect at the next reschedule of the battery runnable.
		 */
		private int BATTERY_TEMP_LOG_INTERVAL = 60 * 1000;
		
		public Config() {}
		
		public Config(int bATTERY_TEMP_LOG_INTERVAL) {
			this.BATTERY_TEMP_LOG_INTERVAL = bATTERY_TEMP_LOG_INTERVAL;
		}

		public int getBATTERY_TEMP_LOG_INTERVAL() {
			return BATTERY_TEMP_LOG_INTERVAL;
		}

		public void setBATTERY_TEMP_LOG_INTERVAL(int bATTERY_TEMP_LOG_INTERVAL) {
			this.BATTERY_TEMP_LOG_INTERVAL = bATTERY_TEMP_LOG_INTERVAL;
		}	
	}
}
