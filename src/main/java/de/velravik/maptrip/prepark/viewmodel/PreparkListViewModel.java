/*
 * Holds the list screen's state in LiveData held by a ViewModel: the stations shown, the selected
 * station and the sort mode. The setters use setValue, so they must run on the main thread, and
 * observers see each change at once. Stations and selection are exposed as read-only LiveData,
 * while the sort mode is handed out as MutableLiveData.
 */
package de.velravik.maptrip.prepark.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.prepark.view.PreparkListView;

import java.util.List;

public class PreparkListViewModel extends ViewModel {

    private final MutableLiveData<List<Waypoint>> mPreparkStations = new MutableLiveData<>();

    private final MutableLiveData<Waypoint> mSelectedPreparkStation = new MutableLiveData<>();

    private final MutableLiveData<Integer> mSortMode = new MutableLiveData<>();

    /**
     * Seeding SHOW_FREE means observers of the sort mode get a value right away instead of
     * nothing.
     */
    public PreparkListViewModel() {
        mSortMode.setValue(PreparkListView.SHOW_FREE);
    }

    public LiveData<List<Waypoint>> getPreparkStations() {
        return mPreparkStations;
    }

    public LiveData<Waypoint> getSelectedPreparkStation() {
        return mSelectedPreparkStation;
    }

    public MutableLiveData<Integer> getSortMode() {
        return mSortMode;
    }

    @MainThread
    public void setPreparkStations(@NonNull List<Waypoint> preparkStations) {
        // An empty list is a valid value meaning no results, but null is rejected before it
        // reaches observers.
        Preconditions.checkNotNull(preparkStations, "Prepark list can be empty but not null!");
        mPreparkStations.setValue(preparkStations);
    }

    @MainThread
    public void setSelectedPreparkStation(@Nullable Waypoint position) {
        mSelectedPreparkStation.setValue(position);
    }

    public void setSortMode(int sortMode) {
        mSortMode.setValue(sortMode);
    }
}
