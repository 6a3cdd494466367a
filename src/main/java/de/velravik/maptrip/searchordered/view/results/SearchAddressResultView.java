/*
 * Contract between the ordered address search presenter and its result screen. It covers the
 * level, view model, localised labels, click and query streams, and setters for the hint, text and
 * keyboard type.
 */
package de.velravik.maptrip.searchordered.view.results;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface SearchAddressResultView extends TiView {

    /**
     * Argument key for the search level. The search provider uses a separate literal key in the
     * fragment.
     */
    String BUNDLE_SEARCH_LEVEL = "search_level";

    int getSearchLevel();

    @NonNull
    SearchAddressViewModel getViewModel();

    @NonNull
    String getCityCentreName();

    @NonNull
    String getStreetCentreName();

    @NonNull
    String getCrossroadSearchName();

    @NonNull
    Observable<Waypoint> onListItemClick();

    @NonNull
    Observable<CharSequence> onQueryChange();

    /**
     * ThirtyInch runs calls to this method on the main thread, so the presenter may call it from
     * any thread.
     */
    @CallOnMainThread
    void showHint(boolean show);

    /**
     * The fragment treats any value other than SEARCH_INPUT_MODE_ALPHA as numeric input.
     */
    int SEARCH_INPUT_MODE_ALPHA = 1;
    int SEARCH_INPUT_MODE_NUMBERS = 2;

    void setSearchText(final String searchText);

    void setSearchInputType(int searchInputMode);
}
