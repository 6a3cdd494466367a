/*
 * Holds the observable state of an itinerary list screen: a loading flag, dialog progress,
 * follow-me sync mode, the list of itinerary files and the list mode. Every setter uses postValue,
 * so it can be called from any thread, and observers get the value later on the main thread. If
 * several values are posted before that happens, only the last one is delivered. The getters
 * expose these values only as read-only LiveData.
 */
package de.velravik.maptrip.itinerary.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.view.ItineraryManagerView;

import java.util.List;

public class ItineraryManagerViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mLoading = new MutableLiveData<>();
    private MutableLiveData<Integer> mDialogProgress = new MutableLiveData<>();
    private MutableLiveData<Integer> mFollowMeSyncMode = new MutableLiveData<>();
    private MutableLiveData<List<ItineraryFile>> mItineraryFiles = new MutableLiveData<>();
    private MutableLiveData<Integer> mListMode = new MutableLiveData<>();

    public ItineraryManagerViewModel() {
        super();
        mItineraryFiles = new MutableLiveData<>();
        mListMode = new MutableLiveData<>();
        mDialogProgress = new MutableLiveData<>();
        // The mode is posted, not set, so getListMode().getValue() stays null until the main
        // thread runs the posted task, even right after construction.
        setListMode(ItineraryManagerView.LIST_MODE_NONE);
    }

    // region Getters

    public LiveData<Integer> getDialogProgress() {
        return mDialogProgress;
    }

    public LiveData<Integer> getFollowMeSyncMode() {
        return mFollowMeSyncMode;
    }

    public LiveData<List<ItineraryFile>> getItineraryFiles() {
        return mItineraryFiles;
    }

    public LiveData<Integer> getListMode() {
        return mListMode;
    }

    public LiveData<Boolean> getLoading() {
        return mLoading;
    }

    // endregion

    // region Setter

    public void setDialogProgress(Integer iProgress) {
        // With postValue, posting 10 and then 20 in quick succession may deliver only 20 to
        // observers. Code that needs every step must not rely on seeing intermediate values.
        mDialogProgress.postValue(iProgress);
    }

    public void setFollowMeSyncMode(Integer iMode) {
        mFollowMeSyncMode.postValue(iMode);
    }

    public void setItineraryFiles(List<ItineraryFile> files) {
        mItineraryFiles.postValue(files);
    }

    public void setListMode(Integer iMode) {
        mListMode.postValue(iMode);
    }

    public void setLoading(boolean loading) {
        mLoading.postValue(loading);
    }

    // endregion
}
