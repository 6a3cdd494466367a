/*
 * Created once per subscription by MaptripPreparkRepository.createSearchSingle, which registers it
 * before triggering a search. It reaches the search manager through the repository's
 * package-private field.
 */
package de.velravik.maptrip.prepark.data;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.ApiErrorException;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;

import io.reactivex.SingleEmitter;

/**
 * Passes the first search result or error to the emitter and unregisters itself.
 */
class PreparkSearchListener implements PoiSearcherManagerListener {
    final MaptripPreparkRepository mRepository;
    final SingleEmitter<PoiCategory> mEmitter;

    PreparkSearchListener(MaptripPreparkRepository repository, SingleEmitter<PoiCategory> emitter) {
        mRepository = repository;
        mEmitter = emitter;
    }

    /**
     * Start notifications are ignored; only a result or an error settles the Single.
     */
    @Override
    public void onPoiSearchStarted() {
    }

    @Override
    public void onNewPois(boolean bl, PoiCategory poiCategory) {
        // Unregistering comes before the disposal check, so the listener is removed even when the
        // subscriber has already gone away.
        mRepository.mPreparkSearchManager.removeListener(this);
        if (mEmitter.isDisposed()) {
            return;
        }
        mEmitter.onSuccess(poiCategory);
    }

    @Override
    public void onPoiSearchError(ApiError apiError) {
        mRepository.mPreparkSearchManager.removeListener(this);
        if (mEmitter.isDisposed()) {
            return;
        }
        // The ApiError is wrapped in ApiErrorException because the emitter only accepts a
        // Throwable.
        mEmitter.onError(
                new ApiErrorException(apiError, "Could not search for prepark stations")
        );
    }
}
