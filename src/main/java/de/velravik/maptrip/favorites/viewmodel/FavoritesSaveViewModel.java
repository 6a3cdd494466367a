/*
 * Keeps the state of a save-favorite screen in observable holders that survive configuration
 * changes: address, name, selected favorite type, list position, a flag for returning to the map
 * after saving, and a waypoint. Every holder except the waypoint gets a default at construction
 * (empty strings, -1, false), so observers receive a value as soon as they subscribe. Each setter
 * uses setValue, so it must run on the main thread, and active observers see the change before the
 * setter returns. Some getters hand out the mutable holders, so callers can also write those
 * values directly without going through the setters.
 */
package de.velravik.maptrip.favorites.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import de.velravik.android.api.Waypoint;

public class FavoritesSaveViewModel extends ViewModel {

    // live data
    private MutableLiveData<String> mAddressLiveData;
    private MutableLiveData<Boolean> mBackToMapAfterSaveLiveData;

    private MutableLiveData<Integer> mFavPositionLiveData;
    private MutableLiveData<Integer> mFavTypeSelectedLiveData;

    private MutableLiveData<String> mNameLiveData;
    private MutableLiveData<Waypoint> mWaypoint;

    /**
     * The holders are created first and given values afterwards, because setValue needs an
     * existing object to act on.
     */
    public FavoritesSaveViewModel() {
        mAddressLiveData = new MutableLiveData<>();
        mNameLiveData = new MutableLiveData<>();
        mFavTypeSelectedLiveData = new MutableLiveData<>();
        mBackToMapAfterSaveLiveData = new MutableLiveData<>();
        mFavPositionLiveData = new MutableLiveData<>();
        mWaypoint = new MutableLiveData<>();

        mAddressLiveData.setValue("");
        mNameLiveData.setValue("");
        // Starts at -1, which lies outside any zero-based position, as the state before any type
        // has been set.
        mFavTypeSelectedLiveData.setValue(-1);
        mBackToMapAfterSaveLiveData.setValue(false);
        // Also starts at -1, so a consumer cannot mistake the initial state for the first list
        // entry at 0.
        mFavPositionLiveData.setValue(-1);
    }

    public LiveData<String> getAddressLiveData() {
        return mAddressLiveData;
    }

    public LiveData<Boolean> getBackToMapAfterSaveLiveData() {
        return mBackToMapAfterSaveLiveData;
    }

    /**
     * Unlike the address and type getters, this returns the mutable holder, so a caller can change
     * the position without calling the setter.
     */
    public MutableLiveData<Integer> getFavPositionLiveData() {
        return mFavPositionLiveData;
    }

    public LiveData<Integer> getFavTypeSelectedLiveData() {
        return mFavTypeSelectedLiveData;
    }

    public MutableLiveData<String> getNameLiveData() {
        return mNameLiveData;
    }

    /**
     * This holder is given no initial value, so getValue returns null until setWaypoint has been
     * called.
     */
    public MutableLiveData<Waypoint> getWaypoint() {
        return mWaypoint;
    }

    /**
     * setValue throws if it is called off the main thread, and it notifies active observers right
     * away.
     */
    public void setAddressLiveData(String address) {
        this.mAddressLiveData.setValue(address);
    }

    public void setBackToMapAfterSaveLiveData(Boolean backToMapAfterSaveLiveData) {
        mBackToMapAfterSaveLiveData.setValue(backToMapAfterSaveLiveData);
    }

    public void setFavPositionLiveData(Integer favPositionLiveData) {
        mFavPositionLiveData.setValue(favPositionLiveData);
    }

    public void setFavTypeSelectedLiveData(Integer favTypeSelectedLiveData) {
        mFavTypeSelectedLiveData.setValue(favTypeSelectedLiveData);
    }

    public void setNameLiveData(String nameLiveData) {
        this.mNameLiveData.setValue(nameLiveData);
    }

    public void setWaypoint(Waypoint waypoint) {
        this.mWaypoint.setValue(waypoint);
    }
}
