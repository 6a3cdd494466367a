/*
 * Defines what the prepark screen offers its presenter: its view model, back key presses,
 * options-menu inflation and refresh-menu clicks as Observables, and a main-thread call to start
 * the map activity.
 */
package de.velravik.maptrip.prepark.view;

import android.support.annotation.NonNull;

import de.velravik.maptrip.prepark.viewmodel.PreparkViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface PreparkView extends TiView {
    /**
     * Period in milliseconds between distance refreshes: 30000 ms is 30 seconds.
     */
    int DISTANCE_UPDATE_INTERVAL_MS = 30000;

    Object EMPTY = new Object();

    @NonNull
    PreparkViewModel getViewModel();

    @NonNull
    Observable<Object> onBackKeyPress();

    @NonNull
    Observable<Object> onOptionMenuInflated();

    @NonNull
    Observable<Object> onMenuUpdateClick();

    @CallOnMainThread
    void startMapActivity();
}
