/*
 * Contract between PoiListPresenter and the fragment showing POI results. The view hands out its
 * view model and two event streams: POI taps and confirmation of the missing-category dialog. It
 * also accepts commands to show that dialog and to open the detail, favorite, itinerary and
 * category screens, each marked to run on the main thread.
 */
package de.velravik.maptrip.poi.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.viewmodel.PoiListViewModel;

import io.reactivex.Observable;

import java.util.Map;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface PoiListView extends TiView {

    /**
     * The shared object emitted by onMissingCategoriyDialogConfirm, since that event carries no
     * data.
     */
    Object EMPTY = new Object();

    @NonNull
    PoiListViewModel getViewModel();

    @NonNull
    Observable<Object> onMissingCategoriyDialogConfirm();

    @NonNull
    Observable<Waypoint> onPoiSelect();

    @CallOnMainThread
    void showDetail(@NonNull Waypoint poi);

    @CallOnMainThread
    void showMissingSearchCategoryDialog();

    @CallOnMainThread
    void startAddNewFavoriteActivity(@NonNull Waypoint data);

    @CallOnMainThread
    void startItineraryActivity(@NonNull Waypoint data);

    @CallOnMainThread
    void startPoiCategoryListActivity(@Nullable Map<String, Object> extras);
}
