/*
 * Delegates to the repository's saveToXml and returns its Single Boolean unchanged; the Void
 * parameter is ignored.
 */
package de.velravik.maptrip.followmeevent.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository

import io.reactivex.Single

class SaveToXML(var repository: FollowMeEventAndRemarkRepository) : UseCase<Void, Single<Boolean>> {

    override fun execute(param: Void?): Single<Boolean> {
        return repository.saveToXml()
    }
}
