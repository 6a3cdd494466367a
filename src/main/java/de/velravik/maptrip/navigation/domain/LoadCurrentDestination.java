/*
 * Use case that fetches the current destination waypoint by running a fixed repository query and
 * handing back the resulting Single.
 */
package de.velravik.maptrip.navigation.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.navigation.data.NavigationRepository;

import io.reactivex.Single;

public class LoadCurrentDestination implements UseCase<Void, Single<Waypoint>> {

    @NonNull
    private final NavigationRepository mNavigationRepository;

    public LoadCurrentDestination(@NonNull NavigationRepository navigationRepository) {
        this.mNavigationRepository = navigationRepository;
    }

    /**
     * The Void argument is ignored, so callers may pass null. Each call asks the repository
     * afresh, and nothing is cached here.
     */
    @Override
    public Single<Waypoint> execute(@Nullable Void aVoid) {
        // 0 queries the current destination
        return mNavigationRepository.executeQuery(NavigationRepository.QUERY_CURRENT_DESTINATION);
    }

}
