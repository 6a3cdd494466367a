/*
 * Stores a follow-me event through the injected repository.
 */
package de.velravik.maptrip.followmeevent.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository

import io.reactivex.Single

class AddEvent(var repository: FollowMeEventAndRemarkRepository?) : UseCase<FollowMeEvent, Single<FollowMeEvent>> {

    override fun execute(param: FollowMeEvent?): Single<FollowMeEvent> {
        // Throws at once if the repository or event is null; otherwise the Completable from add
        // becomes a Single that emits the passed event.
        return repository!!.add(param!!).toSingle { param }
    }
}
