package de.velravik.maptrip.mapview;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class RxMapView {
    private static final String TAG = "RxMapView";

    /**
     * Get the current GLSurfaceView as a bitmap
     *
     * @param mapView the mapview to get the gl surface from
     */
    public static Single<Bitmap> getGLSurfaceBitmap(@NonNull IwMapView mapView) {
        // Emits the bitmap that the map view passes to its getBitmap callback.
        return Single.create(subscriber -> {
            mapView.getBitmap(subscriber::onSuccess);
        });
    }

    /**
     * Emits each time the map viewer of <code>mapView</code> reports that it is ready.
     *
     * @param mapView the mapview to listen to events from
     */
    public static Observable<Object> mapviewerReady(@NonNull IwMapView mapView) {
        // Never completes. The emitted Object is only a signal and carries no data.
        return Observable.create(subscriber ->
                mapView.setOnMapviewerReadyListener(() -> subscriber.onNext(new Object()))
        );
    }

    /**
     * Search POIs of the currently visible subcategories around a point,
     * within a radius scaled by the map's ground resolution
     *
     * @param mapView  the mapview
     * @param position the position on earth
     * @return a list of POIs
     */
    public static Single<List<Waypoint>> searchWaypointsAroundPoint(@NonNull IwMapView mapView, @NonNull Position position) {
        // fromCallable emits an error if getMapviewer returns null.
        return Observable.fromCallable(mapView::getMapviewer)
                .flatMap(RxMapView::currentlyVisibleCategory)
                .map(PoiCategory::getSubCategories)
                .map(poiCategoryIterable -> {
                    List<PoiCategory> poiCategories = new ArrayList<>();
                    for (PoiCategory poiCategory : poiCategoryIterable) {
                        poiCategories.add(poiCategory);
                    }
                    return poiCategories;
                })
                .flatMapSingle(poiCategories -> RxMapView.poiSearch(mapView.getMapviewer(), position, poiCategories, null))
                .first(new ArrayList<>());
    }

    /**
     * Observable to single taps on the mapview, triggers once for every tap
     *
     * @param mapView the map view to tap on
     * @return an Observable that triggers when the map was tapped
     */
    public static Observable<Position> singleTap(@NonNull IwMapView mapView) {
        // Emits frame coordinates, not geo coordinates. singleTapGeoCoord does the conversion.
        return Observable.create(subscriber ->
                mapView.setOnMapSingleTapListener((x, y) ->
                        subscriber.onNext(new Position(x, y))
                )
        );
    }

    /**
     * Observable to single taps on the mapview as geo coordinates, triggers once for every tap
     *
     * @param mapView the map view to tap on
     * @return an Observable that triggers when the map was tapped
     */
    public static Observable<Position> singleTapGeoCoord(@NonNull IwMapView mapView) {
        return singleTap(mapView).map(frameCoord -> mapView.getMapviewer().getGeoCoordFromFrameCoord(frameCoord));
    }

    /**
     * Observable of single taps on the mapview, triggers once for every tap
     *
     * @param mapView the map view to tap on
     * @return an Observable that emits the POIs found around each tapped point
     */
    public static Observable<List<Waypoint>> singleTapWaypoints(@NonNull IwMapView mapView) {
        // Searches for separate taps run concurrently, so their results can arrive out of tap
        // order.
        return singleTapGeoCoord(mapView)
                .flatMapSingle(position -> searchWaypointsAroundPoint(mapView, position));
    }


    /**
     * fromCallable emits an error if no category is currently visible and null is returned.
     */
    private static Observable<PoiCategory> currentlyVisibleCategory(@NonNull Mapviewer mapviewer) {
        return Observable.fromCallable(() -> PoiCategory.getCurrentlyVisibleCategory(mapviewer));
    }

    private static Single<List<Waypoint>> poiSearch(@NonNull Mapviewer mapviewer,
                                                    @NonNull Position geoCoord,
                                                    @NonNull List<PoiCategory> visibleSubCategories,
                                                    @Nullable String poiDisplayName) {
        return Single.create(subscriber -> {
            // Holds only the task started below, so that finish events of other tasks can be told
            // apart.
            List<Task> currentlyRunningTasks = new ArrayList<>();
            String searchName = poiDisplayName == null ? "" : poiDisplayName;


            // The listener is registered before the search is started. Finishes of tasks not in
            // the list are ignored.
            SimpleTaskListener listener = new SimpleTaskListener() {
                @Override
                public void taskFinished(BaseTask baseTask) {
                    if (!currentlyRunningTasks.contains(baseTask)) {
                        //this task is not meant for us
                        return;
                    }
                    // The listener unregisters itself on its own task's finish, so the Single gets
                    // only one result.
                    PoiSearchMultipleTaskListener.removeTaskListener(this);
                    currentlyRunningTasks.remove(baseTask);

                    Task task = (Task) baseTask;

                    Object result = task.getResult();

                    try {
                        List<Waypoint> waypointsAsList = new ArrayList<>();
                        // A null result gives an empty list. A result of another type fails while
                        // iterating and is reported through onError.
                        Iterable<Waypoint> waypoints = (Iterable<Waypoint>) result;
                        if (waypoints != null) {
                            for (Waypoint waypoint : waypoints) {
                                waypointsAsList.add(waypoint);
                            }
                        }
                        subscriber.onSuccess(waypointsAsList);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            };
            PoiSearchMultipleTaskListener.registerTaskListener(listener);
            subscriber.setCancellable(() -> PoiSearchMultipleTaskListener.removeTaskListener(listener));

            // The radius is the ground resolution times 500, truncated: 2.0 gives 1000.
            Task poiTask = PoiSearch.searchPoisAroundPoint(
                    geoCoord, (int) (mapviewer.getGroundResolution() * 500), visibleSubCategories, searchName);
            currentlyRunningTasks.add(poiTask);
        });

    }

}
