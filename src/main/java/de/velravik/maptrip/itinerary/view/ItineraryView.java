/*
 * Sets out the contract between a presenter and the screen that shows one itinerary's waypoints.
 * User actions reach the presenter as Observables, and the presenter answers through calls that
 * start the map, search or manager screens, toggle buttons and menu items, open the save dialog
 * and report whether a save succeeded.
 */
package de.velravik.maptrip.itinerary.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.viewmodel.ItineraryViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;

public interface ItineraryView extends TiView
{
    /**
     * Key string for a show mode entry in a Bundle.
     */
    String BUNDLE_SHOW_MODE = "show_mode";


    ItineraryViewModel getViewModel();

    /**
     * There are two overloads: one starts the map screen from an in-memory Itinerary, the other
     * from a stored ItineraryFile, and both take a flag for the navigation bar.
     */
    void startMapActivity(boolean enableNavigationBar, @NonNull Itinerary itinerary);
    void startMapActivity(boolean enableNavigationBar, @NonNull ItineraryFile itineraryFile);
    void startMenuSearchActivity();

    void showNavigationButton(boolean show);
    void showSimulationButton(boolean show);
    /**
     * There is one visibility flag per menu entry, in the order delete, edit, manager, add, save.
     */
    void showMenuButtons(boolean delete, boolean edit, boolean manager, boolean add, boolean save);
    void notfiyAdapterDataChanged(int positionChange);
    void enableDragMode();

    void openSaveItineraryDialog(@NonNull String Itinerary);
    void startItineraryManagerActivity(int showMode);

    void showToastItinerarySave(boolean success);

    void startSingleWaypointNavigation(Itinerary itinerary);
    void continueNavigationWithAnotherFirstWpt(Waypoint wpt);

    /**
     * A list click emits the clicked Waypoint, the save dialog's OK emits a String and an icon
     * click emits an Integer; the Object streams carry no payload.
     */
    Observable<Waypoint> onListItemClick();
    Observable<Object> onNavigationButtonClick();
    Observable<Object> onSimulationButtonClick();
    Observable<Object> onMenuSaveClick();
    Observable<Object> onMenuDeleteClick();
    Observable<Object> onMenuEditClick();
    Observable<Object> onMenuNewClick();
    Observable<Object> onMenuManagerClick();
    Observable<String> onSaveDialogOkClick();
    Observable<Integer> onItemIconClick();

    void showSpecialNavigationDialogFromMapActivity(Itinerary itinerary);

    void continueSpecialNavigation(Itinerary itinerary);

    void setShowStatistics(boolean bShow);
}
