/*
 * Turns the callbacks of an injected ApiHelper into relays that subscribers can observe as
 * streams. The constructor registers this instance as init, license and API listener, and after
 * that each callback pushes one value into its matching relay. Callbacks that carry no data emit a
 * new Any() purely as a signal. PublishRelay keeps no earlier values and sends no terminal events,
 * so a subscriber receives only the callbacks that happen while it is subscribed.
 */
package de.velravik.maptrip.api

import com.jakewharton.rxrelay2.PublishRelay
import de.velravik.android.api.ApiHelper
import de.velravik.android.api.ApiInitListener
import de.velravik.android.api.ApiLicenseListener
import de.velravik.android.api.ApiListener
import de.velravik.android.api.MapContent
import de.velravik.android.api.enums.ApiError
import de.velravik.android.api.enums.GeneralCallbackType
import de.velravik.maptrip.api.apihelper.ApiInitErrorData
import de.velravik.maptrip.api.apihelper.GeneralCallbackData
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RxApiHelper @Inject constructor(
        apiHelper: ApiHelper
) : ApiInitListener, ApiLicenseListener, ApiListener {

    val apiInitializedObservable = PublishRelay.create<Any>()
    val apiUninitializedObservable = PublishRelay.create<Any>()
    val apiInitErrorObservable = PublishRelay.create<ApiInitErrorData>()
    val apiLicenseErrorObservable = PublishRelay.create<ApiError>()
    val apiLicenseWaitingObservable = PublishRelay.create<Any>()
    val apiLicenseChangedObservable = PublishRelay.create<Any>()
    val generalCallbackObservable = PublishRelay.create<GeneralCallbackData>()

    /**
     * Registering in init means callbacks can reach the relays as soon as the instance is built.
     * Each additional instance would register its own listeners.
     */
    init {
        apiHelper.addInitListener(this)
        apiHelper.addLicenseListener(this)
        apiHelper.addApiListener(this)
    }

    override fun onApiInitError(err: ApiError?, description: String?) {
        apiInitErrorObservable.accept(ApiInitErrorData(err, description))
    }

    override fun onApiUninitialized() {
        apiUninitializedObservable.accept(Any())
    }

    override fun onApiInitialized() {
        apiInitializedObservable.accept(Any())
    }

    /**
     * A null error is replaced with ApiError.INTERNAL, so subscribers of this relay never receive
     * null.
     */
    override fun onApiLicenseError(error: ApiError?) {
        apiLicenseErrorObservable.accept(
                error ?: ApiError.INTERNAL
        )
    }

    override fun onApiLicenseWaiting() {
        apiLicenseWaitingObservable.accept(Any())
    }

    override fun onApiLicenseChanged() {
        apiLicenseChangedObservable.accept(Any())
    }

    override fun mapContent(mapContentList: Iterable<MapContent>?) {
        // ignored
    }

    override fun general(callbackType: GeneralCallbackType?, optionalText: String?, optionalNumber: Double): Int {
        generalCallbackObservable.accept(
                GeneralCallbackData(
                        callbackType = callbackType,
                        optionalText = optionalText,
                        optionalNumber = optionalNumber
                )
        )
        // The same value goes back to the API for every callback type, whatever the subscribers
        // do.
        return 0
    }

}
