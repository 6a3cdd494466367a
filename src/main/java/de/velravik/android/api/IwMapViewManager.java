package de.velravik.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the map views that have a Mapviewer, by the view id each was given (attribute viewID).
 */
public class IwMapViewManager {

    private static final IwMapViewManager INSTANCE = new IwMapViewManager();

    private final Map<Integer, IwMapView> mapViews = new LinkedHashMap<>();

    public static IwMapViewManager Instance() {
        return INSTANCE;
    }

    public synchronized IwMapView[] getAllIwMapViews() {
        return mapViews.values().toArray(new IwMapView[0]);
    }

    /** Null when no map view with a Mapviewer has this id. */
    public synchronized Mapviewer getMapviewer(int viewId) {
        IwMapView mapView = mapViews.get(viewId);
        return mapView == null ? null : mapView.getMapviewer();
    }

    public synchronized void emptyIwMapViewMap() {
        mapViews.clear();
    }

    synchronized void addIwMapView(int viewId, IwMapView mapView) {
        mapViews.put(viewId, mapView);
    }

    synchronized void removeIwMapView(int viewId, IwMapView mapView) {
        if (mapViews.get(viewId) == mapView) {
            mapViews.remove(viewId);
        }
    }
}
