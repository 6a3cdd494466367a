package de.velravik.maptrip.history.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;

import java.util.List;

public class HistoryViewModel extends ViewModel {
    private MutableLiveData<Boolean> mIsEditModeEnabled = new MutableLiveData<>();
    private MutableLiveData<List<Waypoint>> mRecentDestinations = new MutableLiveData<>();

    public HistoryViewModel() {
        // setValue runs synchronously, so observers attached right after construction see false at
        // once instead of waiting for a posted value.
        mIsEditModeEnabled.setValue(false);
    }

    /**
     * Set the List of recent Destinations.
     *
     * @param recentDestinations The List of recent Destinations
     */
    public void setRecentDestinations(final List<Waypoint> recentDestinations) {
        // postValue may be called from any thread; observers receive the list later on the main
        // thread, and only the last of several quick posts is delivered.
        mRecentDestinations.postValue(recentDestinations);
    }

    /**
     * Get the List of recent Destinations.
     *
     * @return The List of recent Destinations
     */
    public LiveData<List<Waypoint>> getRecentDestinations() {
        return mRecentDestinations;
    }

    /**
     * Toggle the edit mode.
     */
    public void toggleEditModeEnabled() {
        final Boolean isEnabled = mIsEditModeEnabled.getValue();
        // A missing value counts as disabled, so the first toggle turns edit mode on.
        mIsEditModeEnabled.postValue(isEnabled == null || !isEnabled);
    }

    /**
     * Set the state of the edit mode.
     *
     * @param enabled true, if the edit mode should be enabled, false otherwise
     */
    public void setEditModeEnabled(final boolean enabled) {
        mIsEditModeEnabled.postValue(enabled);
    }

    /**
     * Get a LiveData of the edit mode being enabled.
     *
     * @return the LiveData of the edit mode being enabled
     */
    public LiveData<Boolean> isEditModeEnabled() {
        return mIsEditModeEnabled;
    }

    /**
     * Remove the specified waypoint from the History.
     *
     * @param waypoint the waypoint to be removed from the history
     */
    public void removeHistory(@NonNull Waypoint waypoint) {
        final List<Waypoint> waypointList = mRecentDestinations.getValue();
        if (waypointList != null) {
            // Removes only the first element equal to the waypoint from the list instance held by
            // the LiveData; if none matches, the unchanged list is still reposted.
            waypointList.remove(waypoint);
            mRecentDestinations.postValue(waypointList);
        }
    }
}
