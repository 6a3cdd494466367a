/*
 * Holds the fuel search screen's state as LiveData: the current position, the found stations, fuel
 * type changes, a loading flag and the search mode, which starts as AROUND_OWN_POSITION. Every
 * setter uses postValue, so background work can publish results that observers then receive on the
 * main thread.
 */
package de.velravik.maptrip.fuel.viewmodel;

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

public class FuelViewModel extends ViewModel {
    private final MutableLiveData<Position> mCurrentPosition = new MutableLiveData<>();
    private final MutableLiveData<List<Waypoint>> mFuelStations = new MutableLiveData<>();
    private final MutableLiveData<FuelTypeChangedData> mFuelTypeChangedData =
        new MutableLiveData<>();
    private final MutableLiveData<Boolean> mLoading = new MutableLiveData<>();
    private final MutableLiveData<SearchPoiEnum> mSearchMode = new MutableLiveData<>();

    public FuelViewModel() {
        // setValue makes the default visible at once, so the first observer gets it before any
        // posted change; this requires the ViewModel to be created on the main thread.
        mSearchMode.setValue(SearchPoiEnum.AROUND_OWN_POSITION);
    }

    public LiveData<Position> getCurrentPosition() {
        return mCurrentPosition;
    }

    public LiveData<List<Waypoint>> getFuelStations() {
        return mFuelStations;
    }

    public LiveData<Boolean> getLoading() {
        return mLoading;
    }

    public LiveData<SearchPoiEnum> getSearchMode() {
        return mSearchMode;
    }

    /**
     * Named like an event source rather than a getter; it emits each FuelTypeChangedData that is
     * passed to updateFuelType.
     */
    public LiveData<FuelTypeChangedData> onFuelTypeChanged() {
        return mFuelTypeChangedData;
    }

    @WorkerThread
    public void setCurrentPosition(Position position) {
        mCurrentPosition.postValue(position);
    }

    @WorkerThread
    public void setFuelStations(@NonNull List<Waypoint> fuelStations) {
        Preconditions.checkNotNull(fuelStations, "Fuel list can be empty but not null!");
        // postValue coalesces updates. When two lists are posted before the main thread handles
        // the first, observers see only the second one.
        mFuelStations.postValue(fuelStations);
    }

    @WorkerThread
    public void setLoading(boolean isLoading) {
        mLoading.postValue(isLoading);
    }

    @WorkerThread
    public void setSearchMode(@NonNull SearchPoiEnum searchMode) {
        mSearchMode.postValue(searchMode);
    }

    @WorkerThread
    public void updateFuelType(FuelTypeChangedData fuelTypeChangedData) {
        mFuelTypeChangedData.postValue(fuelTypeChangedData);
    }
}
