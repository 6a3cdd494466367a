/*
 * Keeps the favorites list, an edit-mode flag and a list edit mode for a favorites screen as
 * observable values. Every update goes through postValue, so it may come from any thread, but the
 * stored value changes only later on the main thread; a getValue right after a setter can still
 * return the old value. removeFavorite and toggleEditModeEnabled both read the current value and
 * then post a new one, so two quick calls can both start from the same value.
 */
package de.velravik.maptrip.favorites.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.favorites.view.FavoritesView;

import java.util.List;

public class FavoritesViewModel extends ViewModel {

    // live data
    private MutableLiveData<List<Waypoint>> mFavoritesLiveData;
    private MutableLiveData<Boolean> mIsEditModeEnabled;
    private MutableLiveData<Integer> mListEditMode;

    public FavoritesViewModel() {
        mFavoritesLiveData = new MutableLiveData<>();
        mListEditMode = new MutableLiveData<>();

        // Starts in the view's MODE_NONE, so observers have a defined mode before any edit action.
        mListEditMode.setValue(FavoritesView.MODE_NONE);
        mIsEditModeEnabled = new MutableLiveData<>();
        // Edit mode starts off; the favorites list is given no start value and stays null until
        // setFavorites has posted one.
        mIsEditModeEnabled.setValue(false);
    }

    public LiveData<List<Waypoint>> getFavorites() {
        return mFavoritesLiveData;
    }

    public LiveData<Integer> getListEditMode() {
        return mListEditMode;
    }

    public LiveData<Boolean> isEditModeEnabled() {
        return mIsEditModeEnabled;
    }

    /**
     * The list's remove deletes the first element equal to the waypoint, and it works on the same
     * list instance that observers already hold. The list is then posted again so they are
     * notified. If no list has been set yet, nothing happens.
     */
    public void removeFavorite(@NonNull Waypoint waypoint) {
        List<Waypoint> waypoints = mFavoritesLiveData.getValue();
        if (waypoints != null) {
            waypoints.remove(waypoint);
            mFavoritesLiveData.postValue(waypoints);
        }
    }

    public void setEditModeEnabled(boolean enable) {
        mIsEditModeEnabled.postValue(enable);
    }

    public void setFavorites(List<Waypoint> favorites) {
        mFavoritesLiveData.postValue(favorites);
    }

    public void setListEditMode(int recyclerEditMode) {
        mListEditMode.postValue(recyclerEditMode);
    }

    public void toggleEditModeEnabled() {
        Boolean mIsEditModeEnabled = this.mIsEditModeEnabled.getValue();
        // A missing value counts as false, so the first toggle on an unset flag turns edit mode
        // on: null gives true, true gives false.
        mIsEditModeEnabled = (mIsEditModeEnabled == null || !mIsEditModeEnabled);
        this.mIsEditModeEnabled.postValue(mIsEditModeEnabled);
    }
}
