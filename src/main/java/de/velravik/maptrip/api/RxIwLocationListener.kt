/*
 * Turns the location manager's listener callbacks into RxRelay streams. The single injected
 * instance, once attached by setLocationManager, pushes each callback's value into its matching
 * relay. The relays never complete or fail.
 */
package de.velravik.maptrip.api

import android.location.Location
import android.os.Bundle
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import de.velravik.android.api.IwLocationListener
import de.velravik.android.api.IwLocationManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RxIwLocationListener
@Inject
constructor(): IwLocationListener {
    private var locationManager: IwLocationManager? = null

    // Unregisters from any previous manager before registering with the new one, so callbacks
    // arrive only from the latest manager.
    fun setLocationManager(iwLocationManager: IwLocationManager) {
        if (locationManager != null) {
            locationManager!!.removeListener(this)
        }
        locationManager = iwLocationManager
        locationManager?.addListener(this)
    }

    // BehaviorRelay replays the latest location to new subscribers; the PublishRelays below
    // deliver only values emitted after subscription.
    val newGpsLocationObservable = BehaviorRelay.create<Location>()
    val gpsEnabledObservable = PublishRelay.create<Boolean>()
    val gpsStatusChangedObservable = PublishRelay.create<Int>()
    val gpsFixObservable = PublishRelay.create<Boolean>()
    val eventReceivedObservable = PublishRelay.create<String>()

    override fun newGPSLocation(location: Location?) {
        if (location != null) {
            newGpsLocationObservable.accept(location)
            // Such a location is still published above; its provider string is also sent as an
            // event.
            if (location.time == -1L && location.provider != null) {
                eventReceivedObservable.accept(location.provider!!)
            }
        }
    }

    override fun gpsEnabled() {
        gpsEnabledObservable.accept(true)
    }

    override fun gpsDisabled() {
        gpsEnabledObservable.accept(false)
    }

    override fun statusChanged(status: Int, extra: Bundle?) {
        gpsStatusChangedObservable.accept(status)
    }

    override fun gpsFix(available: Boolean) {
        gpsFixObservable.accept(available)
    }


}
