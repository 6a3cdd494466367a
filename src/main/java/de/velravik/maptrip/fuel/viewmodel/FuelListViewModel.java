/*
 * Holds the fuel station list screen's state as LiveData: the station list, the selected station
 * and the sort mode, which starts as FuelListView.SORT_NAME. Views observe the getters and call
 * the setters to push new values. The list and the sort mode are set synchronously with setValue,
 * while the selection is posted.
 */
package de.velravik.maptrip.fuel.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.fuel.view.FuelListView;

import java.util.List;

public class FuelListViewModel extends ViewModel {
    private final MutableLiveData<List<Waypoint>> mFuelStations = new MutableLiveData<>();
    private final MutableLiveData<Waypoint> mSelectedFuelStation = new MutableLiveData<>();
    private final MutableLiveData<Integer> mSortMode = new MutableLiveData<>();

    public FuelListViewModel() {
        mSortMode.setValue(FuelListView.SORT_NAME);
    }

    public LiveData<List<Waypoint>> getFuelStations() {
        return mFuelStations;
    }

    public LiveData<Waypoint> getSelectedFuelStation() {
        return mSelectedFuelStation;
    }

    /**
     * Unlike the other getters, this returns the MutableLiveData itself, so any caller can also
     * write the sort mode directly.
     */
    public MutableLiveData<Integer> getSortMode() {
        return mSortMode;
    }

    @MainThread
    public void setFuelStations(@NonNull List<Waypoint> fuelStations) {
        Preconditions.checkNotNull(fuelStations, "Fuel list can be empty but not null!");
        mFuelStations.setValue(fuelStations);
    }

    @WorkerThread
    public void setSelectedFuelStation(@Nullable Waypoint selectedFuelStation) {
        // postValue hands the value over to the main thread. If several values are posted before
        // it runs, observers receive only the last one. Passing null clears the selection.
        mSelectedFuelStation.postValue(selectedFuelStation);
    }

    public void setSortMode(int sortMode) {
        mSortMode.setValue(sortMode);
    }
}
