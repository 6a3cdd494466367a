/*
 * Defines the contract between the fuel list screen and its presenter: the view exposes its own
 * and the shared view model plus streams for station clicks, manual-search clicks and sort-mode
 * changes. The presenter calls showFuelStationDetails, marked to run on the main thread. SORT_NAME
 * to SORT_DISTANCE are the values that create and loadBundle accept.
 */
package de.velravik.maptrip.fuel.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.fuel.viewmodel.FuelListViewModel;
import de.velravik.maptrip.fuel.viewmodel.FuelViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface FuelListView extends TiView {

    int SORT_NAME = 0;
    int SORT_PRICE = 1;
    int SORT_DISTANCE = 2;

    @NonNull
    FuelViewModel getSharedViewModel();

    @NonNull
    Observable<Object> getStartManualSearchClickObservable();

    @NonNull
    FuelListViewModel getViewModel();

    @CallOnMainThread
    void showFuelStationDetails(@NonNull Waypoint waypoint);

    @NonNull
    Observable<Waypoint> mOnFuelStationClick();

    @NonNull
    Observable<Integer> onSortModeChange();

  }
