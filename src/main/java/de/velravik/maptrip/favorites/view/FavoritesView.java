/*
 * Contract for the favorites list screen: the presenter subscribes to the button streams and to
 * onResultClick, which emits the chosen Waypoint, and then drives mode changes and navigation
 * through the main-thread methods.
 */
package de.velravik.maptrip.favorites.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.favorites.viewmodel.FavoritesViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface FavoritesView extends TiView {
    /**
     * Screen modes for creating, editing or deleting entries; MODE_NONE (-1) means none of them is
     * active.
     */
    int MODE_NEW = 0;
    int MODE_EDIT = 1;
    int MODE_DELETE = 2;
    int MODE_NONE = -1;

    @NonNull
    FavoritesViewModel getViewModel();

    @NonNull
    Observable<Object> onBackClick();

    @NonNull
    Observable<Object> onDeleteClick();

    @NonNull
    Observable<Object> onEditClick();

    @NonNull
    Observable<Object> onNewClick();

    @NonNull
    Observable<Waypoint> onResultClick();


    @CallOnMainThread
    void resetMode();

    @CallOnMainThread
    void setShowEditAndDeleteMenuButton(boolean shouldShow);

    @CallOnMainThread
    void startCreateFavoriteActivity();

    /**
     * Passes the favorite together with its list position, the same two values that the save
     * screen reads to switch into edit mode.
     */
    @CallOnMainThread
    void startFavoritesSaveActivity(@NonNull Waypoint favoriteWaypoint, int mFavPos);

    @CallOnMainThread
    void startItineraryActivity(@NonNull Waypoint waypoint);

    @CallOnMainThread
    void startMapActivity(@NonNull Waypoint waypoint);
}
