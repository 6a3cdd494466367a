/*
 * Keeps the inputs, progress flag and results of a POI list search as LiveData so that views can
 * observe them. Each value sits in a private MutableLiveData that is exposed read-only by a getter
 * and changed only through its matching setter. Most setters post from worker threads, so a read
 * straight after a set may still return the old value until the main thread dispatches it. The
 * search origin is the one value that is set synchronously.
 */
package de.velravik.maptrip.poi.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class PoiListViewModel extends ViewModel {

    @NonNull
    private final MutableLiveData<Position> mCurrentPosition = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<Boolean> mLoading = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<String> mNameFiler = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<List<PoiCategory>> mPoiCategoriesFilter = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<Integer> mSearchMode = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<Waypoint> mSearchOrigin = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<List<Waypoint>> mSearchResults = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<String> mTitle = new MutableLiveData<>();

    @NonNull
    public LiveData<Position> getCurrentPosition() {
        return mCurrentPosition;
    }

    @NonNull
    public LiveData<Boolean> getLoading() {
        return mLoading;
    }

    @NonNull
    public LiveData<String> getNameFiler() {
        return mNameFiler;
    }

    @NonNull
    public LiveData<List<PoiCategory>> getPoiCategoriesFilter() {
        return mPoiCategoriesFilter;
    }

    public LiveData<Integer> getSearchMode() {
        return mSearchMode;
    }

    @NonNull
    public LiveData<Waypoint> getSearchOrigin() {
        return mSearchOrigin;
    }

    @NonNull
    public LiveData<List<Waypoint>> getSearchResults() {
        return mSearchResults;
    }

    @NonNull
    public LiveData<String> getTitle() {
        return mTitle;
    }

    @WorkerThread
    public void setCurrentLocation(@NonNull final Position position) {
        mCurrentPosition.postValue(position);
    }

    @WorkerThread
    public void setLoading(boolean loading) {
        mLoading.postValue(loading);
    }

    @WorkerThread
    public void setNameFiler(@Nullable String nameFilter) {
        mNameFiler.postValue(nameFilter);
    }

    @WorkerThread
    public void setPoiCategoriesFilter(@Nullable final PoiCategory poiCategory) {
        // Wraps the single category in a new one-element list so observers get the same list shape
        // as from setPoiCategoriesFilters; a null argument yields a list holding null, not a null
        // value.
        ArrayList<PoiCategory> categories = new ArrayList<>();
        categories.add(poiCategory);

        mPoiCategoriesFilter.postValue(categories);
    }

    @WorkerThread
    public void setPoiCategoriesFilters(@Nullable final List<PoiCategory> poiCategories) {
        // Posts the caller's list or null as given, so observers must handle a null filter here.
        mPoiCategoriesFilter.postValue(poiCategories);
    }

    @WorkerThread
    public void setSearchMode(final int mode) {
        mSearchMode.postValue(mode);
    }

    @MainThread
    public void setSearchOrigin(@Nullable final Waypoint waypoint) {
        // Uses setValue, so the caller must be on the main thread and observers are notified
        // synchronously; a getValue right after already returns the new origin.
        mSearchOrigin.setValue(waypoint);
    }

    public void setSearchResults(@NonNull final List<Waypoint> poiList) {
        // Carries no thread annotation and posts, so it works from main or worker callers; only
        // the last of several quick posts reaches observers.
        mSearchResults.postValue(poiList);
    }

    @WorkerThread
    public void setTitle(@NonNull final String title) {
        mTitle.postValue(title);
    }
}
