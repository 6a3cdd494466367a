/*
 * Switches the screen between a bright and a dim wake lock when the intelligent wake lock setting
 * allows it. The two PowerManager.WakeLock objects are static, so every instance shares them, and
 * reset clears them so the next constructor creates new ones. updateCurrentWakeLockStatus
 * reacquires the locks and refreshes the enabled flag from AppSettingsManager. setWakeLockStatus
 * does nothing until that flag is true, and it is set only in updateCurrentWakeLockStatus.
 */
package de.velravik.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import de.velravik.maptrip.enums.WakelockStatus;
import de.velravik.settings.AppSettingsManager;

import timber.log.Timber;

public class WakeLockManager {
    private static WakeLockManager instance;
    private static final String TAG = WakeLockManager.class.getSimpleName();
    private static PowerManager.WakeLock wlBright = null;
    private static PowerManager.WakeLock wlDim = null;
    private WakelockStatus wlStatus;
    private boolean intelligentWakeLockEnabled = false;

    public WakeLockManager(Context context) {
        wlStatus = WakelockStatus.DIM;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wlBright == null) {
            wlBright = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    String.format("%s:wlBright", TAG));
        }

        if (wlDim == null) {
            wlDim = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    String.format("%s:wlDim", TAG));
        }

        // The stored status ends as BRIGHT although no lock is acquired here. The first
        // setWakeLockStatus(BRIGHT) therefore returns early, and the first DIM request is treated
        // as a change.
        wlStatus = WakelockStatus.BRIGHT;
    }

    public static WakeLockManager Instance() {
        // Returns null until initWakeLockManager has run.
        return instance;
    }

    public static WakeLockManager initWakeLockManager(Context context) {
        if (instance == null) {
            instance = new WakeLockManager(context);
        }
        return instance;
    }

    public static void reset() {
        // Only clears the static references and releases nothing. instance is kept, so its
        // setWakeLockStatus and updateCurrentWakeLockStatus return early until a constructor call
        // recreates the locks.
        wlBright = null;
        wlDim = null;
    }

    public void setWakeLockStatus(WakelockStatus wl) {
        setWakeLockStatus(wl, 0);
    }

    @SuppressLint("Wakelock")
    public synchronized void setWakeLockStatus(WakelockStatus wl, int timeoutInMs) {
        Timber.d("setWakeLockStatus " + wl + " timeout " + timeoutInMs);

        if (!intelligentWakeLockEnabled)
            return;

        if (wl == wlStatus)
            return;

        if (wlBright == null)
            return;

        if (wl == WakelockStatus.BRIGHT) {
            // Example: from DIM, setWakeLockStatus(BRIGHT, 5000) holds the bright lock for 5 s
            // while wlStatus stays DIM.
            if (timeoutInMs > 0 && !wlBright.isHeld()) {
                // timed lock releases itself, the stored status stays unchanged
                wlBright.acquire(timeoutInMs);
                return;
            } else {
                // Release comes before acquire so the reference-counted lock stays at a count of
                // one; acquiring a held lock would add a second count.
                if (wlBright.isHeld()) {
                    try {
                        wlBright.release();
                    } catch (Exception ex) {
                    }
                }
                wlBright.acquire();
            }
        } else {
            // Switching to DIM only drops the bright lock. This method never releases the dim
            // lock, so after a later BRIGHT both locks are held.
            if (wlBright.isHeld()) {
                try {
                    wlBright.release();
                } catch (Exception ex) {
                }
            }
            if (!wlDim.isHeld())
                wlDim.acquire();
        }

        wlStatus = wl;
    }

    public void uninit() {
        try {
            if (wlBright != null && wlBright.isHeld())
                wlBright.release();
            if (wlDim != null && wlDim.isHeld())
                wlDim.release();
        } catch (Exception ex) {
        }
    }

    @SuppressLint("Wakelock")
    public void updateCurrentWakeLockStatus() {
        Timber.d("updateCurrentWakeLockStatus " + wlStatus + " intelligentWakeLockEnabled " + intelligentWakeLockEnabled);
        if (wlBright == null || wlDim == null)
            return;

        // With the feature off, the status is forced to BRIGHT, so the bright lock is reacquired
        // below.
        if(!intelligentWakeLockEnabled){
            wlStatus = WakelockStatus.BRIGHT;
        }

        if (wlStatus == WakelockStatus.BRIGHT) {
            if (wlBright.isHeld()) {
                try {
                    wlBright.release();
                } catch (Exception ex) {
                }
            }
            wlBright.acquire();
        }

        // The dim lock is acquired in every path that gets past the null check.
        if (!wlDim.isHeld())
            wlDim.acquire();
        intelligentWakeLockEnabled = AppSettingsManager.Instance().isIntelligentWakelockEnabled();
        if (intelligentWakeLockEnabled) {
            // At this point the status is BRIGHT or was already DIM. From BRIGHT this call
            // releases the bright lock and leaves only dim held; from DIM it returns early as
            // unchanged.
            setWakeLockStatus(WakelockStatus.DIM);
        }
    }
}
