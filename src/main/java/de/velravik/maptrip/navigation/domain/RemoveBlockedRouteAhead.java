/*
 * Use case that asks the navigation repository to lift a route block set ahead and returns the
 * repository's Completable unchanged.
 */
package de.velravik.maptrip.navigation.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.navigation.data.NavigationRepository;

import io.reactivex.Completable;

public class RemoveBlockedRouteAhead implements UseCase<Void, Completable> {

    @NonNull
    private final NavigationRepository mNavigationRepository;

    public RemoveBlockedRouteAhead(@NonNull NavigationRepository navigationRepository) {
        mNavigationRepository = navigationRepository;
    }

    /**
     * Takes no input, and the Void argument is ignored. manual receives null where BlockRouteAhead
     * passes its meters value.
     */
    @Override
    public Completable execute(@Nullable Void aVoid) {
        // -2 selects the "remove blocked route" action
        return mNavigationRepository.manual(-2, null);
    }

}
