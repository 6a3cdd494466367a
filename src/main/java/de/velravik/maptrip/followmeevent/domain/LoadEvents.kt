/*
 * Loads the repository's follow-me events as a Single list by returning its all property; the Void
 * parameter is ignored.
 */
package de.velravik.maptrip.followmeevent.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository

import io.reactivex.Single

class LoadEvents(var repository: FollowMeEventAndRemarkRepository) : UseCase<Void, Single<List<FollowMeEvent>>> {

    override fun execute(param: Void?): Single<List<FollowMeEvent>> {
        return repository.all
    }
}
