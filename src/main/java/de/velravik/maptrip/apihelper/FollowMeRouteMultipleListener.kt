/*
 * Registers one singleton with FollowMeRoute when it is built, passes each follow-me action and
 * event on to every added listener, then publishes the same data on a relay. Listeners sit in a
 * copy-on-write list, so adding or removing one during a callback does not disturb the loop
 * already running. Each relay keeps only its latest value, which a new subscriber receives at
 * once.
 */
package de.velravik.maptrip.apihelper

import com.jakewharton.rxrelay2.BehaviorRelay
import de.velravik.android.api.FollowMeRoute
import de.velravik.android.api.FollowMeRouteListener
import de.velravik.android.api.enums.FmrActionType
import de.velravik.maptrip.api.followme.FollowMeActionData
import de.velravik.maptrip.api.followme.FollowMeEventData
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FollowMeRouteMultipleListener @Inject constructor() : FollowMeRouteListener {

    private val listeners: CopyOnWriteArrayList<FollowMeRouteListener> = CopyOnWriteArrayList()

    // just the latest value
    val followMeActionObservable: BehaviorRelay<FollowMeActionData> = BehaviorRelay.create()
    val followMeEventObservable: BehaviorRelay<FollowMeEventData> = BehaviorRelay.create()

    init {
        // Registration happens in init, so callbacks can arrive as soon as the instance exists.
        FollowMeRoute.registerFollowMeRouteListener(this)
    }

    fun addListener(listener: FollowMeRouteListener) {
        // Duplicates are ignored, so each listener is called at most once per callback.
        if (listeners.contains(listener)){
            return
        }
        listeners.add(listener)
    }

    fun removeListener(listener: FollowMeRouteListener) {
        listeners.remove(listener)
    }

    override fun followMeAction(actionType: FmrActionType?, eventString: String?): Boolean {
        // Each listener's return value is ignored; forwarding happens before the relay publishes.
        for (listener in listeners) { listener.followMeAction(actionType, eventString) }

        followMeActionObservable.accept(FollowMeActionData(actionType, eventString))

        // Always reports true, whatever the listeners returned.
        return true
    }

    override fun followMeEvent(eventType: Int, eventString: String?): Boolean {
        for (listener in listeners) { listener.followMeEvent(eventType, eventString) }

        followMeEventObservable.accept(FollowMeEventData(eventType, eventString))

        return true
    }
}
