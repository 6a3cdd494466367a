/*
 * Repository of itinerary files whose getAll delivers the entries for the given filter settings as
 * one asynchronous result.
 */
package de.velravik.maptrip.itinerary.data;

import android.support.annotation.NonNull;

import de.velravik.maptrip.data.Repository;

import io.reactivex.Single;

import java.util.List;

public interface ItineraryFileRepository extends Repository<ItineraryFile, ItineraryFileParams> {
    Single<List<ItineraryFile>> getAll(@NonNull ItineraryFileParams params);
}
