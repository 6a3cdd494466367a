/*
 * Declares the view contract for the POI category screen: it exposes the screen's view model,
 * streams of category selections, checkbox clicks and chosen search modes, and main-thread actions
 * that open an address search, show the search-mode dialog or open the POI list. EMPTY is a shared
 * placeholder object.
 */
package de.velravik.maptrip.poi.view;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.poi.viewmodel.PoiCategoryViewModel;

import io.reactivex.Observable;

import net.grandcentrix.thirtyinch.TiView;
import net.grandcentrix.thirtyinch.callonmainthread.CallOnMainThread;

public interface PoiCategoryView extends TiView {
    @NonNull
    PoiCategoryViewModel getViewModel();

    // input events

    @NonNull
    Observable<PoiCategory> onPoiCategorySelect();

    @NonNull
    Observable<PoiCategory> onPoiCategoryCheckboxClick();

    @CallOnMainThread
    void startSearchAddressActivity(@NonNull PoiCategory poiCategory, int searchMode);

    @CallOnMainThread
    void showSearchModeSelectionDialog();

    @CallOnMainThread
    void startPoiListActivity(@NonNull PoiCategory poiCategory, int searchMode);

    @NonNull
    Observable<Integer> onSearchModeSelect();

    Object EMPTY = new Object();
}
