/*
 * Holds state shared by the prepark screen: current position, loading flag, found stations and
 * search mode. Every setter uses postValue, so it can be called from a worker thread. The value
 * reaches observers later on the main thread. If several posts arrive before that runs, observers
 * get only the last one.
 */
package de.velravik.maptrip.prepark.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.enums.SearchPoiEnum;

import java.util.List;

public class PreparkViewModel extends ViewModel {

    private final MutableLiveData<Position> mCurrentPosition = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mLoading = new MutableLiveData<>();

    private final MutableLiveData<List<Waypoint>> mPreparkStations = new MutableLiveData<>();

    private final MutableLiveData<SearchPoiEnum> mSearchMode = new MutableLiveData<>();

    public PreparkViewModel() {
        // setValue makes AROUND_OWN_POSITION readable at once, whereas postValue would leave
        // getValue returning null until the main thread processes the post.
        mSearchMode.setValue(SearchPoiEnum.AROUND_OWN_POSITION);
    }

    public LiveData<Position> getCurrentPosition() {
        return mCurrentPosition;
    }

    public LiveData<Boolean> getLoading() {
        return mLoading;
    }

    public LiveData<List<Waypoint>> getPreparkStations() {
        return mPreparkStations;
    }

    public LiveData<SearchPoiEnum> getSearchMode() {
        return mSearchMode;
    }

    @WorkerThread
    public void setCurrentPosition(Position position) {
        mCurrentPosition.postValue(position);
    }

    @WorkerThread
    public void setLoading(boolean loading) {
        mLoading.postValue(loading);
    }

    @WorkerThread
    public void setPreparkStations(@NonNull List<Waypoint> preparkStations) {
        // Null is refused on the calling worker thread, so the fault shows where it is made and
        // not later inside an observer.
        Preconditions.checkNotNull(preparkStations, "Prepark list can be empty but not null!");
        mPreparkStations.postValue(preparkStations);
    }

    @WorkerThread
    public void setSearchMode(@NonNull SearchPoiEnum searchMode) {
        mSearchMode.postValue(searchMode);
    }
}
