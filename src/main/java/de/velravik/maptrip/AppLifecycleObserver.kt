package de.velravik.maptrip

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import de.velravik.android.api.Api
import de.velravik.android.api.ApiHelper
import de.velravik.android.mti.enums.Info
import de.velravik.mti.MTI
import de.velravik.settings.AppSettingsManager
import de.velravik.util.TimeoutHandler
import de.velravik.util.WakeLockManager
import javax.inject.Inject
import timber.log.Timber

/**
 * The lifecycle component observes Application life cycle events
 * listens the lifecycle events if the application is in foreground or background
 */
class AppLifecycleObserver : LifecycleObserver {
    private val mMTI: MTI
    private var mAppSettingsManager: AppSettingsManager? = null
    /**
     * Set only when this observer switched on full power saving, so the return to the foreground
     * undoes only that.
     */
    private var mDidPowerSave = false

    /**
     * @param mti: instance of the MTI class for sending messages
     * @param appSettingsManager: the instance of the application's AppSettingsManager
     */
    @Inject
    constructor(mti: MTI, appSettingsManager: AppSettingsManager) {
        this.mMTI = mti
        this.mAppSettingsManager = appSettingsManager
    }

    /**
     * Is called when the application is brought to the foreground
     * Stops power saving if activated
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        mMTI.sendInfoMessage(Info.MAPTRIP_WAS_RESTORED)
        // Power saving is reset only if it was enabled here and the API is ready. The flag is
        // always cleared.
        if (ApiHelper.Instance().isApiInitialized() && mDidPowerSave) {
            Api.setPowerSavingMode(0, false)
        }
        mDidPowerSave = false

        // update the current wake lock status
        if (WakeLockManager.Instance() != null) {
            WakeLockManager.Instance().updateCurrentWakeLockStatus()
        }
    }

    /**
     * Is called when the application is sent to background
     * Starts power saving if activated
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        mMTI.sendInfoMessage(Info.MAPTRIP_WAS_MINIMIZED)
        //if settings indicate power saving deactivated, don't do it at all
        if (mAppSettingsManager != null && !mAppSettingsManager!!.isNoPowerSave()) {
            doPowerSave()
        }
    }

    /**
     * Power saving; switches to complete power save if neither MTI nor GPS in background is enabled
     */
    fun doPowerSave() {
        Timber.d("doPowerSave")
        if (!ApiHelper.Instance().isApiInitialized()) {
            return
        }
        // Full power save (1) applies only when neither MTI nor GPS in the background needs to
        // keep running.
        val powerSaveMode = if (MTI.isEnabled() || mAppSettingsManager!!.isGpsInBackgroundEnabled()) 0 else 1

        // Uninit the current wake lock
        if (WakeLockManager.Instance() != null) {
            // The wake lock is released in both modes. onEnterForeground checks it again.
            WakeLockManager.Instance().uninit()
        }

        // Location updates and named timeout handlers are stopped only in full power save.
        if (powerSaveMode != 0) {
            if (ApiHelper.Instance().getLocationManager() != null) {
                ApiHelper.Instance().getLocationManager().disableLocationUpdates()
            }
            Timber.d("doPowerSave doCompletePowerSave")
            Api.setPowerSavingMode(0, true)
            // stop all named timeout handlers
            TimeoutHandler.stopAllNamedHandlers()
            mDidPowerSave = true
        }
    }

}
