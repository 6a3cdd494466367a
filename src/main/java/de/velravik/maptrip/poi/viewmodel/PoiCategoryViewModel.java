/*
 * Holds the state of a POI category screen as LiveData that observers read through the getters and
 * writers change through the setters. The setters differ in how they deliver values, so callers
 * must respect each one's threading.
 */
package de.velravik.maptrip.poi.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;

import java.util.List;

public class PoiCategoryViewModel extends ViewModel {

    @NonNull
    private final MutableLiveData<Integer> mListMode = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<List<PoiCategory>> mPoiCategories = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<PoiCategory> mSelectedPoiCategory = new MutableLiveData<>();

    @NonNull
    public LiveData<Integer> getListMode() {
        return mListMode;
    }

    @NonNull
    public LiveData<List<PoiCategory>> getPoiCategories() {
        return mPoiCategories;
    }

    @NonNull
    public LiveData<PoiCategory> getSelectedPoiCategory() {
        return mSelectedPoiCategory;
    }

    public void setListMode(int listMode) {
        // setValue notifies observers at once and must run on the main thread, unlike the two
        // posting setters below.
        mListMode.setValue(listMode);
    }

    public void setPoiCategories(@NonNull List<PoiCategory> poiCategories) {
        // postValue may be called from any thread; if several posts arrive before the main thread
        // dispatches, observers see only the last one.
        mPoiCategories.postValue(poiCategories);
    }

    public void setSelectedPoiCategory(@NonNull PoiCategory mSelectedPoiCategory) {
        this.mSelectedPoiCategory.postValue(mSelectedPoiCategory);
    }
}
