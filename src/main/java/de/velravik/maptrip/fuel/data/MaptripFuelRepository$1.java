/*
 * Turns search-manager callbacks into one outcome for an RxJava SingleEmitter: the first new-POI
 * batch or search error ends the Single. Both paths unregister the listener before anything else,
 * so later callbacks never reach it, and they drop the outcome when the subscriber has already
 * disposed.
 */
package de.velravik.maptrip.fuel.data;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.ApiErrorException;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;

import io.reactivex.SingleEmitter;

class MaptripFuelRepository$1 implements PoiSearcherManagerListener {
    final MaptripFuelRepository repository;
    final SingleEmitter emitter;

    MaptripFuelRepository$1(MaptripFuelRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onNewPois(boolean isStillSearching, PoiCategory result) {
        this.repository.mFuelStationSearchManager.removeListener(this);
        if (this.emitter.isDisposed()) {
            return;
        }
        // Emits even while isStillSearching is true, so the first batch completes the Single.
        this.emitter.onSuccess(result);
    }

    @Override
    public void onPoiSearchStarted() {
    }

    @Override
    public void onPoiSearchError(ApiError apiError) {
        this.repository.mFuelStationSearchManager.removeListener(this);
        if (this.emitter.isDisposed()) {
            return;
        }
        this.emitter.onError(new ApiErrorException(apiError, "Could not search for fuel stations"));
    }
}
