/*
 * Turns system broadcasts into Rx relay events: SCO audio state as an Int, Bluetooth ACL connects
 * and disconnects and location provider changes as bare signal objects, and phone state as a
 * Boolean. Callers subscribe to the relays instead of handling intents themselves. The
 * BehaviorRelays replay their latest value to new subscribers, while bluetoothAudioChanged reaches
 * only subscribers present when it fires.
 */
package de.velravik.maptrip.companion.helper

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.media.AudioManager
import android.telephony.TelephonyManager
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import timber.log.Timber

class MapTripBroadcastReceiver : BroadcastReceiver() {

    /**
     * Neither read nor written by onReceive; keeping it current is left to whatever registers this
     * receiver.
     */
    var isRegistered = false

    val audioStateChangedObservable = BehaviorRelay.create<Int>()
    val phoneCallActiveObservable = BehaviorRelay.create<Boolean>()
    val bluetoothAudioChanged = PublishRelay.create<Any>()
    val locationProviderChanged = BehaviorRelay.create<Any>()

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return

        val bundle = intent.extras
        val action = intent.action
        Timber.d("action %s", action)

        when (action) {
            AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                // Emits -1 when the extra is absent; bundle!! throws if the intent has no extras.
                val state = bundle!!.getInt(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
                audioStateChangedObservable.accept(state)
            }
            BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED -> bluetoothAudioChanged.accept(Any())
            LocationManager.PROVIDERS_CHANGED_ACTION -> locationProviderChanged.accept(Any())
            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                // OFFHOOK emits true and IDLE emits false; any other state, or a null one, emits
                // nothing, because the nullable equals returns false.
                val state = intent.extras!!.getString(TelephonyManager.EXTRA_STATE)
                var callActive = false

                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK, ignoreCase = true)) {
                    phoneCallActiveObservable.accept(true)
                    callActive = true
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE, ignoreCase = true)) {
                    phoneCallActiveObservable.accept(false)
                }

                // callActive only feeds this log, so it reads false even when nothing was emitted.
                Timber.d("MapTripBroadcastReceiver phoneCallActiveObservable %b", callActive)
            }
        }
    }
}
