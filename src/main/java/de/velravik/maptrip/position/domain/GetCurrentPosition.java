/*
 * Fetches the current position by handing the current-position query to the injected repository.
 * The input is ignored, so callers may pass null.
 */
package de.velravik.maptrip.position.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Position;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.position.data.PositionRepository;

import io.reactivex.Single;

public class GetCurrentPosition implements UseCase<Void, Single<Position>> {

    @NonNull private final PositionRepository mRepository;

    public GetCurrentPosition(@NonNull PositionRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<Position> execute(@Nullable Void input) {
        return mRepository.executeQuery(PositionRepository.QUERY_CURRENT_POSITION);
    }

}
