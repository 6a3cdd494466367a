/*
 * Buffers sensor observations per drive and uploads them as JSON in periodic POST requests.
 * startDrive creates a Drive and arms a repeating timer. The add methods stamp each observation
 * with its offset from the drive start and append it to the drive's newest report. Each timer tick
 * runs a SendTask on the oldest queued drive: it sends the drive info first, then batches of
 * reports. The HTTP callbacks call deleteSentReports to trim what the request carried.
 */
package de.velravik.bosch.sender;

import android.location.Location;
import android.os.AsyncTask;

import com.bosch.mip.data.DeviceOrientation;

import de.velravik.bosch.sender.model.Acceleration;
import de.velravik.bosch.sender.model.Drive;
import de.velravik.bosch.sender.model.Observation;
import de.velravik.bosch.sender.model.Report;
import de.velravik.bosch.sender.model.RoadSign;
import de.velravik.bosch.sender.model.Rotation;
import de.velravik.config.BuildConfig;
import de.velravik.http.DownloadListener;
import de.velravik.http.DownloadTask;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Log;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoschSenderStorage {
	private SendTask curSendTask;

	/**
	 * Queue of drives awaiting upload. Index 0 is the one SendTask serializes, and a drive leaves
	 * only once it is finished and a callback finds none of its reports left.
	 */
	private CopyOnWriteArrayList<Drive> drives;

	private Drive currentDrive;

	private static BoschSenderStorage instance;
	private static final int SEND_INTERVAL = 60000; // 1 min

	private boolean isEnabled = false;

	private String urlDrives = null;

	private String urlReports = null;
	private static Object mutex;
	/**
	 * Calls sendData on each timeout. The callback rearms it every SEND_INTERVAL, while endDrive
	 * and deleteSentReports start it with shorter delays.
	 */
	private TimeoutHandler reportSender;

	private BoschSenderStorage() {
		mutex = new Object();
		drives = new CopyOnWriteArrayList<Drive>();
		reportSender = new TimeoutHandler("BoschSenderStorage", new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				// sendData only starts an asynchronous task, so the size check below sees the list
				// before this send completes. The timer stops once the list is empty.
				sendData();
				if (drives != null && drives.size() != 0) {
					reportSender.start(SEND_INTERVAL);
				}
			}
		});
	}

	public static BoschSenderStorage Instance() {
		if (instance == null) {
			instance = new BoschSenderStorage();
		}
		return instance;
	}

	public void addAcceleration(double x, double y, double z) {
		Acceleration a = new Acceleration();
		a.x = x;
		a.y = y;
		a.z = z;
		addObservation(a);
	}

	/**
	 * Altitude, bearing, speed and accuracy are truncated to int, e.g. a speed of 13.9 is stored
	 * as 13. verticalAccuracy is always -1, and a null location is ignored.
	 */
	public void addLocation(Location loc) {
		if (loc != null) {
			de.velravik.bosch.sender.model.Location l = new de.velravik.bosch.sender.model.Location();
			l.altitude = (int) loc.getAltitude();
			l.heading = (int) loc.getBearing();
			l.latitude = loc.getLatitude();
			l.longitude = loc.getLongitude();
			l.speed = (int) loc.getSpeed();
			l.horizontalAccuracy = (int) loc.getAccuracy();
			l.verticalAccuracy = -1;
			addObservation(l);
		}
	}

	/**
	 * Observations are dropped while recording is disabled. The offset is milliseconds since the
	 * drive's start, e.g. 90500 ms after startTimestamp gives 90500; the int cast holds offsets up
	 * to about 24.8 days.
	 */
	public void addObservation(Observation o) {
		if (isEnabled) {
			if (o != null) {
				synchronized (mutex) {
					if (currentDrive == null) {
						Log.e("BoschSenderStorage", "addObservation currentDrive == null");
					} else {
						long time = System.currentTimeMillis();
						o.timeOffsetToDrive = (int) (time - currentDrive.startTimestamp);
						if (currentDrive.getCurrentReport() == null) {
							currentDrive.addNewReport();
						}
						currentDrive.getCurrentReport().addObservation(o);
					}
				}
			}
		}
	}

	/**
	 * Closes the report after the sign, so later observations go into a new report. The new report
	 * is added even while disabled, as long as a drive is current.
	 */
	public void addRoadSign(RoadSign rs) {
		addObservation(rs);
		synchronized (mutex) {
			if (currentDrive != null) {
				currentDrive.addNewReport();
			}
		}
	}

	public void addRotation(double x, double y, double z) {
		Rotation r = new Rotation();
		r.x = x;
		r.y = y;
		r.z = z;
		addObservation(r);
	}

	/**
	 * The drive stays queued in drives but is marked finished so it can be removed once sent; a
	 * send 10 s later flushes its remaining reports.
	 */
	public void endDrive() {
		Log.i("BoschSenderStorage", "endDrive");
		synchronized (mutex) {
			isEnabled = false;
			if (currentDrive != null) {
				currentDrive.finished = true;
				currentDrive = null;
				reportSender.start(10000);
			}
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Stops the old instance's timer and running send. The next Instance() call starts with an
	 * empty queue, so unsent drives are dropped.
	 */
	public static void reset() {
		if (instance != null) {
			instance.uninit();
		}
		instance = null;
	}

	public void sendData() {
		Log.i("BoschSenderStorage", "sendData");
		curSendTask = new SendTask();
		curSendTask.execute();
	}

	public void setEnabled(boolean val) {
		isEnabled = val;
	}

	public void setUrls(String urlDrive, String urlReport) {
		urlDrives = urlDrive;
		urlReports = urlReport;
	}

	public void startDrive() {
		Log.i("BoschSenderStorage", "startDrive");
		synchronized (mutex) {
			currentDrive = new Drive();
			initBaseData(currentDrive);
			drives.add(currentDrive);

			isEnabled = true;
		}
		reportSender.start(SEND_INTERVAL);
	}

	public void uninit() {
		if (reportSender != null) {
			reportSender.reset();
		}
		if (curSendTask != null) {
			curSendTask.cancel(true);
			curSendTask = null;
		}
		isEnabled = false;
	}

	/**
	 * lastReportId is the deleteId sent with the request: -1 for drive info, otherwise the highest
	 * report id in the posted batch.
	 */
	private void deleteSentReports(int lastReportId) {
		synchronized (mutex) {
			Drive d = drives.get(0);
			if (d == null) {
				Log.e("BoschSenderStorage", "deleteSentReports d == null");
			} else {
				// The reply to the drive info marks it sent, and the reports follow 5 s later
				// instead of after a full interval.
				if (lastReportId == -1 && !d.driveInfoSent) {
					Log.d("BoschSenderStorage", "deleteSentReports driveInfoSent");
					d.driveInfoSent = true; // drive info sent
					if (reportSender != null) {
						reportSender.start(5000);
					}
				} else {
					// Keeps only reports newer than the batch. For example, if ids 0..2 were sent
					// and the list holds 0..3, only report 3 stays, the one SendTask opened for
					// new observations.
					ArrayList<Report> remainingReports = new ArrayList<Report>();
					for (Report r : d.reports) {
						if (r.reportId > lastReportId) {
							remainingReports.add(r);
						}
					}
					Log.i("BoschSenderStorage",
							"deleteSentReports remainingReports: " + remainingReports.size() + " finished " + d.finished);
					if (remainingReports.size() == 0 && d.finished) {
						Log.i("BoschSenderStorage", "deleteSentReports no more reports to send for this drive, delete it ");
						drives.remove(0);
					} else {
						// The placeholder is built directly, so its startTimeDrive stays at its
						// default, unlike reports from Drive.addNewReport.
						if (remainingReports.size() == 0) {
							// keep a report to collect the next observations
							remainingReports.add(new Report());
						}
						d.reports = remainingReports;
					}
				}
			}
		}
	}

	/**
	 * Collects the app id, package name, version and screen orientation; unlisted orientations map
	 * to unknown.
	 */
	private void initBaseData(Drive d) {
		currentDrive.appInfo.appId = AppSettingsManager.Instance().getInstallationUUID();

		currentDrive.appInfo.name = SystemManager.Instance().getPackageName();
		currentDrive.appInfo.version = SystemManager.Instance().getVersionName();

		DeviceOrientation orientation = DeviceOrientation.DEVICE_ORIENTATION_UNKNOWN;
		switch (SystemManager.Instance().getOrientation()) {
		case LANDSCAPE_LEFT:
			orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPELEFT;
			break;
		case LANDSCAPE_RIGHT:
			orientation = DeviceOrientation.DEVICE_ORIENTATION_LANDSCAPERIGHT;
			break;
		case PORTRAIT:
			orientation = DeviceOrientation.DEVICE_ORIENTATION_PORTRAIT;
			break;
		case PORTRAIT_UPSIDEDOWN:
			orientation = DeviceOrientation.DEVICE_ORIENTATION_UPSIDEDOWN;
			break;
		default:
			break;
		}
		currentDrive.deviceId.orientation = orientation;
	}

	/**
	 * Serializes the head of drives in the background and posts it in onPostExecute. json,
	 * deleteId and sendDrive carry the result from one step to the other.
	 */
	private class SendTask extends AsyncTask<Void, Void, Void> {
		private DownloadTask dl;

		private int deleteId = -1;
		private String json = null;
		private boolean sendDrive = false;

		@Override
		protected Void doInBackground(Void... arg0) {
			Log.i("BoschSenderStorage", "SendTask start");
			try {
				if (drives.size() != 0) {
					Drive d;
					synchronized (mutex) {
						d = drives.get(0);
					}
					if (d == null) {
						Log.w("BoschSenderStorage", "SendTask no drive");
					} else {
						Log.d("BoschSenderStorage", "SendTask drive info sent " + d.driveInfoSent);
						if (d.driveInfoSent) {
							synchronized (mutex) {
								json = d.getReportsJSON();
								if (d.reports.size() == 0) {
									json = null;
								}
								// Every report in the batch has an id below reportIdCnt, so
								// reportIdCnt - 1 marks the batch end, e.g. reports 0..2 give
								// deleteId 2.
								deleteId = Report.reportIdCnt - 1;
								// A report opened under the same lock takes an id above deleteId,
								// so observations arriving during the upload survive
								// deleteSentReports.
								if (!d.finished) {
									d.addNewReport();
								}
							}
						} else {
							// deleteId stays -1 here, which deleteSentReports reads as the reply
							// to the drive info.
							sendDrive = true;
							json = d.getJSON().toString();
						}
						Log.i("BoschSenderStorage", "SendTask end deleteId " + deleteId);
					}
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			if (dl != null) {
				dl.stopDownload();
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			if (json != null) {
				dl = new DownloadTask(new DownloadListener() {

					@Override
					public void downloadError(int errorCode, Object data) {
						Log.e("BoschSenderStorage", "SendTask ERROR POST Request " + errorCode);
						int reportId = (Integer) data;
						// Other error codes trim the batch exactly as a success does.
						if (errorCode != 503) {
							// on 503 the reports are kept for a retry
							try {
								deleteSentReports(reportId);
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}
					}

					@Override
					public void downloadFinished(String httpResponse, Object data) {
						Log.i("BoschSenderStorage", "SendTask end POST Request");
						int reportId = (Integer) data;
						try {
							deleteSentReports(reportId);
						} catch (Exception exc) {
							exc.printStackTrace();
						}
					}

					@Override
					public void downloadProgress(long currentBytes, long maxBytes) {
					}

					@Override
					public void downloadStarted() {
					}
				});
				String url = urlReports;
				if (sendDrive) {
					url = urlDrives;
				}
				Log.i("BoschSenderStorage", "SendTask start POST Request " + url);

				if (BuildConfig.isDebug()) {
					Log.v("BoschSenderStorage", json);
				}
				// Without URLs from setUrls nothing is posted, and the reports stay buffered for
				// the next tick.
				if (url != null) {
					dl.addHeader("Content-Type", "application/json");
					dl.sendPostRaw(deleteId, url, json.getBytes());
				}
			}
		}
	}

}
