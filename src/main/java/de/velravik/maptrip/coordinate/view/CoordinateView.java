/*
 * Contract between a coordinate-entry screen and its presenter. The presenter calls the methods
 * annotated with CallOnMainThread to show dialogs or open other screens, and that annotation marks
 * them for running on the main thread. It subscribes to the Observable streams to learn of clicks
 * on the four compass buttons, the save button and the two dialog choices. The two dialog streams
 * emit a Waypoint rather than a plain event.
 */
package de.velravik.maptrip.coordinate.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.coordinate.viewmodel.CoordinateViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface CoordinateView extends TiView {

    @CallOnMainThread
    void showNoValidCoordinateDialog();

    @CallOnMainThread
    void showNoReverseGeocoderAvailableDialog(@NonNull Waypoint wpt);

    @CallOnMainThread
    void showAfterReverseGeocodingDialog(@NonNull Waypoint wpt, @NonNull Waypoint addrWpt);

    @CallOnMainThread
    void startMapActivity(@NonNull Waypoint wpt);

    @CallOnMainThread
    void startFavoritesActivity(@NonNull Waypoint wpt);

    @CallOnMainThread
    void startItineraryActivity(@NonNull Waypoint wpt);

    /**
     * Gives the presenter the view model that holds the entered coordinate text and the two
     * hemisphere flags.
     */
    @NonNull
    CoordinateViewModel getViewModel();

    @NonNull
    String getCoordinateNamePrefix();

    @NonNull
    Observable<Object> onButtonEClick();

    @NonNull
    Observable<Object> onButtonNClick();

    @NonNull
    Observable<Object> onButtonSClick();

    @NonNull
    Observable<Object> onButtonWClick();

    @NonNull
    Observable<Object> onButtonSaveClick();

    @NonNull
    Observable<Waypoint> onDialogAddressClick();

    @NonNull
    Observable<Waypoint> onDialogCoordinateClick();
}
