package de.velravik.maptrip.apihelper.emergency

import com.jakewharton.rxrelay2.BehaviorRelay
import de.velravik.android.api.enums.GeneralCallbackType
import de.velravik.maptrip.api.RxApiHelper
import de.velravik.maptrip.api.RxNavigationListener
import de.velravik.maptrip.apihelper.NavigationController
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

// manages emergency navigation states. Subscribes to:
// - emergency regions entering
// - route stopped navigation
// - route reached destination
//
// distributes an observable of "is emergency navigation active" and blinking data
@Singleton
class EmergencyNavigationController @Inject constructor(
        rxNavigationListener: RxNavigationListener,
        rxApiHelper: RxApiHelper,
        navigationController: NavigationController
) {
    // { current States
    val emergencyNavigationActive: Boolean = false
    private var blinkingTimer: Disposable? = null
    private var blinkingToggle = false
    /**
     * Toggles every 666 ms, so one full on/off cycle takes about 1.33 s.
     */
    private val BLINKING_TIMER_PERIOD: Long = 666 // ms
    // }

    // subscribe to these
    val emergencyNavigationActiveObservable: BehaviorRelay<Boolean> = BehaviorRelay.create()
    val emergencyNavigationBlinkingTimerObservable: BehaviorRelay<EmergencyBlinkingData> = BehaviorRelay.create() // just the latest value

    // setter
    fun setEmergencyNavigationActive(value: Boolean) = emergencyNavigationActiveObservable.accept(value)

    init {
        // trigger emergencyNavigation if you enter an emergency zone
        rxApiHelper.generalCallbackObservable
                .filter { it.callbackType == GeneralCallbackType.ENTERING_UNLOCKED_DESTINATION_AREA }
                .subscribe { Timber.d("generalCallbackObservable emergencyRegionEntered"); this.setEmergencyNavigationActive(true) }

        // turn off emergency navigation if route stops navigation or destination is reached
        navigationController.navigationStoppedObservable.subscribe { this.setEmergencyNavigationActive(false); }
        // Stopping and arriving both emit false, even when already inactive, and each false
        // re-emits the off state.
        rxNavigationListener.destinationReachedObservable.subscribe { this.setEmergencyNavigationActive(false); }

        emergencyNavigationActiveObservable.subscribe { active ->
            Timber.d("emergencyNavigationActiveObservable active %b", active)
            // Any running timer is disposed first, so repeated true values never stack timers.
            blinkingTimer?.dispose();
            if (active) {
                // interval emits its first value one period after activation. blinkingToggle is
                // kept across restarts, so the first value may be true or false.
                blinkingTimer = Observable.interval(BLINKING_TIMER_PERIOD, TimeUnit.MILLISECONDS)
                        .map { blinkingToggle = !blinkingToggle; blinkingToggle } // toggle value on every iteration
                        .subscribe { blinking -> emergencyNavigationBlinkingTimerObservable.accept(EmergencyBlinkingData(active, blinking)) }
            } else {
                // Emitted at once so subscribers stop blinking without waiting for a tick.
                emergencyNavigationBlinkingTimerObservable.accept(EmergencyBlinkingData(false, false))
            }
        }
    }
}
