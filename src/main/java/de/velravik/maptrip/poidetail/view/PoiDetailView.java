/*
 * Defines what the POI detail screen's view must offer: streams for start clicks, show-all clicks
 * and long clicks on start, and a stream for the fuel-station simulation request. It also exposes
 * the view model holding the screen state, and commands that open activities or list fuel stations
 * and prepark places.
 */
package de.velravik.maptrip.poidetail.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poidetail.viewmodel.PoiDetailViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;

public interface PoiDetailView extends TiView {

    @NonNull
    Observable<Object> onButtonStartClicked();

    @NonNull
    Observable<Object> onButtonShowAllClicked();

    @NonNull
    Observable<Object> onButtonStartLongClicked();

    @NonNull
    Observable<Boolean> onRequestSimulationToFuelstation();

    @NonNull
    PoiDetailViewModel getViewModel();


    void startFavoriteSaveActivity(Waypoint wpt);

    void startItineraryActivity(Waypoint wpt);

    void startCompanionActivity(Waypoint wpt, boolean wptIsPrepark, boolean wptIsFuelstation);

    void startSimulationToFuelstation(Waypoint wpt);

    void requestSimulationToFuelstation();

    void showAllFuelstations();

    void showAllPreparkPlaces();

}
