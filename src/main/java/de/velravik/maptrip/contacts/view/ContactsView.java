/*
 * Contract between the contacts presenter and its fragment: the streams the view emits, the view
 * model it exposes, and the navigation and dialog calls the presenter makes back.
 */
package de.velravik.maptrip.contacts.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.contacts.viewmodel.ContactsViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

@SuppressWarnings("RxLeakedSubject")
public interface ContactsView extends TiView {

    /**
     * Shared sentinel for a failed geocode, compared by reference, so only this exact instance
     * marks a failure.
     */
    Waypoint INVALID = new Waypoint();

    /**
     * The presenter calls finish from a computation thread, and the CallOnMainThread annotation
     * asks ThirtyInch to move such calls onto the main thread.
     */
    @CallOnMainThread
    void finish();

    @NonNull
    ContactsViewModel getViewModel();

    @NonNull
    Observable<Boolean> onPermissionResult();

    @NonNull
    Observable<Waypoint> onResultClick();

    @CallOnMainThread
    void requestPermission();

    @CallOnMainThread
    void showGeocodeError(@NonNull Waypoint waypoint);

    @CallOnMainThread
    void startAddNewFavoriteActivity(@NonNull Waypoint waypoint);

    @CallOnMainThread
    void startItineraryActivity(@NonNull Waypoint waypoint);

    @CallOnMainThread
    void startMapActivity(@NonNull Waypoint waypoint);
}
