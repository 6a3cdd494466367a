package de.velravik.maptrip.search.view.results;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;

import io.reactivex.Observable;

import java.util.List;

import net.grandcentrix.thirtyinch.TiView;

/**
 * View that shows a map view with the search results.
 */
public interface SearchResultMapView extends TiView {
    /**
     * Generates an observable that will notify any observers when the user clicks on the map.
     *
     * @return An observable that signals clicks on the underlying map view.
     */
    @NonNull
    Observable<List<Waypoint>> onMapPositionClick();

    /**
     * Returns the model knowing the view.
     *
     * @return The underlying view model.
     */
    @NonNull
    SearchViewModel getViewModel();
}
