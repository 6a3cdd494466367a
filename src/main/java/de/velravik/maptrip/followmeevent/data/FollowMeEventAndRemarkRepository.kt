/*
 * Wraps calls on a FollowMeEventAndRemarkManager in RxJava types, giving deferred add, delete,
 * list and save-to-XML operations; implementers only supply the manager.
 */
package de.velravik.maptrip.followmeevent.data

import de.velravik.maptrip.data.Repository
import de.velravik.maptrip.followme.FollowMeEvent
import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager

import io.reactivex.Completable
import io.reactivex.Single

interface FollowMeEventAndRemarkRepository : Repository<FollowMeEvent, Int> {

    val fMMInstance: FollowMeEventAndRemarkManager

    /**
     * Each call reaches the manager only on subscription; toCompletable drops the manager's return
     * value, keeping success or error.
     */
    override fun add(t: FollowMeEvent): Completable =
            Single.fromCallable { fMMInstance.addEvent(t) }.toCompletable()

    fun deleteEvent(t: FollowMeEvent): Completable =
            Single.fromCallable { fMMInstance.deleteEvent(t) }.toCompletable()

    override fun getAll(): Single<List<FollowMeEvent>> {
        return Single.fromCallable { fMMInstance.getEvents() }
    }

    fun saveToXml(): Single<Boolean> {
        return Single.fromCallable { fMMInstance.saveToXML() }
    }
}
