package de.velravik.maptrip.tbsearch.TBSearch.Services;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one nearest-POI search and reports through delegate; each call to
 * searchNearestPOIInCategory starts a new task.
 */
public class TBPoiSearchHelper implements TaskListener {
    public interface IPoiSearchFinished {
        void onPoiFound(List<Waypoint> waypoints);
        void onErrorOccured(ApiError error);
    }

    private Task mSearchTask = null;
    public IPoiSearchFinished delegate;

    /**
     * Searches only the given category within Constants.PoiMinimumRadius of the location. The
     * listener is registered before the task is started.
     */
    public void searchNearestPOIInCategory(PoiCategory category, Waypoint currentLocation) {
        PoiSearchMultipleTaskListener.registerTaskListener(this);
        List<PoiCategory> vCategories = new ArrayList<>();
        vCategories.add(category);
        mSearchTask = PoiSearch.searchPoisAroundPoint(currentLocation.getPosition(), Constants.PoiMinimumRadius, vCategories, "");
    }

    @Override
    public void taskFinished(BaseTask baseTask) {
        // The shared listener delivers other searches too; they are ignored. Unregisters on this
        // helper's task, so each search delivers at most one callback. A new search registers again.
        if (!baseTask.equals(mSearchTask)) {
            return;
        }
        PoiSearchMultipleTaskListener.removeTaskListener(this);
        Task task = (Task) baseTask;
        // Results are accepted only for an OK return. Any other return value goes to
        // onErrorOccured.
        if (baseTask.getReturnValue() == ApiError.OK) {
            // Copies the Iterable result into a list, since the delegate expects a List.
            Iterable<Waypoint> iterator = ( Iterable<Waypoint> ) task.getResult();
            ArrayList<Waypoint> vResult = new ArrayList<>();
            for (Waypoint current : iterator) {
                vResult.add(current);
            }
            if (delegate != null) {
                delegate.onPoiFound(vResult);
            }
        }
        else {
            if (delegate != null) {
                delegate.onErrorOccured(baseTask.getReturnValue());
            }
        }
    }

    @Override
    public void taskProgress(BaseTask baseTask) {
        return;
    }
}
