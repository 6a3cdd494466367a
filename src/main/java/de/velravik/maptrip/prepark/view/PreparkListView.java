/*
 * Defines what the prepark list fragment offers its presenter: the shared and list view models,
 * station clicks, manual-search clicks and sort mode changes as Observables, and a main-thread
 * call to show a station's details.
 */
package de.velravik.maptrip.prepark.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.prepark.viewmodel.PreparkListViewModel;
import de.velravik.maptrip.prepark.viewmodel.PreparkViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface PreparkListView extends TiView {
    /**
     * Sort mode values emitted by onSortModeChange and stored in PreparkListViewModel, which
     * starts at SHOW_FREE.
     */
    int SHOW_FREE = 0;
    int SHOW_ALL = 1;

    @NonNull
    PreparkViewModel getSharedViewModel();

    @NonNull
    PreparkListViewModel getViewModel();

    @CallOnMainThread
    void showPreparkStationDetails(@NonNull Waypoint waypoint);

    @NonNull
    Observable<Waypoint> mOnPreparkStationClick();

    @NonNull
    Observable<Object> getStartManualSearchClickObservable();

    @NonNull
    Observable<Integer> onSortModeChange();
}
