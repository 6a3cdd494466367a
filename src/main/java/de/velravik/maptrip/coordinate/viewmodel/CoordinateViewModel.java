/*
 * Holds the coordinate form's state as four LiveData values: two coordinate strings and two
 * hemisphere flags. Getters return each value typed as read-only LiveData, while the setters write
 * through setValue, which the Android architecture library requires on the main thread. Values
 * start as empty strings and true for both flags, so an observer sees a defined value from its
 * first subscription.
 */
package de.velravik.maptrip.coordinate.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

public class CoordinateViewModel extends ViewModel {

    private MutableLiveData<String> mCoordinateX;
    private MutableLiveData<String> mCoordinateY;

    private MutableLiveData<Boolean> mIsEast;
    private MutableLiveData<Boolean> mIsNorth;

    public CoordinateViewModel() {
        mCoordinateX = new MutableLiveData<>();
        mCoordinateY = new MutableLiveData<>();
        mIsEast = new MutableLiveData<>();
        mIsNorth = new MutableLiveData<>();

        mCoordinateX.setValue("");
        mCoordinateY.setValue("");

        // Both flags start true, so a new form reads as east and north until a setter changes
        // them.
        mIsEast.setValue(true);
        mIsNorth.setValue(true);
    }

    public LiveData<String> getCoordinateX() {
        return mCoordinateX;
    }

    public LiveData<String> getCoordinateY() {
        return mCoordinateY;
    }

    public LiveData<Boolean> getIsEast() {
        return mIsEast;
    }

    public LiveData<Boolean> getIsNorth() {
        return mIsNorth;
    }

    public void setCoordinateX(@NonNull final String coordinateX) {
        mCoordinateX.setValue(coordinateX);
    }

    public void setCoordinateY(@NonNull final String coordinateY) {
        mCoordinateY.setValue(coordinateY);
    }

    public void setIsEast(@NonNull final Boolean isEast) {
        mIsEast.setValue(isEast);
    }

    public void setIsNorth(@NonNull final Boolean isNorth) {
        mIsNorth.setValue(isNorth);
    }
}
