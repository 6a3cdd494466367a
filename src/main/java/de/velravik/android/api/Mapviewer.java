/*
 * Wraps a native map view in Java methods. The static initializer loads the native library, and
 * each new instance gets an integer handle from the native create() and passes it to Handle. Most
 * operations come in pairs: a final public wrapper that checks
 * ApiHelper.Instance().isCurrentThreadApiThread() before reaching its private native counterpart,
 * and that native declaration, which sits among the native declarations near the end. Some natives
 * are public or package-private and are called with no thread check, so they run on whatever
 * thread calls them. Instances can also be rebuilt from a Parcel through CREATOR, and a listener
 * given to registerMapviewerListener is stored and then handed to native code.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.ObliqueDirection;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.RouteColor;
import de.velravik.android.api.enums.TrafficLayer;

import java.util.concurrent.Callable;

@Keep
public class Mapviewer extends Handle {
    /**
     * Android's Parcel machinery looks up a static field with exactly this name. The raw Creator
     * type lets the anonymous creator return Mapviewer and Mapviewer[] without generic type
     * arguments. The field is assigned in the static block, after the library has loaded.
     */
    public static final Parcelable.Creator CREATOR;

    static {
        // Loading happens once, during class initialization, before CREATOR is set and before any
        // constructor can call the native create(). If loading throws UnsatisfiedLinkError, that
        // Error propagates, the class stays uninitialized, and later uses of Mapviewer fail with
        // NoClassDefFoundError.
        System.loadLibrary("maptripApi");
        CREATOR = new Parcelable.Creator() {
            // Rebuilding goes through the protected Parcel constructor, which passes the Parcel on
            // to Handle's constructor. No thread check or native call happens here.
            public Mapviewer createFromParcel(Parcel in) {
                return new Mapviewer(in);
            }

            // For example, newArray(3) returns a Mapviewer[3] whose three slots are all null until
            // the caller fills them.
            public Mapviewer[] newArray(int size) {
                return new Mapviewer[size];
            }
        };
    }

    /**
     * create() is evaluated before Handle's constructor runs, so every new Mapviewer() asks the
     * native side for a fresh handle. That call happens on the constructing thread, with no
     * API-thread dispatch.
     */
    public Mapviewer() {
        super(create());
    }

    /**
     * Package-private, so only code in this package can release the native object. Like the other
     * wrappers, it returns the native ApiError as its result.
     */
    final ApiError destroy() {
        // Every wrapper in this class has this shape. On the API thread the native method is
        // called directly. From any other thread the call is wrapped in a Callable, passed to
        // ApiCallHelper, and the result of execute() is returned.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return destroyNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    // The qualified Mapviewer.this is required here, because inside the anonymous
                    // Callable a plain this would mean the Callable rather than the viewer.
                    return Mapviewer.this.destroyNative();
                }
            }).execute();
        }
    }

    /**
     * The parameter is final so the anonymous Callable can capture it. The path passed in is the
     * one the native method receives, even when the Callable runs on another thread. Java does no
     * null or empty check on it.
     */
    public final ApiError setIconPath(final String path) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setIconPathNative(path);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setIconPathNative(path);
                }
            }).execute();
        }
    }

    /**
     * From a non-API thread, enableLocationTracking(true, 5000) captures true and 5000, and the
     * Callable passes both unchanged to the native method. Java does no range check on the
     * millisecond value, so zero or negative values also reach native code as given.
     */
    public final ApiError enableLocationTracking(final boolean enable, final int mSecToPauseAfterTouch) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableLocationTrackingNative(enable, mSecToPauseAfterTouch);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.enableLocationTrackingNative(enable, mSecToPauseAfterTouch);
                }
            }).execute();
        }
    }

    /**
     * No Java field records a paused state. Pausing and resuming each go straight to native code,
     * and isLocationTrackingEnabled asks the native side rather than reading a cached flag.
     */
    public final ApiError pauseLocationTracking() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return pauseLocationTrackingNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.pauseLocationTrackingNative();
                }
            }).execute();
        }
    }

    /**
     * Takes no arguments and returns the native ApiError. Whether resuming without a prior pause
     * is accepted is decided in native code.
     */
    public final ApiError resumeLocationTracking() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return resumeLocationTrackingNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.resumeLocationTrackingNative();
                }
            }).execute();
        }
    }

    public final boolean isLocationTrackingEnabled() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return isLocationTrackingEnabledNative();
        } else {
            // execute() yields a Boolean that is unboxed to boolean on return. If execute()
            // returned null, this line would throw NullPointerException instead of returning
            // false. The Double and Long wrappers below behave the same way.
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                // The native boolean is autoboxed to Boolean here so it fits Callable<Boolean>.
                // Boxing a primitive never yields null, so call() itself always returns a non-null
                // Boolean.
                public Boolean call() throws Exception {
                    return Mapviewer.this.isLocationTrackingEnabledNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the Position exactly as the native method produced it. No conversion or copying
     * happens on the Java side.
     */
    public final Position getCarIconPosition() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getCarIconPositionNative();
        } else {
            return new ApiCallHelper<Position>(new Callable<Position>() {
                public Position call() throws Exception {
                    return Mapviewer.this.getCarIconPositionNative();
                }
            }).execute();
        }
    }

    /**
     * Protected, so it is visible to subclasses and to this package. Its counterpart setName is a
     * package-private native with no thread check, so a name is written and read through different
     * paths.
     */
    protected final String getName() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getNameNative();
        } else {
            return new ApiCallHelper<String>(new Callable<String>() {
                public String call() throws Exception {
                    return Mapviewer.this.getNameNative();
                }
            }).execute();
        }
    }

    /**
     * All three ratios go to native code in a single call, unvalidated. There is no setter for one
     * ratio alone, so changing one means passing the other two again.
     */
    public final ApiError setCarIconLookAheadRatio(final double lookAheadRatio2D, final double lookAheadRatio3DPortrait, final double lookAheadRatio3DLandscape) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setCarIconLookAheadRatioNative(lookAheadRatio2D, lookAheadRatio3DPortrait, lookAheadRatio3DLandscape);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setCarIconLookAheadRatioNative(lookAheadRatio2D, lookAheadRatio3DPortrait, lookAheadRatio3DLandscape);
                }
            }).execute();
        }
    }

    /**
     * Each of the three ratio getters is its own native call. Reading all three from a worker
     * thread therefore takes three separate ApiCallHelper round trips, not one.
     */
    public final double getCarIconLookAheadRatio2D() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getCarIconLookAheadRatio2DNative();
        } else {
            return new ApiCallHelper<Double>(new Callable<Double>() {
                public Double call() throws Exception {
                    return Mapviewer.this.getCarIconLookAheadRatio2DNative();
                }
            }).execute();
        }
    }

    public final double getCarIconLookAheadRatio3DPortrait() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getCarIconLookAheadRatio3DPortraitNative();
        } else {
            return new ApiCallHelper<Double>(new Callable<Double>() {
                public Double call() throws Exception {
                    return Mapviewer.this.getCarIconLookAheadRatio3DPortraitNative();
                }
            }).execute();
        }
    }

    public final double getCarIconLookAheadRatio3DLandscape() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getCarIconLookAheadRatio3DLandscapeNative();
        } else {
            return new ApiCallHelper<Double>(new Callable<Double>() {
                public Double call() throws Exception {
                    return Mapviewer.this.getCarIconLookAheadRatio3DLandscapeNative();
                }
            }).execute();
        }
    }

    /**
     * The RouteColor value selects which colour is returned, as a long. Long is also the type that
     * showRoute, showCatchmentPolygon and showRouteComparison take for their colour arguments.
     */
    public final long getRouteColor(final RouteColor mode) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRouteColorNative(mode);
        } else {
            return new ApiCallHelper<Long>(new Callable<Long>() {
                public Long call() throws Exception {
                    return Mapviewer.this.getRouteColorNative(mode);
                }
            }).execute();
        }
    }

    /**
     * The layer is picked by name string. isLayerVisible queries with the same kind of string, so
     * both calls must use identical names to refer to one layer.
     */
    public final ApiError showLayer(final String layerName, final boolean doShow) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showLayerNative(layerName, doShow);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showLayerNative(layerName, doShow);
                }
            }).execute();
        }
    }

    /**
     * The native boolean comes back boxed in Boolean on the cross-thread path and is unboxed on
     * return.
     */
    public final boolean isLayerVisible(final String layerName) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return isLayerVisibleNative(layerName);
        } else {
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Mapviewer.this.isLayerVisibleNative(layerName);
                }
            }).execute();
        }
    }

    /**
     * The perspective is passed as a MapPerspective enum value. getPerspective returns the same
     * enum type, so a value that was set can be compared directly with one that was read.
     */
    public final ApiError setPerspective(final MapPerspective viewMode) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setPerspectiveNative(viewMode);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setPerspectiveNative(viewMode);
                }
            }).execute();
        }
    }

    public final MapPerspective getPerspective() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getPerspectiveNative();
        } else {
            return new ApiCallHelper<MapPerspective>(new Callable<MapPerspective>() {
                public MapPerspective call() throws Exception {
                    return Mapviewer.this.getPerspectiveNative();
                }
            }).execute();
        }
    }

    /**
     * Static, so there is no instance to qualify. The Callable below calls
     * Mapviewer.setDayNightModeNative by class name instead of through Mapviewer.this. The
     * matching getters, getDayNightMode and getActiveDayNightStatus, are public static natives
     * called with no thread dispatch.
     */
    public static final ApiError setDayNightMode(final DayNightMode mode) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setDayNightModeNative(mode);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.setDayNightModeNative(mode);
                }
            }).execute();
        }
    }

    /**
     * The profile is selected by a name string, with no Java-side check. getColorProfile returns
     * the current profile as a string produced by native code.
     */
    public final ApiError setColorProfile(final String colorProfile) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setColorProfileNative(colorProfile);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setColorProfileNative(colorProfile);
                }
            }).execute();
        }
    }

    public final String getColorProfile() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getColorProfileNative();
        } else {
            return new ApiCallHelper<String>(new Callable<String>() {
                public String call() throws Exception {
                    return Mapviewer.this.getColorProfileNative();
                }
            }).execute();
        }
    }

    /**
     * The centre point is given as a Position and forwarded unchanged. getCenterPoint reads it
     * back through its own native call.
     */
    public final ApiError setCenterPoint(final Position pos) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setCenterPointNative(pos);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setCenterPointNative(pos);
                }
            }).execute();
        }
    }

    public final Position getCenterPoint() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getCenterPointNative();
        } else {
            return new ApiCallHelper<Position>(new Callable<Position>() {
                public Position call() throws Exception {
                    return Mapviewer.this.getCenterPointNative();
                }
            }).execute();
        }
    }

    /**
     * The icon is named by a base-name string and sized by a double that, by its parameter name,
     * is in centimetres. Both go to native code in one call.
     */
    public final ApiError setVehicleIconBaseName(final String vehicleIconBaseName, final double vehicleIconSizeInCM) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setVehicleIconBaseNameNative(vehicleIconBaseName, vehicleIconSizeInCM);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setVehicleIconBaseNameNative(vehicleIconBaseName, vehicleIconSizeInCM);
                }
            }).execute();
        }
    }

    /**
     * Enabling and disabling are separate no-argument calls. The query isSpeedDependentZoomEnabled
     * is a public native that is called directly, without this thread check.
     */
    public final ApiError enableSpeedDependentZoom() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableSpeedDependentZoomNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.enableSpeedDependentZoomNative();
                }
            }).execute();
        }
    }

    public final ApiError disableSpeedDependentZoom() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return disableSpeedDependentZoomNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.disableSpeedDependentZoomNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the native double. On the cross-thread path it is carried as a Double and unboxed on
     * return.
     */
    public final double getGroundResolution() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getGroundResolutionNative();
        } else {
            return new ApiCallHelper<Double>(new Callable<Double>() {
                public Double call() throws Exception {
                    return Mapviewer.this.getGroundResolutionNative();
                }
            }).execute();
        }
    }

    /**
     * Follows the same enable/disable pattern as speed-dependent zoom. Its query,
     * isCoiZoomEnabled, is likewise a direct native.
     */
    public final ApiError enableCoiZoom() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableCoiZoomNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.enableCoiZoomNative();
                }
            }).execute();
        }
    }

    public final ApiError disableCoiZoom() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return disableCoiZoomNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.disableCoiZoomNative();
                }
            }).execute();
        }
    }

    /**
     * Sets the distance in metres, and the boolean chooses whether the zoom is animated. Reading
     * it back through getViewingDistance is a direct native call with no thread check.
     */
    public final ApiError setViewingDistance(final double distanceInMeters, final boolean animatedZoom) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setViewingDistanceNative(distanceInMeters, animatedZoom);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setViewingDistanceNative(distanceInMeters, animatedZoom);
                }
            }).execute();
        }
    }

    /**
     * Computes a distance for the region given by two Position values and returns it as a double.
     * The result comes entirely from native code.
     */
    public final double getViewingDistanceForRegion(final Position pos1, final Position pos2) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getViewingDistanceForRegionNative(pos1, pos2);
        } else {
            return new ApiCallHelper<Double>(new Callable<Double>() {
                public Double call() throws Exception {
                    return Mapviewer.this.getViewingDistanceForRegionNative(pos1, pos2);
                }
            }).execute();
        }
    }

    /**
     * Takes a radius in metres and returns the distance computed by native code. Java does no
     * check on the radius.
     */
    public final double getViewingDistanceForRadius(final double radiusInMeters) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getViewingDistanceForRadiusNative(radiusInMeters);
        } else {
            return new ApiCallHelper<Double>(new Callable<Double>() {
                public Double call() throws Exception {
                    return Mapviewer.this.getViewingDistanceForRadiusNative(radiusInMeters);
                }
            }).execute();
        }
    }

    /**
     * Both coordinate conversions take and return Position, so one type carries both geographic
     * and frame coordinates. The caller must keep track of which kind a given Position holds.
     */
    public final Position getFrameCoordFromGeoCoord(final Position pos) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getFrameCoordFromGeoCoordNative(pos);
        } else {
            return new ApiCallHelper<Position>(new Callable<Position>() {
                public Position call() throws Exception {
                    return Mapviewer.this.getFrameCoordFromGeoCoordNative(pos);
                }
            }).execute();
        }
    }

    /**
     * Converts a frame Position to a geographic one through the native method, following the same
     * dispatch pattern as the reverse call.
     */
    public final Position getGeoCoordFromFrameCoord(final Position frame) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getGeoCoordFromFrameCoordNative(frame);
        } else {
            return new ApiCallHelper<Position>(new Callable<Position>() {
                public Position call() throws Exception {
                    return Mapviewer.this.getGeoCoordFromFrameCoordNative(frame);
                }
            }).execute();
        }
    }

    /**
     * The visibility set here can be read back through extendedVehicleAttributesAreVisible, which
     * is a direct native call.
     */
    public final ApiError showExtendedVehicleAttributes(final boolean doShow) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showExtendedVehicleAttributesNative(doShow);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showExtendedVehicleAttributesNative(doShow);
                }
            }).execute();
        }
    }

    /**
     * Enabling and disabling are separate calls. There are two direct native queries:
     * isRealityViewEnabled and isRealityViewActive.
     */
    public final ApiError enableRealityView() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableRealityViewNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.enableRealityViewNative();
                }
            }).execute();
        }
    }

    public final ApiError disableRealityView() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return disableRealityViewNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.disableRealityViewNative();
                }
            }).execute();
        }
    }

    /**
     * Dispatched like the other wrappers, whereas the similarly named isSignPostEnabled is a
     * direct native. The two queries reach native code through different paths.
     */
    public final boolean isSignPostActive() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return isSignPostActiveNative();
        } else {
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Mapviewer.this.isSignPostActiveNative();
                }
            }).execute();
        }
    }

    public final ApiError enableSignPost() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableSignPostNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.enableSignPostNative();
                }
            }).execute();
        }
    }

    public final ApiError disableSignPost() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return disableSignPostNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.disableSignPostNative();
                }
            }).execute();
        }
    }

    /**
     * Returns a boolean from native code rather than an ApiError, unlike the enable and disable
     * calls next to it. The integer offsets are passed without range checks.
     */
    public final boolean setSignPostOffset(final int xOffset, final int yOffset) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setSignPostOffsetNative(xOffset, yOffset);
        } else {
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Mapviewer.this.setSignPostOffsetNative(xOffset, yOffset);
                }
            }).execute();
        }
    }

    /**
     * The route is given as a Navigation object. doShow and the two long colours (fill and border)
     * go to native code in one call.
     */
    public final ApiError showRoute(final Navigation route, final boolean doShow, final long color, final long borderColor) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showRouteNative(route, doShow, color, borderColor);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showRouteNative(route, doShow, color, borderColor);
                }
            }).execute();
        }
    }

    /**
     * Takes the same argument shape as showRoute: a Navigation, a visibility flag, and fill and
     * border colours as longs.
     */
    public final ApiError showCatchmentPolygon(final Navigation route, final boolean doShow, final long color, final long borderColor) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showCatchmentPolygonNative(route, doShow, color, borderColor);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showCatchmentPolygonNative(route, doShow, color, borderColor);
                }
            }).execute();
        }
    }

    /**
     * Adjusts the view to the given FollowMeRoute through native code. A null argument is
     * forwarded unchecked.
     */
    public final ApiError zoomToFollowMeRoute(final FollowMeRoute followMeRoute) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return zoomToFollowMeRouteNative(followMeRoute);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.zoomToFollowMeRouteNative(followMeRoute);
                }
            }).execute();
        }
    }

    /**
     * Zooms to the extent of the given Polygon through native code, in one call.
     */
    public final ApiError zoomToExtend(final Polygon plg) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return zoomToExtendNative(plg);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.zoomToExtendNative(plg);
                }
            }).execute();
        }
    }

    /**
     * Takes six arguments, all captured by the anonymous Callable: the comparison, the visibility
     * flag, and fill and border colours for the old route and for the new route.
     */
    public final ApiError showRouteComparison(final RouteComparison routeComparison, final boolean doShow, final long colorOldRoute, final long borderColorOldRoute, final long colorNewRoute, final long borderColorNewRoute) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showRouteComparisonNative(routeComparison, doShow, colorOldRoute, borderColorOldRoute, colorNewRoute, borderColorNewRoute);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showRouteComparisonNative(routeComparison, doShow, colorOldRoute, borderColorOldRoute, colorNewRoute, borderColorNewRoute);
                }
            }).execute();
        }
    }

    /**
     * Each channel is passed as a separate long, together with the colour name and the name of the
     * target profile. Java does no range check on the channel values.
     */
    public final ApiError setColorForProfile(final long red, final long green, final long blue, final long alpha, final String colorName, final String profileName) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setColorForProfileNative(red, green, blue, alpha, colorName, profileName);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setColorForProfileNative(red, green, blue, alpha, colorName, profileName);
                }
            }).execute();
        }
    }

    /**
     * Has the same channel arguments as setColorForProfile but names no profile.
     * setColorForAllProfiles takes the same arguments as this method.
     */
    public final ApiError setCurrentColor(final long red, final long green, final long blue, final long alpha, final String colorName) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setCurrentColorNative(red, green, blue, alpha, colorName);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setCurrentColorNative(red, green, blue, alpha, colorName);
                }
            }).execute();
        }
    }

    public final ApiError setColorForAllProfiles(final long red, final long green, final long blue, final long alpha, final String colorName) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setColorForAllProfilesNative(red, green, blue, alpha, colorName);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setColorForAllProfilesNative(red, green, blue, alpha, colorName);
                }
            }).execute();
        }
    }

    /**
     * Visibility is set per PoiCategory. isPoiCategoryVisible is a public native that reads it
     * back with no thread dispatch.
     */
    public final ApiError showPoiCategory(final PoiCategory poicategory, final boolean doShow) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showPoiCategoryNative(poicategory, doShow);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showPoiCategoryNative(poicategory, doShow);
                }
            }).execute();
        }
    }

    /**
     * Works like showPoiCategory but per PoiSource. The matching query, isPoiSourceVisible, is
     * also a direct native.
     */
    public final ApiError showPoiSource(final PoiSource poisource, final boolean doShow) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showPoiSourceNative(poisource, doShow);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showPoiSourceNative(poisource, doShow);
                }
            }).execute();
        }
    }

    /**
     * The layer is identified by a content name plus a shape file string, and both go to native
     * code with the visibility flag.
     */
    public final ApiError showDynamicLayer(final String contentName, final String shapeFile, final boolean doShow) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showDynamicLayerNative(contentName, shapeFile, doShow);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showDynamicLayerNative(contentName, shapeFile, doShow);
                }
            }).execute();
        }
    }

    /**
     * The flag is set through dispatch, and getRouteGuidanceMode reads it back through dispatch as
     * well.
     */
    public final ApiError setRouteGuidanceMode(final boolean enable) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setRouteGuidanceModeNative(enable);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setRouteGuidanceModeNative(enable);
                }
            }).execute();
        }
    }

    public final boolean getRouteGuidanceMode() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getRouteGuidanceModeNative();
        } else {
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Mapviewer.this.getRouteGuidanceModeNative();
                }
            }).execute();
        }
    }

    /**
     * The direction is set as an ObliqueDirection enum value. getObliqueViewDirection returns the
     * same type, and isObliqueViewMode is a separate boolean query.
     */
    public final ApiError setObliqueViewDirection(final ObliqueDirection direction) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setObliqueViewDirectionNative(direction);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setObliqueViewDirectionNative(direction);
                }
            }).execute();
        }
    }

    public final ObliqueDirection getObliqueViewDirection() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getObliqueViewDirectionNative();
        } else {
            return new ApiCallHelper<ObliqueDirection>(new Callable<ObliqueDirection>() {
                public ObliqueDirection call() throws Exception {
                    return Mapviewer.this.getObliqueViewDirectionNative();
                }
            }).execute();
        }
    }

    public final boolean isObliqueViewMode() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return isObliqueViewModeNative();
        } else {
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Mapviewer.this.isObliqueViewModeNative();
                }
            }).execute();
        }
    }

    /**
     * Forwards a single double as the minimum zoom height, with no Java-side bound.
     */
    public final ApiError setMinZoomHeight(final double minZoomHeight) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setMinZoomHeightNative(minZoomHeight);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setMinZoomHeightNative(minZoomHeight);
                }
            }).execute();
        }
    }

    /**
     * Selects which traffic layer to show through a TrafficLayer enum value. No matching getter is
     * declared.
     */
    public final ApiError showTrafficInfo(final TrafficLayer layer2show) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showTrafficInfoNative(layer2show);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showTrafficInfoNative(layer2show);
                }
            }).execute();
        }
    }

    /**
     * Shows or hides one Waypoint. hideAllWaypoints below clears them all at once.
     */
    public final ApiError showWaypoint(final Waypoint poi, final boolean doShow) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showWaypointNative(poi, doShow);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.showWaypointNative(poi, doShow);
                }
            }).execute();
        }
    }

    /**
     * The only wrapper with no result. The native call is void, so the cross-thread path uses
     * Callable<Void> and discards what execute() returns.
     */
    public final void hideAllWaypoints() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            hideAllWaypointsNative();
        } else {
            new ApiCallHelper<Void>(new Callable<Void>() {
                public Void call() throws Exception {
                    Mapviewer.this.hideAllWaypointsNative();
                    // Callable.call() must return a value, and null is the only value of type
                    // Void.
                    return null;
                }
            }).execute();
        }
    }

    /**
     * Rotation is set here and read back through isRotationEnabled, and both are dispatched.
     */
    public final ApiError enableRotation(final boolean enable) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return enableRotationNative(enable);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.enableRotationNative(enable);
                }
            }).execute();
        }
    }

    public final boolean isRotationEnabled() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return isRotationEnabledNative();
        } else {
            return new ApiCallHelper<Boolean>(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Mapviewer.this.isRotationEnabledNative();
                }
            }).execute();
        }
    }

    /**
     * Setting is dispatched, but the matching getMapContent is a public native that is called
     * directly.
     */
    public final ApiError setMapContent(final MapContent mapContent) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return setMapContentNative(mapContent);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                public ApiError call() throws Exception {
                    return Mapviewer.this.setMapContentNative(mapContent);
                }
            }).execute();
        }
    }

    /**
     * The listener is stored in a field before native initialization, so this Mapviewer keeps a
     * Java reference to it for as long as the object is reachable. Calling this again replaces the
     * stored listener and calls native initialization again. A null listener is passed through
     * unchecked. There is no thread dispatch, so both steps run on the caller's thread.
     */
    protected void registerMapviewerListener(MapviewerListener mapviewerListener) {
        this.mapviewerListener = mapviewerListener;
        this.initMapviewerCallbacks(mapviewerListener);
    }

    /**
     * The only instance field declared in this class. It is written only by
     * registerMapviewerListener.
     */
    private MapviewerListener mapviewerListener;

    /**
     * Static because it is called in the argument of super(...), before any instance exists. Its
     * int result is the handle passed to Handle's constructor.
     */
    private static final native int create();

    private final native ApiError destroyNative();

    private final native ApiError setIconPathNative(String path);

    private final native ApiError enableLocationTrackingNative(boolean enable, int mSecToPauseAfterTouch);

    private final native ApiError pauseLocationTrackingNative();

    private final native ApiError resumeLocationTrackingNative();

    private final native boolean isLocationTrackingEnabledNative();

    private final native Position getCarIconPositionNative();

    private final native String getNameNative();

    private final native ApiError setCarIconLookAheadRatioNative(double lookAheadRatio2D, double lookAheadRatio3DPortrait, double lookAheadRatio3DLandscape);

    private final native double getCarIconLookAheadRatio2DNative();

    private final native double getCarIconLookAheadRatio3DPortraitNative();

    private final native double getCarIconLookAheadRatio3DLandscapeNative();

    private final native long getRouteColorNative(RouteColor mode);

    private final native ApiError showLayerNative(String layerName, boolean doShow);

    private final native boolean isLayerVisibleNative(String layerName);

    private final native ApiError setPerspectiveNative(MapPerspective viewMode);

    private final native MapPerspective getPerspectiveNative();

    private static final native ApiError setDayNightModeNative(DayNightMode mode);

    /**
     * This getter and getActiveDayNightStatus below are public static natives. They run on the
     * calling thread, unlike setDayNightMode, which is dispatched.
     */
    public static final native DayNightMode getDayNightMode();

    public static final native DayNightMode getActiveDayNightStatus();

    private final native ApiError setColorProfileNative(String colorProfile);

    private final native String getColorProfileNative();

    private final native ApiError setCenterPointNative(Position pos);

    private final native Position getCenterPointNative();

    private final native ApiError setVehicleIconBaseNameNative(String vehicleIconBaseName, double vehicleIconSizeInCM);

    private final native ApiError enableSpeedDependentZoomNative();

    private final native ApiError disableSpeedDependentZoomNative();

    /**
     * The natives declared public from here on are called directly by outside code, with no
     * ApiHelper thread check.
     */
    public final native boolean isSpeedDependentZoomEnabled();

    public final native boolean isVehicleIconVisible();

    /**
     * The only setter exposed directly as a native. It returns ApiError without the dispatch that
     * the other setters use.
     */
    public final native ApiError showVehicleIcon(boolean doShow);

    private final native double getGroundResolutionNative();

    private final native ApiError enableCoiZoomNative();

    private final native ApiError disableCoiZoomNative();

    public final native boolean isCoiZoomEnabled();

    private final native ApiError setViewingDistanceNative(double distanceInMeters, boolean animatedZoom);

    public final native double getViewingDistance();

    private final native double getViewingDistanceForRegionNative(Position pos1, Position pos2);

    private final native double getViewingDistanceForRadiusNative(double radiusInMeters);

    private final native Position getFrameCoordFromGeoCoordNative(Position pos);

    private final native Position getGeoCoordFromFrameCoordNative(Position frame);

    private final native ApiError showExtendedVehicleAttributesNative(boolean doShow);

    private final native ApiError enableRealityViewNative();

    private final native ApiError disableRealityViewNative();

    public final native boolean isRealityViewEnabled();

    public final native boolean isRealityViewActive();

    public final native boolean extendedVehicleAttributesAreVisible();

    private final native boolean isSignPostActiveNative();

    private final native ApiError enableSignPostNative();

    private final native ApiError disableSignPostNative();

    public final native boolean isSignPostEnabled();

    private final native boolean setSignPostOffsetNative(int xOffset, int yOffset);

    private final native ApiError showRouteNative(Navigation route, boolean doShow, long color, long borderColor);

    private final native ApiError showCatchmentPolygonNative(Navigation route, boolean doShow, long color, long borderColor);

    private final native ApiError zoomToFollowMeRouteNative(FollowMeRoute followMeRoute);

    private final native ApiError zoomToExtendNative(Polygon plg);

    private final native ApiError showRouteComparisonNative(RouteComparison routeComparison, boolean doShow, long colorOldRoute, long borderColorOldRoute, long colorNewRoute, long borderColorNewRoute);

    private final native ApiError setColorForProfileNative(long red, long green, long blue, long alpha, String colorName, String profileName);

    private final native ApiError setCurrentColorNative(long red, long green, long blue, long alpha, String colorName);

    private final native ApiError setColorForAllProfilesNative(long red, long green, long blue, long alpha, String colorName);

    private final native ApiError showPoiCategoryNative(PoiCategory poicategory, boolean doShow);

    public final native boolean isPoiCategoryVisible(PoiCategory poicategory);

    private final native ApiError showPoiSourceNative(PoiSource poisource, boolean doShow);

    public final native boolean isPoiSourceVisible(PoiSource poisource);

    private final native ApiError showDynamicLayerNative(String contentName, String shapeFile, boolean doShow);

    private final native ApiError setRouteGuidanceModeNative(boolean enable);

    private final native boolean getRouteGuidanceModeNative();

    private final native ApiError setObliqueViewDirectionNative(ObliqueDirection direction);

    private final native ObliqueDirection getObliqueViewDirectionNative();

    private final native boolean isObliqueViewModeNative();

    private final native ApiError setMinZoomHeightNative(double minZoomHeight);

    private final native ApiError showTrafficInfoNative(TrafficLayer layer2show);

    private final native ApiError showWaypointNative(Waypoint poi, boolean doShow);

    private final native void hideAllWaypointsNative();

    private final native ApiError enableRotationNative(boolean enable);

    private final native boolean isRotationEnabledNative();

    /**
     * Called directly, unlike setMapContent, which is dispatched.
     */
    public final native MapContent getMapContent();

    private final native ApiError setMapContentNative(MapContent mapContent);

    /**
     * Receives the same listener that registerMapviewerListener has just stored in its field.
     */
    private native void initMapviewerCallbacks(MapviewerListener listener);

    /**
     * Package-private. It takes a timeout as a long and reports the outcome as a boolean.
     */
    final native boolean waitForRenderLoopEvent(long timeout);

    /**
     * The counterpart to waitForRenderLoopEvent, also package-private, with no thread dispatch.
     */
    final native void setRenderLoopEvent();

    /**
     * Package-private and called directly, whereas getName is dispatched.
     */
    final native ApiError setName(String name);

    /**
     * Passes the frame's x, y, width and height as ints plus an Orientation, all unchecked on the
     * Java side.
     */
    final native ApiError setFrame(int x, int y, int width, int height, Orientation orientation);

    /**
     * Package-private and called directly on the caller's thread. It returns the native ApiError.
     */
    final native ApiError render();


    /**
     * Overload resolution picks this constructor for an int argument: new Mapviewer(5) goes here,
     * and the value is passed straight to Handle.
     */
    private Mapviewer(int handle) {
        super(handle);
    }

    /**
     * A boxed Integer argument selects this overload instead of the int one. It passes the Integer
     * on to Handle's constructor.
     */
    private Mapviewer(Integer handle) {
        super(handle);
    }

    /**
     * CREATOR.createFromParcel uses this constructor. It is protected, so subclasses and this
     * package can rebuild instances from a Parcel.
     */
    protected Mapviewer(Parcel in) {
        super(in);
    }
}
