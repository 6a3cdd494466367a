package de.velravik.maptrip.search.view.results;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;

/**
 * View that shows a list view with the search results.
 */
public interface SearchResultListView extends TiView {
    /**
     * Generates an observable that will notify any observers when an element in the result list
     * is clicked.
     *
     * @return An observable that signals clicks on the underlying list of search results.
     */
    @NonNull
    Observable<Waypoint> onResultClick();

    /**
     * Returns the underlying {@code ViewModel}.
     *
     * @return The {@code ViewModel}.
     */
    @NonNull
    SearchViewModel getViewModel();
}
