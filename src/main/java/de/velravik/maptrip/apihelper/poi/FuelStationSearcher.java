package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.PoiType;

/**
 * Sets up PoiSearcher for the fuel station category: a 10 km radius around the position, at most
 * 750 m from the route, and custom data required. Every POI's xml is parsed with the fuel-price
 * parser, without dispatching on POI type.
 */
public class FuelStationSearcher extends PoiSearcher {

    public FuelStationSearcher(final boolean p_SearchAlongRoute) {
        super(p_SearchAlongRoute);

        SEARCH_RADIUS_METERS = 10000;
        MAX_METERS_FROM_ROUTE = 750;
        MUST_HAVE_CUSTOM_DATA = true;

        // The base class leaves poiCat null, so this assignment sets the category for a new
        // searcher.
        if (null == poiCat)
            poiCat = PoiCategoryHelper.getPoiCategory(PoiType.CLEVER_TANKEN);
    }

    @Override
    protected boolean parseCustomData(final String p_customDataXML, final Waypoint p_Waypoint) {
        // A false result drops the POI in the base taskFinished.
        return WaypointHelper.parseCleverTankenHttpData(p_customDataXML, p_Waypoint);
    }

    @Override
    public void taskFinished(final BaseTask p_Task) {
        super.taskFinished(p_Task);
    }
}
