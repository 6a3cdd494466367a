/*
 * Sets up a POI searcher for prepark points. It searches a 30 km radius, keeps only POIs within
 * 500 m of the route that carry custom data, and lets WaypointHelper parse that data into the
 * waypoint.
 */
package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.PoiType;

public class PreparkSearcher extends PoiSearcher {
    public PreparkSearcher(boolean searchInvisiblePois) {
        super(searchInvisiblePois);
        SEARCH_RADIUS_METERS = 30000;
        MAX_METERS_FROM_ROUTE = 500;
        MUST_HAVE_CUSTOM_DATA = true;
        // Keeps any category that is already set and only falls back to the PREPARK category when
        // none is.
        if (poiCat == null) {
            poiCat =  PoiCategoryHelper.getPoiCategory(PoiType.PREPARK);
        }
    }

    @Override
    public void taskFinished(final BaseTask task) {
        super.taskFinished(task);
    }


    @Override
    protected boolean parseCustomData(String poiText, Waypoint newPoi) {
        return WaypointHelper.parsePreparkHttpData(poiText, newPoi);
    }

}
