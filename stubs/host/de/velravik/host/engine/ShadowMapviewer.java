// Stand-in for the natives of de.velravik.android.api.Mapviewer: a map view's state (frame,
// centre, viewing distance = metres across the frame, display settings, shown objects) and the
// frame <-> map coordinate conversions computed from it. Rendering draws nothing.
package de.velravik.host.engine;

import de.velravik.android.api.FollowMeRoute;
import de.velravik.android.api.MapContent;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.MapviewerListener;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.ObliqueDirection;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.RouteColor;
import de.velravik.android.api.enums.TrafficLayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@Implements(value = Mapviewer.class, isInAndroidSdk = false)
public class ShadowMapviewer {

    /** Bonn, the centre of a new map. */
    static final double START_LAT = 50.7374;
    static final double START_LON = 7.0982;

    static DayNightMode dayNightMode = DayNightMode.DAY_MODE;

    static final class MapviewerData {
        String name = "";
        int width;
        int height;
        Orientation orientation = Orientation.PORTRAIT;
        double centerX;
        double centerY;
        double viewingDistance = 1000;
        double minZoomHeight = 0;
        MapPerspective perspective = MapPerspective.PERSPECTIVE_3D;
        String colorProfile = "";
        boolean locationTracking;
        boolean locationTrackingPaused;
        int msecToPauseAfterTouch;
        boolean vehicleIcon;
        boolean speedDependentZoom;
        boolean coiZoom;
        boolean realityView;
        boolean signPost;
        boolean routeGuidance;
        boolean rotation;
        boolean extendedVehicleAttributes;
        double lookAhead2D;
        double lookAhead3DPortrait;
        double lookAhead3DLandscape;
        ObliqueDirection obliqueDirection;
        MapContent mapContent;
        MapviewerListener listener;
        final Set<String> layers = new HashSet<>();
        final Set<Integer> shownObjects = new HashSet<>();
        final Map<String, Long> colors = new HashMap<>();
        final Semaphore renderEvent = new Semaphore(0);
        int renderedFrames;
    }

    @RealObject
    private Mapviewer realMapviewer;

    private MapviewerData d() {
        return Engine.dataOf(realMapviewer);
    }

    private ApiError changed() {
        d().renderEvent.release();
        return ApiError.OK;
    }

    @Implementation
    protected static int create() {
        MapviewerData data = new MapviewerData();
        Position center = Engine.toInternal(START_LAT, START_LON);
        data.centerX = center.getXCoord();
        data.centerY = center.getYCoord();
        return Engine.register(data);
    }

    @Implementation
    protected ApiError destroyNative() {
        Engine.release(Engine.handleOf(realMapviewer));
        return ApiError.OK;
    }

    @Implementation
    protected void initMapviewerCallbacks(MapviewerListener listener) {
        d().listener = listener;
    }

    @Implementation
    protected ApiError setName(String name) {
        d().name = name;
        return ApiError.OK;
    }

    @Implementation
    protected String getNameNative() {
        return d().name;
    }

    @Implementation
    protected ApiError setFrame(int x, int y, int width, int height, Orientation orientation) {
        d().width = width;
        d().height = height;
        d().orientation = orientation;
        return changed();
    }

    @Implementation
    protected ApiError render() {
        d().renderedFrames++;
        return ApiError.OK;
    }

