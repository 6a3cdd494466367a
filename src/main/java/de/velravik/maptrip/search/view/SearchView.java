/*
 * Contract between the search presenter and its view: the view exposes its view model plus query
 * and bottom-navigation streams, and shows a timeout error on the main thread.
 */
package de.velravik.maptrip.search.view;

import android.support.annotation.NonNull;

import de.velravik.maptrip.search.viewmodel.SearchViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface SearchView extends TiView {
    /**
     * Page indexes shared by the pager adapter and the displayed-page fallback in the fragment.
     */
    int NAVIGATION_MAP = 0;
    int NAVIGATION_LIST = 1;

    @NonNull SearchViewModel getViewModel();

    @NonNull
    Observable<CharSequence> onQueryChange();

    @NonNull
    Observable<Integer> onBottomNavigationChange();

    @CallOnMainThread void showTimeoutError();
}
