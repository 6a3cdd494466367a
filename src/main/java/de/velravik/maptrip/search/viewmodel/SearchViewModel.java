/*
 * Holds the state the search screens share as LiveData: the fragment shown, the focused and
 * selected waypoints, the loading flag, the result list and the map view bounds. Screens observe
 * the read-only getters and change state through the setters. Every setter except setSearchResults
 * posts its value, so those setters may be called from any thread.
 */
package de.velravik.maptrip.search.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.Nullable;

import de.velravik.android.api.Polygon;
import de.velravik.android.api.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewmodel for search fragments.
 */
public class SearchViewModel extends ViewModel {

    private final MutableLiveData<Polygon> mViewBounds = new MutableLiveData<>();
    private MutableLiveData<Integer> mDisplayedFragment = new MutableLiveData<>();
    private MutableLiveData<Waypoint> mFocusedWaypoint = new MutableLiveData<>();
    private MutableLiveData<Boolean> mLoading = new MutableLiveData<>();
    private MutableLiveData<List<Waypoint>> mSearchResults = new MutableLiveData<>();
    private MutableLiveData<Waypoint> mSelectedSearchResult = new MutableLiveData<>();

    public SearchViewModel() {
        // Seeds the result list so observers get an empty list, not nothing, before the first
        // search; the other values start unset.
        mSearchResults.setValue(new ArrayList<>());
    }

    public LiveData<Integer> getDisplayedFragment() {
        return mDisplayedFragment;
    }

    public LiveData<Waypoint> getFocusedWaypoint() {
        return mFocusedWaypoint;
    }

    public LiveData<List<Waypoint>> getSearchResults() {
        return mSearchResults;
    }

    public LiveData<Waypoint> getSelectedSearchResult() {
        return mSelectedSearchResult;
    }

    public LiveData<Polygon> getViewBounds() {
        return mViewBounds;
    }

    public LiveData<Boolean> isLoading() {
        return mLoading;
    }

    public void setDisplayedFragment(int displayedFragment) {
        // postValue hands the value to the main thread later, so getValue() right after can still
        // return the old value, and rapid calls may collapse into the last one.
        mDisplayedFragment.postValue(displayedFragment);
    }

    public void setFocusedWaypoint(Waypoint waypoint) {
        mFocusedWaypoint.postValue(waypoint);
    }

    public void setLoading(boolean loading) {
        mLoading.postValue(loading);
    }

    public void setSearchResults(List<Waypoint> searchResults) {
        // Unlike the other setters this uses setValue, which must run on the main thread and
        // notifies observers at once.
        mSearchResults.setValue(searchResults);
    }

    public void setSelectedSearchResult(@Nullable Waypoint waypoint) {
        mSelectedSearchResult.postValue(waypoint);
    }

    public void setViewBounds(@Nullable Polygon polygon) {
        mViewBounds.postValue(polygon);
    }
}