    @Implementation
    protected boolean waitForRenderLoopEvent(long timeout) {
        try {
            return d().renderEvent.tryAcquire(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Implementation
    protected void setRenderLoopEvent() {
        d().renderEvent.release();
    }

    // ---- position and zoom ----

    /** Metres per pixel. */
    @Implementation
    protected double getGroundResolutionNative() {
        return d().width > 0 ? d().viewingDistance / d().width : 0;
    }

    @Implementation
    protected Position getGeoCoordFromFrameCoordNative(Position frame) {
        double res = getGroundResolutionNative();
        return new Position(d().centerX + (frame.getXCoord() - d().width / 2.0) * res,
                d().centerY - (frame.getYCoord() - d().height / 2.0) * res);
    }

    @Implementation
    protected Position getFrameCoordFromGeoCoordNative(Position pos) {
        double res = getGroundResolutionNative();
        if (res == 0) {
            return null;
        }
        return new Position(d().width / 2.0 + (pos.getXCoord() - d().centerX) / res,
                d().height / 2.0 - (pos.getYCoord() - d().centerY) / res);
    }

    @Implementation
    protected ApiError setCenterPointNative(Position pos) {
        d().centerX = pos.getXCoord();
        d().centerY = pos.getYCoord();
        return changed();
    }

    @Implementation
    protected Position getCenterPointNative() {
        return new Position(d().centerX, d().centerY);
    }

    @Implementation
    protected ApiError setViewingDistanceNative(double distanceInMeters, boolean animatedZoom) {
        d().viewingDistance = Math.max(distanceInMeters, d().minZoomHeight);
        return changed();
    }

    @Implementation
    protected double getViewingDistance() {
        return d().viewingDistance;
    }

    /** The distance that shows both positions (internal coordinates) across the frame. */
    @Implementation
    protected double getViewingDistanceForRegionNative(Position pos1, Position pos2) {
        double dx = Math.abs(pos1.getXCoord() - pos2.getXCoord());
        double dy = Math.abs(pos1.getYCoord() - pos2.getYCoord());
        double aspect = d().height > 0 ? (double) d().width / d().height : 1;
        return Math.max(dx, dy * aspect);
    }

    @Implementation
    protected double getViewingDistanceForRadiusNative(double radiusInMeters) {
        return 2 * radiusInMeters;
    }

    @Implementation
    protected ApiError setMinZoomHeightNative(double minZoomHeight) {
        d().minZoomHeight = minZoomHeight;
        return ApiError.OK;
    }

    /** Shows the whole polygon: centre on its bounds, viewing distance to fit them. */
    @Implementation
    protected ApiError zoomToExtendNative(Polygon polygon) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point p : polygon.getPoints()) {
            minX = Math.min(minX, p.getXCoord());
            maxX = Math.max(maxX, p.getXCoord());
            minY = Math.min(minY, p.getYCoord());
            maxY = Math.max(maxY, p.getYCoord());
        }
        if (minX > maxX) {
            return ApiError.WRONG_PARAM;
        }
        d().centerX = (minX + maxX) / 2;
        d().centerY = (minY + maxY) / 2;
        d().viewingDistance = Math.max(getViewingDistanceForRegionNative(new Position(minX, minY),
                new Position(maxX, maxY)), d().minZoomHeight);
        return changed();
    }

    @Implementation
    protected ApiError zoomToFollowMeRouteNative(FollowMeRoute followMeRoute) {
        return ApiError.OK;
    }

    // ---- location tracking ----

    @Implementation
    protected ApiError enableLocationTrackingNative(boolean enable, int mSecToPauseAfterTouch) {
        d().locationTracking = enable;
        d().locationTrackingPaused = false;
        d().msecToPauseAfterTouch = mSecToPauseAfterTouch;
        return changed();
    }

    @Implementation
    protected ApiError pauseLocationTrackingNative() {
        d().locationTrackingPaused = true;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError resumeLocationTrackingNative() {
        d().locationTrackingPaused = false;
        return changed();
    }

    @Implementation
    protected boolean isLocationTrackingEnabledNative() {
        return d().locationTracking && !d().locationTrackingPaused;
    }

    /** The car icon is at the last GPS position, else at the map centre. */
    @Implementation
    protected Position getCarIconPositionNative() {
        if (Engine.gpsPosition != null) {
            return Engine.toInternal(Engine.gpsPosition.getLatitude(), Engine.gpsPosition.getLongitude());
        }
        return getCenterPointNative();
    }

    /** A map gesture pauses tracking; it resumes after the pause time the tracking was enabled with. */
    void pauseTrackingByGesture() {
        final MapviewerData data = d();
        if (!data.locationTracking || data.locationTrackingPaused) {
            return;
        }
        data.locationTrackingPaused = true;
        if (data.listener != null) {
            data.listener.locationTrackingPaused();
        }
        if (data.msecToPauseAfterTouch > 0) {
            Thread resume = new Thread("MapviewerTrackingResume") {
                @Override
                public void run() {
                    try {
                        Thread.sleep(data.msecToPauseAfterTouch);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (data.locationTrackingPaused) {
                        data.locationTrackingPaused = false;
                        if (data.listener != null) {
                            data.listener.locationTrackingResumed();
                        }
                    }
                }
            };
            resume.setDaemon(true);
            resume.start();
        }
    }

    // ---- display settings ----

    @Implementation
    protected ApiError setPerspectiveNative(MapPerspective perspective) {
        d().perspective = perspective;
        return changed();
    }

    @Implementation
    protected MapPerspective getPerspectiveNative() {
        return d().perspective;
    }

    @Implementation
    protected static ApiError setDayNightModeNative(DayNightMode mode) {
        dayNightMode = mode;
        return ApiError.OK;
    }

    @Implementation
    protected static DayNightMode getDayNightMode() {
        return dayNightMode;
    }

    @Implementation
    protected static DayNightMode getActiveDayNightStatus() {
        return dayNightMode == DayNightMode.NIGHT_MODE ? DayNightMode.NIGHT_MODE : DayNightMode.DAY_MODE;
    }

    @Implementation
    protected ApiError setColorProfileNative(String colorProfile) {
        d().colorProfile = colorProfile;
        return changed();
    }

    @Implementation
    protected String getColorProfileNative() {
        return d().colorProfile;
    }

    @Implementation
    protected ApiError showVehicleIcon(boolean doShow) {
        d().vehicleIcon = doShow;
        return changed();
    }

    @Implementation
    protected boolean isVehicleIconVisible() {
        return d().vehicleIcon;
    }

    @Implementation
    protected ApiError setIconPathNative(String path) {
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setVehicleIconBaseNameNative(String name, double sizeInCm) {
        return changed();
    }

    @Implementation
    protected ApiError enableSpeedDependentZoomNative() {
        d().speedDependentZoom = true;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError disableSpeedDependentZoomNative() {
        d().speedDependentZoom = false;
        return ApiError.OK;
    }

    @Implementation
    protected boolean isSpeedDependentZoomEnabled() {
        return d().speedDependentZoom;
    }

    @Implementation
    protected ApiError enableCoiZoomNative() {
        d().coiZoom = true;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError disableCoiZoomNative() {
        d().coiZoom = false;
        return ApiError.OK;
    }

    @Implementation
    protected boolean isCoiZoomEnabled() {
        return d().coiZoom;
    }

    @Implementation
    protected ApiError enableRealityViewNative() {
        d().realityView = true;
        return changed();
    }

    @Implementation
    protected ApiError disableRealityViewNative() {
        d().realityView = false;
        return changed();
    }

    @Implementation
    protected boolean isRealityViewEnabled() {
        return d().realityView;
    }

    @Implementation
    protected boolean isRealityViewActive() {
        return false;
    }

    @Implementation
    protected ApiError enableSignPostNative() {
        d().signPost = true;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError disableSignPostNative() {
        d().signPost = false;
        return ApiError.OK;
    }

    @Implementation
    protected boolean isSignPostEnabled() {
        return d().signPost;
    }

    @Implementation
    protected boolean isSignPostActiveNative() {
        return false;
    }

    @Implementation
    protected ApiError showExtendedVehicleAttributesNative(boolean doShow) {
        d().extendedVehicleAttributes = doShow;
        return changed();
    }

    @Implementation
    protected boolean extendedVehicleAttributesAreVisible() {
        return d().extendedVehicleAttributes;
    }

    @Implementation
    protected ApiError setCarIconLookAheadRatioNative(double ratio2D, double ratio3DPortrait, double ratio3DLandscape) {
        d().lookAhead2D = ratio2D;
        d().lookAhead3DPortrait = ratio3DPortrait;
        d().lookAhead3DLandscape = ratio3DLandscape;
        return changed();
    }

    @Implementation
    protected double getCarIconLookAheadRatio2DNative() {
        return d().lookAhead2D;
    }

    @Implementation
    protected double getCarIconLookAheadRatio3DPortraitNative() {
        return d().lookAhead3DPortrait;
    }

    @Implementation
    protected double getCarIconLookAheadRatio3DLandscapeNative() {
        return d().lookAhead3DLandscape;
    }

    @Implementation
    protected ApiError setRouteGuidanceModeNative(boolean enable) {
        d().routeGuidance = enable;
        return changed();
    }

    @Implementation
    protected boolean getRouteGuidanceModeNative() {
        return d().routeGuidance;
    }

    @Implementation
    protected ApiError enableRotationNative(boolean enable) {
        d().rotation = enable;
        return ApiError.OK;
    }

    @Implementation
    protected boolean isRotationEnabledNative() {
        return d().rotation;
    }

    @Implementation
    protected ApiError setObliqueViewDirectionNative(ObliqueDirection direction) {
        d().obliqueDirection = direction;
        return changed();
    }

    @Implementation
    protected ObliqueDirection getObliqueViewDirectionNative() {
        return d().obliqueDirection;
    }

    @Implementation
    protected boolean isObliqueViewModeNative() {
        return d().obliqueDirection != null;
    }

    @Implementation
    protected MapContent getMapContent() {
        if (d().mapContent == null) {
            d().mapContent = ShadowMapContent.vector();
        }
        return d().mapContent;
    }

    @Implementation
    protected ApiError setMapContentNative(MapContent mapContent) {
        d().mapContent = mapContent;
        return changed();
    }

    @Implementation
    protected ApiError showLayerNative(String layerName, boolean doShow) {
        if (doShow) {
            d().layers.add(layerName);
        } else {
            d().layers.remove(layerName);
        }
        return changed();
    }

    @Implementation
    protected boolean isLayerVisibleNative(String layerName) {
        return d().layers.contains(layerName);
    }

    @Implementation
    protected ApiError showDynamicLayerNative(String contentName, String shapeFile, boolean doShow) {
        return showLayerNative(contentName, doShow);
    }

    @Implementation
    protected ApiError showTrafficInfoNative(TrafficLayer layer) {
        return changed();
    }

    // ---- colours ----

    @Implementation
    protected long getRouteColorNative(RouteColor mode) {
        Long color = d().colors.get(mode.name());
        return color != null ? color : 0;
    }

    @Implementation
    protected ApiError setCurrentColorNative(long red, long green, long blue, long alpha, String colorName) {
        d().colors.put(colorName, (alpha << 24) | (red << 16) | (green << 8) | blue);
        return changed();
    }

    @Implementation
    protected ApiError setColorForProfileNative(long red, long green, long blue, long alpha, String colorName,
                                                String profileName) {
        if (profileName.equals(d().colorProfile)) {
            return setCurrentColorNative(red, green, blue, alpha, colorName);
        }
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setColorForAllProfilesNative(long red, long green, long blue, long alpha, String colorName) {
        return setCurrentColorNative(red, green, blue, alpha, colorName);
    }

    // ---- objects shown on the map ----

    private ApiError show(Object object, boolean doShow) {
        if (doShow) {
            d().shownObjects.add(Engine.handleOf(object));
        } else {
            d().shownObjects.remove(Engine.handleOf(object));
        }
        return changed();
    }

    @Implementation
    protected ApiError showRouteNative(Navigation route, boolean doShow, long color, long borderColor) {
        return show(route, doShow);
    }

    @Implementation
    protected ApiError showCatchmentPolygonNative(Navigation route, boolean doShow, long color, long borderColor) {
        return changed();
    }

    @Implementation
    protected ApiError showWaypointNative(Waypoint poi, boolean doShow) {
        return show(poi, doShow);
    }

    @Implementation
    protected void hideAllWaypointsNative() {
        d().shownObjects.clear();
        changed();
    }

    @Implementation
    protected ApiError showPoiCategoryNative(PoiCategory category, boolean doShow) {
        return showLayerNative("poicategory:" + ShadowPoiCategory.nameOf(category), doShow);
    }

    @Implementation
    protected boolean isPoiCategoryVisible(PoiCategory category) {
        return isLayerVisibleNative("poicategory:" + ShadowPoiCategory.nameOf(category));
    }

    @Implementation
    protected ApiError showPoiSourceNative(PoiSource source, boolean doShow) {
        return show(source, doShow);
    }

    @Implementation
    protected boolean isPoiSourceVisible(PoiSource source) {
        return d().shownObjects.contains(Engine.handleOf(source));
    }

    @Implementation
    protected boolean setSignPostOffsetNative(int xOffset, int yOffset) {
        return true;
    }
}
