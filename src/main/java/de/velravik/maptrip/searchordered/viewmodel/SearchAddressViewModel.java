/*
 * Holds the observable state of a staged address search: the active level, a loading flag, the
 * chosen country, a preset waypoint, and a result list and a selected waypoint for each of four
 * levels. Levels are int keys into two maps filled once in the constructor, so city, street, house
 * number and crossroad always map to the same LiveData for the model's life. Setters write through
 * those objects, and all but setLoading use setValue, so they must run on the main thread.
 */
package de.velravik.maptrip.searchordered.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.searchordered.view.SearchLevel;

import java.util.HashMap;
import java.util.List;

public class SearchAddressViewModel extends ViewModel {

  private MutableLiveData<Integer> mActiveSearchLevel;
  private MutableLiveData<Boolean> mIsLoading;
  private MutableLiveData<String> mSelectedCountry;
  private MutableLiveData<Waypoint> mPredefinedWaypoint;
  private HashMap<Integer, MutableLiveData<Waypoint>> mWaypointSelected;
  private HashMap<Integer, MutableLiveData<List<Waypoint>>> mWaypoints;

  public SearchAddressViewModel() {
    mActiveSearchLevel = new MutableLiveData<>();
    mIsLoading = new MutableLiveData<>();
    mPredefinedWaypoint = new MutableLiveData<>();
    mSelectedCountry = new MutableLiveData<>();
    mWaypointSelected = new HashMap<>();
    mWaypoints = new HashMap<>();

    // Country starts as an empty string and the level starts as city, so observers receive a value
    // as soon as they subscribe.
    mSelectedCountry.setValue("");
    mActiveSearchLevel.setValue(SearchLevel.SEARCH_LEVEL_CITY);
    mWaypointSelected.put(SearchLevel.SEARCH_LEVEL_CITY, new MutableLiveData<>());
    mWaypointSelected.put(SearchLevel.SEARCH_LEVEL_STREET, new MutableLiveData<>());
    mWaypointSelected.put(SearchLevel.SEARCH_LEVEL_HOUSENUMBER, new MutableLiveData<>());
    mWaypointSelected.put(SearchLevel.SEARCH_LEVEL_CROSSROAD, new MutableLiveData<>());
    mWaypoints.put(SearchLevel.SEARCH_LEVEL_CITY, new MutableLiveData<>());
    mWaypoints.put(SearchLevel.SEARCH_LEVEL_STREET, new MutableLiveData<>());
    mWaypoints.put(SearchLevel.SEARCH_LEVEL_HOUSENUMBER, new MutableLiveData<>());
    mWaypoints.put(SearchLevel.SEARCH_LEVEL_CROSSROAD, new MutableLiveData<>());
  }

  public LiveData<Integer> getActiveSearchLevel() {
    return mActiveSearchLevel;
  }

  public LiveData<Waypoint> getPredefinedWaypoint() {
    return mPredefinedWaypoint;
  }

  public LiveData<String> getSelectedCountry() {
    return mSelectedCountry;
  }

  /**
   * For a level missing from the map, a new unshared LiveData is returned, so a value set through
   * it reaches no other observer.
   */
  public LiveData<Waypoint> getWaypointSelected(int level) {
    LiveData<Waypoint> data = mWaypointSelected.get(level);
    if (data != null) {
      return data;
    }
    return new MutableLiveData<>();
  }

  public LiveData<List<Waypoint>> getWaypoints(int level) {
    LiveData<List<Waypoint>> data = mWaypoints.get(level);
    if (data != null) {
      return data;
    }
    return new MutableLiveData<>();
  }

  public LiveData<Boolean> isLoading() {
    return mIsLoading;
  }

  public void setActiveSearchLevel(Integer activeSearchLevel) {
    mActiveSearchLevel.setValue(activeSearchLevel);
  }

  public void setLoading(boolean loading) {
    // postValue hands the value to the main thread, so this may be called from a worker thread;
    // several calls before dispatch deliver only the last value.
    mIsLoading.postValue(loading);
  }

  public void setPredefinedWaypoint(Waypoint predefinedWaypoint) {
    mPredefinedWaypoint.setValue(predefinedWaypoint);
  }

  public void setSelectedCountry(@NonNull String selectedISOCountry) {
    mSelectedCountry.setValue(selectedISOCountry);
  }

  /**
   * The cast holds because both branches of getWaypointSelected return a MutableLiveData, and
   * getWaypoints does the same for the list setter below.
   */
  public void setWaypointSelected(int level, @NonNull Waypoint waypointSelected) {
    ((MutableLiveData<Waypoint>) getWaypointSelected(level)).setValue(waypointSelected);
  }

  public void setWaypoints(int level, @NonNull List<Waypoint> waypoints) {
    ((MutableLiveData<List<Waypoint>>) getWaypoints(level)).setValue(waypoints);
  }
}
