/*
 * Removes a follow-me event by handing it to the repository's deleteEvent.
 */
package de.velravik.maptrip.followmeevent.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository

import io.reactivex.Completable

class DeleteEvent(var repository: FollowMeEventAndRemarkRepository?) : UseCase<FollowMeEvent, Completable> {

    override fun execute(param: FollowMeEvent?): Completable {
        // Throws at once, before any subscription, if the repository or event is null.
        return repository!!.deleteEvent(param!!)
    }
}
