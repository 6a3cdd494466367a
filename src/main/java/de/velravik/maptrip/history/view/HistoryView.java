/*
 * Defines the contract between the history presenter and its screen: two click streams the
 * presenter subscribes to, the view model it writes into, and three navigation calls. The
 * presenter calls the navigation methods from a debounced stream, which by default emits on
 * RxJava's computation scheduler, so these methods are marked to run on the main thread.
 */
package de.velravik.maptrip.history.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.history.viewmodel.HistoryViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface HistoryView extends TiView {

    @NonNull
    Observable<Object> onMenuEditClicked();

    @NonNull
    Observable<Waypoint> onResultClick();

    @CallOnMainThread
    void startFavoritesSaveActivity(@NonNull final Waypoint waypoint);

    /**
     * The presenter reads this once, in onAttachView, and keeps the reference.
     */
    @NonNull
    HistoryViewModel getViewModel();

    @CallOnMainThread
    void startMapActivity(@NonNull final Waypoint waypoint);

    @CallOnMainThread
    void startItineraryActivity(@NonNull final Waypoint waypoint);
}
