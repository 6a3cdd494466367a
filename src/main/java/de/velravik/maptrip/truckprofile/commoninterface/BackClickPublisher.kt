/*
 * Exposes a PublishSubject that emits no-argument callbacks to whoever subscribes to it.
 */
package de.velravik.maptrip.truckprofile.commoninterface

import io.reactivex.subjects.PublishSubject

interface BackClickPublisher {
    fun getBackClickPublisher(): PublishSubject<() -> Unit>
}
