package de.velravik.maptrip.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A use case that takes an optional parameter and produces a non-null result.
 */
public interface UseCase<PARAM, RESULT> {

    /**
     * Implementations must accept null params and must never return null.
     */
    @NonNull
    RESULT execute(@Nullable PARAM params);
}
