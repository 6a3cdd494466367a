/*
 * Use case that fetches the waypoint after the current one by running a fixed repository query and
 * returning the resulting Single.
 */
package de.velravik.maptrip.navigation.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.navigation.data.NavigationRepository;

import io.reactivex.Single;

public class LoadNextDestination implements UseCase<Void, Single<Waypoint>> {

    @NonNull
    private final NavigationRepository mNavigationRepository;

    public LoadNextDestination(@NonNull NavigationRepository navigationRepository) {
        this.mNavigationRepository = navigationRepository;
    }

    /**
     * The Void argument is ignored, so null is fine. Each call goes back to the repository, and no
     * earlier result is reused here.
     */
    @Override
    public Single<Waypoint> execute(@Nullable Void aVoid) {
        // 1 queries the next destination
        return mNavigationRepository.executeQuery(NavigationRepository.QUERY_NEXT_DESTINATION);
    }

}
