/*
 * Passes the deletion of an ItineraryFile to the repository and returns its Completable unchanged,
 * so threading and error behaviour are the repository's.
 */
package de.velravik.maptrip.itinerary.domain.manager;

import android.support.annotation.NonNull;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;

import io.reactivex.Completable;

/**
 * @brief Delete a tour via the repository.
 */
public class DeleteTour implements UseCase<ItineraryFile, Completable> {
    @NonNull
    private ItineraryFileRepository mRepository;

    public DeleteTour(final ItineraryFileRepository repository) {
        mRepository = repository;
    }

    @Override
    public Completable execute(@NonNull ItineraryFile param) {
        return mRepository.delete(param);
    }
}
