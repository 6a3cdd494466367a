/*
 * Turns speed readings into speeding warnings for registered listeners. Three limit sources feed
 * it: blitzer limits from the BlitzerWarner it registers with, camera limits and map limits. Each
 * setter recomputes newSpeedlimit with priority blitzer, then camera, then map, else -1.
 * doSpeedWarning compares each reading against that limit plus the configured tolerances and
 * drives TimeoutHandler timers: a 1 s visual flash, a 60 s repeating acoustic ring, a 5 s
 * no-update watchdog and a 5 minute camera limit reset. Start and stop notifications are posted
 * through a main-looper Handler.
 */
package de.velravik.maptrip.map;

import de.velravik.maptrip.MaptripApplication;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;

import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.Iterator;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class SpeedWarner implements BlitzerWarnerListener{

	static double testonly_callcount=0;
	
	final private int SPEEDWARNING_CNT = 1;
	private double blitzerSpeedlimit = 0;
	private Vector<de.velravik.maptrip.map.SpeedWarnerListener> listeners;
	private AppSettingsManager mAppSettingsManager;
	private double cameraSpeedlimit = 0; // signalized by a camera
	private int speedLimitMapCameraCntLimit = 3; // # of map speed limit updates before the camera speed limit is dropped
	private double mapSpeedlimit = 0;   // speedlimit of current map
	private double currentSpeed = 0;
	private double currentSpeedlimit = 0;
	private double newSpeedlimit = 0;
	private TimeoutHandler resetBoschSpeedLimitHandler = null;
	private int speedLimitMapCameraCnt = 0;
	private static final int RINGRINGPERIOD = 60000; // 60s
	private static final int VISUALWARNINGREPEATCOUNT = 999; // flash count, also marks an idle visual warning
	private static final int FLASHINGPERIOD = 1000; // 1s
	private TimeoutHandler visualWarningTimeout = null;
	private int visualwarningrepeatcount = VISUALWARNINGREPEATCOUNT;
	private TimeoutHandler acousticWarningTimeout = null;
	private int acousticwarningrepeatcount = 1;
	private TimeoutHandler noUpdateHandler = null;
	private static final int TIMEOUT_RESET_CAMERA_SPEEDLIMIT = 1000*60*5; //5  minutes
	private Handler notifyHandler;

	private AssetFileDescriptor afd = null;

	public static SpeedWarner Instance() {
		return MaptripApplication.Instance().getApplicationComponent().speedWarner();
	}

	@Inject
	public SpeedWarner(final BlitzerWarner warner, final AppSettingsManager appSettingsManager){
		mAppSettingsManager = appSettingsManager;
		warner.addBlitzerWarnerListener(this);
		listeners = new Vector<SpeedWarnerListener>();
		initTimeoutHandler();
		this.notifyHandler = new Handler(Looper.getMainLooper());
	}

	public void addListener(SpeedWarnerListener listener) {
		if (listener == null) return;
		// Duplicates are ignored, so a listener gets each callback once.
		if (listeners.contains(listener)) return;
		listeners.add(listener);
	}

	/**
	 * Re-evaluates with the last known speed, so a limit set through a setter can take effect
	 * without waiting for a new reading.
	 */
	public void doManualUpdate(){
		doSpeedWarning(currentSpeed);
	}

	public void doSpeedWarning(final double speed) {

		// The timers are null after uninit(), so they are rebuilt lazily here and warnings resume;
		// the acoustic timer only exists when warnings are configurable.
		if (this.visualWarningTimeout == null || (this.mAppSettingsManager.isSpeedWarningConfigurable() && this.acousticWarningTimeout == null)) {
			initTimeoutHandler();
		}
		currentSpeed = speed;
		boolean startSpeedWaringAcoustic = false;
		boolean keepSpeedWaringAcoustic = false;
		boolean startSpeedWaringVisual = false;
		int toleranceAcoustic = 0;
		int toleranceVisual = 0;
		// When warnings are not configurable both tolerances stay 0, which skips the acoustic
		// branch and the visual start, leaving only the visual stop path.
		if (this.mAppSettingsManager.isSpeedWarningConfigurable()) {
			toleranceAcoustic = this.mAppSettingsManager.getSpeedWarningAcoustic();
			toleranceVisual = this.mAppSettingsManager.getSpeedWarningVisual();
		}

		// acitvate watchdog for "no gps" notification
		if (this.noUpdateHandler != null) {
			// Each reading restarts the 5000 ms timer, so it fires only when no reading arrives
			// for 5 s.
			this.noUpdateHandler.start(5000);
		}

		// Tolerances count steps of 5: toleranceAcoustic 2 on a limit of 50 gives 60, so the ring
		// starts only above 60.
		double acousticSpeedLimit = (double)(toleranceAcoustic * 5) + newSpeedlimit;
		double visualSpeedLimit = (double)(toleranceVisual * 5) + newSpeedlimit;

		boolean isAcousticWarningRunning = false;
		// Hysteresis width: a running warning stays on down to threshold minus 5 but only above
		// the limit itself, e.g. threshold 60 on limit 50 keeps it while speed > 55.
		double tolerance = 5.0;
		if (this.acousticWarningTimeout != null) {
			isAcousticWarningRunning = this.acousticWarningTimeout.isWaiting();
		}
		this.visualWarningTimeout.isWaiting();
		if( this.mAppSettingsManager.isSpeedWarningConfigurable() ) {
			if (this.acousticwarningrepeatcount > 0 && toleranceAcoustic != 0) {
				if (isAcousticWarningRunning){
					Timber.d("acoustic 3, speed: %f limit: %f", speed, newSpeedlimit);
					// warning already running: keep it while still above the limit minus tolerance
					keepSpeedWaringAcoustic = (newSpeedlimit > 0 && speed > (acousticSpeedLimit - tolerance) && speed > newSpeedlimit);
				} else {
					Timber.d("acoustic 2, speed: %f limit: %f", speed, newSpeedlimit);
					startSpeedWaringAcoustic = (speed > acousticSpeedLimit && newSpeedlimit > 0);
				}
			} else {
				Timber.d("acoustic 1, speed: %f limit: %f", speed, newSpeedlimit);
			}
	
			// Starting rings at once and arms the 60 s repeat; any case that neither starts nor
			// keeps the warning stops the timer.
			if (startSpeedWaringAcoustic == true) {
				Timber.d("Acoustic start! %d", this.acousticwarningrepeatcount);
				broadcastAcousticWarningToListeners(true);//start ring ring
				this.acousticWarningTimeout.start(RINGRINGPERIOD);
			} else if (keepSpeedWaringAcoustic == false) {
				Timber.d("Acoustic stop!");
				this.acousticWarningTimeout.stop();
			}
		}

		if (toleranceVisual != 0) {
			// The count equals 999 only while idle, so the first check uses the full threshold;
			// once flashing lowers the count, the hysteresis check applies.
			if (this.visualwarningrepeatcount == VISUALWARNINGREPEATCOUNT){
				Timber.d("visual 2, speed: %f limit: %f", speed, newSpeedlimit);
				startSpeedWaringVisual = (newSpeedlimit > 0 && speed > visualSpeedLimit);
			} else {
				Timber.d("visual 3, speed: %f limit: %f", speed, newSpeedlimit);
				startSpeedWaringVisual = (newSpeedlimit > 0 && speed > (visualSpeedLimit - tolerance)) && speed > newSpeedlimit;
			}
		} else {
			Timber.d("visual 1, speed: %f limit: %f", speed, newSpeedlimit);
		}

		// Limit setters change only newSpeedlimit; getSpeedlimit and isSpeeding see it only after
		// this copy.
		currentSpeedlimit = newSpeedlimit;
		if ( startSpeedWaringVisual && this.visualwarningrepeatcount == VISUALWARNINGREPEATCOUNT) {
			Timber.d("Visual start! %d", this.visualwarningrepeatcount);
			// A 1 ms delay makes the first flash almost immediate; the timeout then reschedules
			// itself every FLASHINGPERIOD.
			visualWarningTimeout.start(1);
		} else if (startSpeedWaringVisual == false ) {
			Timber.d("Visual stop! %d", this.visualwarningrepeatcount);
			visualwarningrepeatcount = VISUALWARNINGREPEATCOUNT;
			visualWarningTimeout.stop();
			// The posted runnable uses the captured speed but reads newSpeedlimit when it runs on
			// the main looper.
			notifyHandler.post(new Runnable() {

				@Override
				public void run() {
					Iterator<SpeedWarnerListener> i = listeners.iterator();
					while (i.hasNext()) {
						SpeedWarnerListener listener = i.next();
						if (listener != null){
							listener.onSpeedWarning(false, false, speed, newSpeedlimit);
						}
					}
				}
				
			});
		}
	}

	public double getMapSpeedlimit() {
		return mapSpeedlimit;
	}

	public double getSpeed() {
		return currentSpeed;
	}

	public int getSpeedLimitMapCameraCnt() {
		return speedLimitMapCameraCnt;
	}

	public int getSpeedLimitMapCameraCntLimit() {
		return speedLimitMapCameraCntLimit;
	}

	public double getSpeedlimit() {
		return currentSpeedlimit;
	}

	public boolean isSpeeding() {
		// Limits of 0 or -1 mean no known limit, so they never count as speeding.
		return (currentSpeedlimit > 0) && (currentSpeedlimit < currentSpeed);
	}

	@Override
	public void onBlitzerCategoryAvailable() {
	}

	@Override
	public void onBlitzerPassed(String streetName, String crossingName,
			BlitzerType type) {
	}

	@Override
	public void onBlitzerSpeed(double speedLimit) {
		setBlitzerSpeedlimit(speedLimit);
	}

	@Override
	public void onBlitzerWarnerAcoustic(boolean activate,
			AssetFileDescriptor preloadedSound) {
	}

	@Override
	public void onBlitzerWarningVisual(boolean activate,
			boolean blinkImage, int maxSpeed, BlitzerType type,
			double distanceInMeters) {
	}

	public void removeListener(SpeedWarnerListener listener) {
		if (listener == null)
		{
			return;
		}
		listeners.remove(listener);

	}

	public void setAcousticSignal(AssetFileDescriptor preloadedSound){
		afd = preloadedSound;
	}

	public void setBlitzerSpeedlimit(double speedLimit) {
		Timber.d("new blitzer speedLimit: " + speedLimit + " map: "
				+ mapSpeedlimit + " camera: " + cameraSpeedlimit);
		blitzerSpeedlimit = speedLimit;

		// prefer bosch blitzer speed limit information over all others
		if (blitzerSpeedlimit > 0) {
			newSpeedlimit = blitzerSpeedlimit;
		} else if (cameraSpeedlimit > 0 || cameraSpeedlimit == -2){ 
			if (cameraSpeedlimit == -2){
				newSpeedlimit = -1;
			} else {
				newSpeedlimit = cameraSpeedlimit;
			}
		} else if (mapSpeedlimit > 0) {
			newSpeedlimit = mapSpeedlimit;
		} else {
			newSpeedlimit = -1;
		}
	}

	public void setCameraSpeedlimit(double speedLimit) {
		Timber.d("new camera speedlimit: %f", speedLimit);
		// Resets the counter setMapSpeedlimit uses to expire this camera value.
		speedLimitMapCameraCnt = 0;
		cameraSpeedlimit = speedLimit;
		if (cameraSpeedlimit > 0 || cameraSpeedlimit == -2) {
			// A positive blitzer limit keeps priority, so newSpeedlimit stays unchanged.
			if (blitzerSpeedlimit <= 0) {
				if (cameraSpeedlimit == -2){
					newSpeedlimit = -1;
				} else {
					newSpeedlimit = cameraSpeedlimit;
				}
			}
		} else if (blitzerSpeedlimit > 0) {
			newSpeedlimit = blitzerSpeedlimit;
		} else if (mapSpeedlimit > 0){
			newSpeedlimit = mapSpeedlimit;
		} else {
			newSpeedlimit = -1;
		}

		// set timeout to reset camera speed limit
		if (this.resetBoschSpeedLimitHandler != null) {
			// Each camera update re-arms the 5 minute timer; on expiry it calls
			// setCameraSpeedlimit(-1), which falls back to the blitzer or map limit and arms the
			// timer again.
			this.resetBoschSpeedLimitHandler.start(TIMEOUT_RESET_CAMERA_SPEEDLIMIT);
		}
	}

	public void setMapSpeedlimit(double speedLimit){
		Timber.d("new map speedlimit: %f",speedLimit);
		// With showSpeedlimit off the map limit is 0, so only blitzer or camera limits can apply.
		if (this.mAppSettingsManager.showSpeedlimit()) {
			mapSpeedlimit = speedLimit;
		} else {
			mapSpeedlimit = 0;
		}
		speedLimitMapCameraCnt++;
		// With a limit of 3, the fourth map update after a camera update makes the count 4, which
		// exceeds 3 and drops the camera limit.
		if (speedLimitMapCameraCnt > speedLimitMapCameraCntLimit){
			// too many map speed limit updates since the last camera speed limit: drop the camera speed limit
			cameraSpeedlimit = 0;
			speedLimitMapCameraCnt = 0;
		}
		// prefer bosch blitzer speed limit information over all others
		if (mapSpeedlimit > 0) {
			// A positive map limit wins only when neither a blitzer nor a camera value is active;
			// otherwise newSpeedlimit is kept.
			if (blitzerSpeedlimit <= 0 && cameraSpeedlimit <= 0 && cameraSpeedlimit != -2) {
				newSpeedlimit = mapSpeedlimit;
			}
		} else if (blitzerSpeedlimit > 0) {
			newSpeedlimit = blitzerSpeedlimit;
		} else if ( cameraSpeedlimit > 0 || cameraSpeedlimit == -2 ) {
			if (cameraSpeedlimit == -2){
				newSpeedlimit = -1;
			} else {
				newSpeedlimit = cameraSpeedlimit;
			}
		} else {
			newSpeedlimit = -1;
		}
	}

	public void setSpeedLimitMapCameraCntLimit(int mapCntLimit){
		speedLimitMapCameraCntLimit = mapCntLimit;
	}

	/**
	 * Restores both counters to their idle values so the next doSpeedWarning can start a fresh
	 * warning; the UI callbacks here run on the calling thread, not through notifyHandler.
	 */
	public void stopWarning() {
		broadcastAcousticWarningToListeners(false);
		
		// notify ui
		Iterator<de.velravik.maptrip.map.SpeedWarnerListener> i = listeners
				.iterator();
		while (i.hasNext()) {
			de.velravik.maptrip.map.SpeedWarnerListener listener = i.next();
			listener.onSpeedWarning(false, false, currentSpeed, currentSpeedlimit);
		}
		if (visualWarningTimeout != null) {
			visualWarningTimeout.stop();
		}
		if (acousticWarningTimeout != null) {
			acousticWarningTimeout.stop();
		}
		if (resetBoschSpeedLimitHandler != null) {
			resetBoschSpeedLimitHandler.stop();
		}
		visualwarningrepeatcount = VISUALWARNINGREPEATCOUNT;
		acousticwarningrepeatcount = 1;
	}

	/**
	 * Nulled timers are rebuilt by the next doSpeedWarning, but listeners must register again.
	 */
	public void uninit(){
		if (visualWarningTimeout != null) {
			visualWarningTimeout.reset();
			visualWarningTimeout = null;
		}
		if (acousticWarningTimeout != null) {
			acousticWarningTimeout.reset();
			acousticWarningTimeout = null;
		}
		if (noUpdateHandler != null) {
			noUpdateHandler.reset();
			noUpdateHandler = null;
		}
		afd = null;
		// remove listeners
		listeners.clear();
	}
	
    /**
     * afd is read when the runnable runs, so the sound set by setAcousticSignal at that moment is
     * passed.
     */
    private void broadcastAcousticWarningToListeners(final boolean startSound) {
    	notifyHandler.post(new Runnable() {

			public void run() {
				for (Iterator<SpeedWarnerListener> iterator = listeners.iterator(); iterator.hasNext();) {
					SpeedWarnerListener listener = iterator.next();
					listener.onSpeedWarningAcoustic(startSound, afd);
				}
			}
		});
    }

	private void initTimeoutHandler() {
		// Without settings no timers are created.
		if (mAppSettingsManager == null) {
			return;
		}

		visualWarningTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
			public void timeout() {
				Iterator<de.velravik.maptrip.map.SpeedWarnerListener> i;
				Timber.d("VisualWarnerTimeout count: %d speed: %f limit: %f",
						visualwarningrepeatcount, currentSpeed, currentSpeedlimit);
				// Odd counts send blink true and even counts false, so 999 blinks, 998 does not,
				// and so on each second; at 0 listeners get an off call, the count drops to -1,
				// the timer stops and the count is set to 0 until a stop path restores 999.
				if (visualwarningrepeatcount > 0) {
					i = listeners.iterator();
					while (i.hasNext()) {
						SpeedWarnerListener listener = i.next();
						listener.onSpeedWarning(true,(visualwarningrepeatcount % 2 == 1),
								currentSpeed,currentSpeedlimit);
					}
				} else {
					i = listeners.iterator();
					while (i.hasNext()) {
						de.velravik.maptrip.map.SpeedWarnerListener listener = i
								.next();
						listener.onSpeedWarning(false, false, currentSpeed, currentSpeedlimit);
					}
					
				}
				visualwarningrepeatcount--;
				if (visualwarningrepeatcount < 0) {
					visualWarningTimeout.stop();
					visualwarningrepeatcount=0;
				} else {
					visualWarningTimeout.start(FLASHINGPERIOD);
				}
			}

		});

		if (this.mAppSettingsManager.isSpeedWarningConfigurable()) {
			acousticWarningTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
				public void timeout() {
					Timber.d("AcousticWarnerTimeout count:" + acousticwarningrepeatcount + " speed:" + currentSpeed + " limit:" + currentSpeedlimit);
					if (acousticwarningrepeatcount > 0) {
						broadcastAcousticWarningToListeners(true);
					}
					// Re-arms every 60 s regardless; it rings only while the count is above 0.
					acousticWarningTimeout.start(RINGRINGPERIOD);
				}
			});
		}

		noUpdateHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			public void timeout() {
				Timber.w("noUpdateHandler got 5 sec no gps");
				Iterator<de.velravik.maptrip.map.SpeedWarnerListener> i = listeners.iterator();
				while (i.hasNext()) {
					de.velravik.maptrip.map.SpeedWarnerListener listener = i.next();
					// Reports speed -1.0 with the last limit when readings stop for 5 s.
					listener.onSpeedWarning(false, false, -1.0,	currentSpeedlimit);
				}
			}	
		});
		
		// reset camera speed limit
		this.resetBoschSpeedLimitHandler = new TimeoutHandler(
				new de.velravik.util.TimeoutHandlerListener() {
					public void timeout() {
						setCameraSpeedlimit(-1);
					}
				});
	}
}
