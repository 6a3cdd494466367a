/*
 * Configures a POI search that always runs along the route, for the item types the horizont
 * controller has not disabled. The searcher keeps only POIs within 50 m of the route, and it does
 * not require custom data. When the route data reports a positive length, the search stops at that
 * length. Each enabled item type adds one or more categories to poiCatList. If no type is enabled,
 * the search is stopped before it starts, so the first startSearch only reports a finished search
 * with no result.
 */
package de.velravik.maptrip.apihelper.horizont;

import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.poi.PoiSearcher;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.enums.PoiType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * PoiSearcher implementation for the Horizont feature.
 */
public class HorizontPoiSearcher extends PoiSearcher {
    public HorizontPoiSearcher(HorizontController p_HorizontController, RouteDataManager p_RouteDataManager) {
        // Passing true selects the along-route branch of PoiSearcher.startSearch, which is the
        // only branch that reads MAX_METERS_FROM_ROUTE and MAX_METERS_ALONG_ROUTE.
        super(true);

        MAX_METERS_FROM_ROUTE = 50;
        // With false, results are passed on even when none of the found POIs carries custom xml
        // data.
        MUST_HAVE_CUSTOM_DATA = false;

        // Set route length as maximum search break.
        if (p_RouteDataManager.getMaxRouteDataLength() > 0) {
            // Only a positive length replaces the base default of 200000 m; a length of 0 keeps
            // that default.
            MAX_METERS_ALONG_ROUTE = p_RouteDataManager.getMaxRouteDataLength();
        }

        poiCatList = new ArrayList<>();

        // One item type maps to two categories here: mobile and static.
        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_BLITZER)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.BLITZER_MOBILE));
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.BLITZER_STATIC));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_FUELSTOP)) {
                poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.CLEVER_TANKEN));
        }

        // One category serves two item types, so it is added once when either type is enabled.
        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_TRAFFIC_DANGER) ||
            !p_HorizontController.isTypeDisabled(HorizontItemType.WRONG_WAY_DRIVER)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_DANGEROUS));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_TRAFFIC_ROADWORK)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_ROADWORK));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_TRAFFIC_JAM)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_JAM));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_TRAFFIC_ACCIDENT)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_ACCIDENT));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_MCDONALDS)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.MCDONALDS));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_BURGERKING)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.BURGERKING));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_ALDI)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.ALDI));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_LIDL)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.LIDL));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_REWE)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.REWE));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_EDEKA)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.EDEKA));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_SUBWAY)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.SUBWAY));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.POI_STARBUCKS)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.STARBUCKS));
        }

        if (!p_HorizontController.isTypeDisabled(HorizontItemType.KILLER_CURVE)) {
            poiCatList.add(PoiCategoryHelper.getPoiCategory(PoiType.KILLERCURVE));
        }

        // No task is running yet, so stopSearch only sets the flag. The next startSearch clears
        // it, calls the listener with a null result and a null error, and returns false.
        if (poiCatList.isEmpty()) {
            stopSearch();
            return;
        }

        // Every null entry is dropped, for example a type for which PoiCategoryHelper returns
        // null. This runs after the emptiness check, so the list can still end up empty;
        // startSearch then reports NOT_INITIALIZED.
        poiCatList.removeAll(Collections.singleton(null)); // remove null values
    }
}
