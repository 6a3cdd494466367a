/*
 * Wraps the callback-based geocoder lookups as RxJava Singles. Each list method builds a Single
 * whose subscribe handler passes a new geocoder task, together with a one-off TaskListener, to the
 * shared multipleTaskListener. When that task finishes, the listener either emits the task's
 * result or fails with a RuntimeException naming the method and the return code.
 * listCompleteAddress chains three of these lookups, feeding the first hit of each step into the
 * next.
 */
package de.velravik.maptrip.api

import de.velravik.android.api.BaseTask
import de.velravik.android.api.Geocoder
import de.velravik.android.api.Task
import de.velravik.android.api.TaskListener
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.ApiError
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener
import io.reactivex.Single

/**
 * Provides a rx-java interface for map-trip's geocoder
 */
class RxGeocoder(val multipleTaskListener: GeocoderMultipleTaskListener) {
    /**
     * Each subscription runs the create block again, so subscribing twice issues two listCities
     * requests; the Single emits only once, from taskFinished.
     */
    fun listCities(city: String, country: String): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->
            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    // The cast is unchecked because of type erasure; the listener assumes the
                    // finished task is the one handed to addTask below, whose result is an
                    // Iterable of Waypoint.
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    // Only ApiError.OK counts as success, and an OK task with an empty result
                    // still succeeds with an empty Iterable; any other code becomes an error whose
                    // message carries that code.
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listCities error $returnValue"))
                    }
                }

                // Progress updates are ignored, so the Single produces no intermediate values.
                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listCities(city, country))
        }
    }

    /**
     * Same pattern as listCities, but backed by the geocoder's combined city-or-postcode search.
     */
    fun listCitiesOrPostcodes(city: String, country: String): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->

            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listCitiesOrPostcodes error $returnValue"))
                    }
                }

                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listCitiesOrPostCodes(city, country))
        }
    }

    fun listPostcodes(postcode: String, country: String): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->
            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listPostcodes error $returnValue"))
                    }
                }

                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listPostCodes(postcode, country))
        }
    }

    /**
     * index is expected to be a previous result's iterationIndex, as listCompleteAddress passes
     * the first city found.
     */
    fun listStreets(index: Int, street: String): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->
            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listStreets error $returnValue"))
                    }
                }

                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listStreets(index, street))
        }
    }

    /**
     * In listCompleteAddress, index is the iterationIndex of the first street found.
     */
    fun listHousenumbers(index: Int, housenumber: String): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->
            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listHousenumbers error $returnValue"))
                    }
                }

                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listHouseNumbers(index, housenumber))
        }
    }

    /**
     * Uses a Waypoint as the search pattern instead of separate strings; error handling matches
     * the other lookups.
     */
    fun listAddress(searchpattern: Waypoint): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->
            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listAddress error $returnValue"))
                    }
                }

                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listAddress(searchpattern))
        }
    }

    fun listAddressExpression(expression: String, country: String): Single<Iterable<Waypoint>> {
        return Single.create<Iterable<Waypoint>> { e ->
            multipleTaskListener.addTask(object : TaskListener {
                override fun taskFinished(task: BaseTask?) {
                    val citiesTask = (task as Task<Iterable<Waypoint>>)
                    val returnValue = citiesTask.returnValue
                    if (returnValue === ApiError.OK) {
                        e.onSuccess(citiesTask.result)
                    } else {
                        e.onError(RuntimeException("listAddressExpression error $returnValue"))
                    }
                }

                override fun taskProgress(task: BaseTask?) {}
            }, Geocoder.listAddressExpression(expression, country))
        }
    }

    /**
     * Runs three lookups strictly in sequence: the street search starts only after the city Single
     * succeeds, and the house number search only after the street one. Each step keeps just the
     * first element. If a step returns an empty Iterable, next() throws NoSuchElementException,
     * which map turns into an error for the returned Single, as happens with any error from an
     * earlier step. Note that country is the first parameter here but the second in listCities.
     */
    fun listCompleteAddress(country: String, city: String, street: String, housenumber: String): Single<Waypoint> {
        return listCities(city, country)
                .map { iter -> iter.iterator().next() }
                .flatMap { it -> listStreets(it.iterationIndex, street) }
                .map { iter -> iter.iterator().next() }
                .flatMap { it -> listHousenumbers(it.iterationIndex, housenumber) }
                .map { iter -> iter.iterator().next() }
    }
}
