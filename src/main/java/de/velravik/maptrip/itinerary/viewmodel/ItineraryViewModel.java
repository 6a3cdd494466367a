/*
 * Holds the observable state of a single itinerary screen: edit mode, the itinerary file and its
 * name, show mode, a waypoint waiting to be added, and the waypoint list. Setters that call
 * setValue must run on the main thread and notify observers at once. Setters that call postValue
 * may run on any thread and deliver later. Edit mode keeps a shadow copy under a lock, so that
 * toggling builds on the latest request rather than on the last delivered value.
 */
package de.velravik.maptrip.itinerary.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.itinerary.data.ItineraryFile;

import java.util.List;

public class ItineraryViewModel extends ViewModel {

    private MutableLiveData<Boolean> mIsEditModeEnabled = new MutableLiveData<>();
    // Latest requested edit mode, including values posted but not yet delivered. Guarded by this.
    private Boolean mRequestedEditMode;
    private MutableLiveData<ItineraryFile> mItineraryFile = new MutableLiveData<>();
    private MutableLiveData<String> mItineraryName = new MutableLiveData<>();
    private MutableLiveData<Integer> mShowMode = new MutableLiveData<>();

    private MutableLiveData<Waypoint> mWaypointToAdd = new MutableLiveData<>();
    private MutableLiveData<List<Waypoint>> mWaypoints = new MutableLiveData<>();

    public LiveData<ItineraryFile> getItineraryFile() {
        return mItineraryFile;
    }

    public LiveData<String> getItineraryName() {
        return mItineraryName;
    }

    public LiveData<Integer> getShowMode() {
        return mShowMode;
    }

    /**
     * Unlike the other getters, this returns the mutable type, so callers can also write the
     * waypoint directly.
     */
    public MutableLiveData<Waypoint> getWaypointToAdd() {
        return mWaypointToAdd;
    }

    public LiveData<List<Waypoint>> getWaypoints() {
        return mWaypoints;
    }

    public LiveData<Boolean> isEditModeEnabled() {
        return mIsEditModeEnabled;
    }


    public void setEditModeEnabled(boolean enabled) {
        // This takes the same lock as toggleEditModeEnabled, so a toggle always builds on the
        // latest explicit set and never on a value that was about to be replaced.
        synchronized (this) {
            mRequestedEditMode = enabled;
            mIsEditModeEnabled.postValue(enabled);
        }
    }

    public void setItineraryFile(@NonNull ItineraryFile file) {
        // setValue throws if called off the main thread. In return, observers see the new file
        // before this method returns.
        mItineraryFile.setValue(file);
    }

    public void setItineraryName(@NonNull String value) {
        mItineraryName.postValue(value);
    }

    public void setShowMode(@NonNull Integer value) {
        // setValue, like setItineraryFile, so this must be called on the main thread.
        mShowMode.setValue(value);
    }

    public void setWaypointToAdd(@NonNull Waypoint waypoint) {
        mWaypointToAdd.setValue(waypoint);
    }

    public void setWaypoints(List<Waypoint> waypoints) {
        mWaypoints.postValue(waypoints);
    }

    public void toggleEditModeEnabled() {
        synchronized (this) {
            // This reads the shadow field and not mIsEditModeEnabled.getValue(), because a posted
            // value may not be delivered yet. Otherwise two quick toggles starting from false
            // would both read false and both post true.
            final Boolean enabled = mRequestedEditMode;
            // A null value counts as disabled. The first toggle therefore yields true, the next
            // one false, and so on.
            mRequestedEditMode = enabled == null || !enabled;
            mIsEditModeEnabled.postValue(mRequestedEditMode);
        }
    }
}
