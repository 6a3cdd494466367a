/*
 * Turns the library's POI callbacks into Rx streams: creating the singleton registers it with
 * PoiSearch, and each callback is pushed to a relay, then passed to the optional delegate, whose
 * answer becomes the return value.
 */
package de.velravik.maptrip.api

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.ReplayRelay
import de.velravik.android.api.PoiSearch
import de.velravik.android.api.PoiSearchListener
import de.velravik.android.api.PoiSource
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.PoiHandlingCallbackType
import de.velravik.maptrip.api.apihelper.PoiHandlingData
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RxPoiSearchListener @Inject constructor(): PoiSearchListener {
    /**
     * Replays every past NEW event to late subscribers, so NEW announcements made before anyone
     * subscribes are not lost; other callback types go to the publish relay, which drops events no
     * one is subscribed to.
     */
    val poiHandlingTypeNewObservable: ReplayRelay<PoiHandlingData> = ReplayRelay.create()
    val poiHandlingObservable: PublishRelay<PoiHandlingData> = PublishRelay.create()
    val poiNotificationReceivedObservable: PublishRelay<Waypoint> = PublishRelay.create()

    init {
        // very important to register on instantiate
        PoiSearch.registerPoiSearchListener(this)
    }

    var poiSearchListener: PoiSearchListener? = null

    // announcing poi handling
    override fun poiHandling(callBack: PoiHandlingCallbackType, poiSource: PoiSource): Boolean {
        if(callBack!=PoiHandlingCallbackType.NEW) poiHandlingObservable.accept(PoiHandlingData(callBack, poiSource))
        else poiHandlingTypeNewObservable.accept(PoiHandlingData(callBack, poiSource))
        // With no delegate set, the callback reports false.
        return poiSearchListener?.poiHandling(callBack, poiSource) ?: false
    }

    // announcing received poi notification
    override fun poiNotificationReceived(wpt: Waypoint): Boolean {
        poiNotificationReceivedObservable.accept(wpt)
        return poiSearchListener?.poiNotificationReceived(wpt) ?: false
    }

}
