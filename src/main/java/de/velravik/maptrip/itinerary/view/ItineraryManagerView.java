/*
 * Sets out what the itinerary manager presenter may ask of its screen: streams of list and menu
 * clicks, lookups for the show mode and tour descriptions, and main-thread calls that toggle menu
 * items and sync dialogs or open a single itinerary.
 */
package de.velravik.maptrip.itinerary.view;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.viewmodel.ItineraryManagerViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;

public interface ItineraryManagerView extends TiView
{
    /**
     * The fragment's view model observer compares against these list modes, and only
     * LIST_MODE_DELETE turns on edit mode in the list adapter.
     */
    int LIST_MODE_NONE = -1;
    int LIST_MODE_DELETE = 1;

    /**
     * These are the follow-me sync directions. The fragment shows the download message only for
     * FOLLOWME_UPDATE_DOWNLOAD and the upload message for any other value.
     */
    int FOLLOWME_UPDATE_DOWNLOAD = 1;
    int FOLLOWME_UPDATE_UPLOAD = 2;


    ItineraryManagerViewModel getViewModel();

    @MainThread
    void showMenuDeleteItem(boolean show);

    Observable<ItineraryFile> onListItemClick();
    Observable<Object> onMenuDeleteClick();
    Observable<Object> onMenuFollowMeUpdateClick();


    @MainThread
    int getShowMode();
    String getFollowMeTourDescription();
    String getRefrouteTourDescription();

    @MainThread
    void showMenuFollowMeUpdateItem(boolean show);

    @MainThread
    void showFollowSyncDialog(boolean success);

    @MainThread
    void showFollowMeSyncProgressDialog(boolean showDialog);

    @MainThread
    void startItineraryActivity(@NonNull ItineraryFile file);

    @MainThread
    void showIncompleteLoginDataForFollowMeSync();
}
