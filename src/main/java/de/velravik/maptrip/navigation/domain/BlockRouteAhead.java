/*
 * Use case that asks the navigation repository to block the route ahead for a given distance and
 * returns the repository's Completable unchanged.
 */
package de.velravik.maptrip.navigation.domain;

import android.support.annotation.NonNull;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.navigation.data.NavigationRepository;

import io.reactivex.Completable;

public class BlockRouteAhead implements UseCase<Integer, Completable> {

    @NonNull
    private final NavigationRepository mNavigationRepository;

    public BlockRouteAhead(@NonNull NavigationRepository navigationRepository) {
        mNavigationRepository = navigationRepository;
    }

    /**
     * The meters value is passed on unchecked as the second argument to manual.
     */
    @Override
    public Completable execute(@NonNull Integer meters) {
        // -1 selects the "block route ahead" action
        return mNavigationRepository.manual(-1, meters);
    }

}
