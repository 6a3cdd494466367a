package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * The Selection class represents layerless drawings, for example a selection of several POIs or a route.
 */
@Keep
public final class Selection extends Handle {

    static {
        // The native library must be loaded before any native method here runs. This block runs at
        // class initialization, before the first static call or constructor.
        System.loadLibrary("maptripApi");
    }

    /**
     * Creates a selection from the POIs wich are visible in the Mapviewer at the current position.
     * @param mapViewer The mapviewer to get the current mapview position.
     * @param pos The Points.
     * @param radiusPixel The radius of the point.
     * @param selectionCategory The Category to wich the selected POIs must belong.
     * @return The Selection.
     */
    static public Selection selectFromMap(final Mapviewer mapViewer, final Position pos, final long radiusPixel, final String selectionCategory) {
        // On the API thread the native method is called directly. From any other thread the same
        // call is wrapped in a Callable, and its result comes back from ApiCallHelper.execute().
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return selectFromMapNative(mapViewer, pos, radiusPixel, selectionCategory);
        } else {
            // The parameters are final so the anonymous Callable can capture them. The native
            // receives the same four values as on the direct path.
            final ApiCallHelper<Selection> apiCall = new ApiCallHelper<>(new Callable<Selection>() {
                @Override
                public Selection call() throws Exception {
                    return selectFromMapNative(mapViewer, pos, radiusPixel, selectionCategory);
                }
            });
            return apiCall.execute();
        }
    }

    /**
     * The radiusPixel value from selectFromMap arrives here as radiusPtr, unchanged as a long.
     */
    static private native Selection selectFromMapNative(Mapviewer mapViewer, Position pos, long radiusPtr, String category);

    /**
     * Builds a Selection with the selected entities of a shape file.
     * @param shapeFileName shape file name
     * @param position Position around wich a region is given, describing wich contrucks should be returnd.
     * @param radiusMeter Radius around the given position in Meter.
     * @param selectionCategory Names of the columns to wich a shape should belong to be part of the selection.
     * @return The Selection.
     */
    static public Selection selectFromShapeFile(final String shapeFileName, final Position position, final double radiusMeter, final String selectionCategory) {
        // Same dispatch as selectFromMap. radiusMeter is passed on as a double without conversion.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return selectFromShapeFileNative(shapeFileName, position, radiusMeter, selectionCategory);
        } else {
            final ApiCallHelper<Selection> apiCall = new ApiCallHelper<>(new Callable<Selection>() {
                @Override
                public Selection call() throws Exception {
                    return selectFromShapeFileNative(shapeFileName, position, radiusMeter, selectionCategory);
                }
            });
            return apiCall.execute();
        }
    }

    static private native Selection selectFromShapeFileNative(String shapeFileName, Position position, double radiusMeter, String selectionCategory);

    /**
     * Constructs an empty selection.
     */
    public Selection() {
        // create() is static because it runs before the Handle constructor, when this object does
        // not exist yet. Its int result becomes the handle of the new empty selection.
        super(create());
    }

    /**
     * Adds a polyline.
     * @param item The polyline.
     * @param strWkt The color specified as a WKT-String.
     * @return status, ApiError::kOK if everything is ok.
     */
    public ApiError addPolyline(final Polygon item, final String strWkt) {
        // Both paths return the native ApiError unchanged. Java does not check or translate it.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return addPolylineNative(item, strWkt);
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return addPolylineNative(item, strWkt);
                }
            });
            return apiCall.execute();
        }
    }

    private native ApiError addPolylineNative(Polygon item, String strWkt);

    /**
     * Adds a route to the selection.
     * @param realtimeDist If not null, from this offset of the route, it will be drawn w/ realtimeWkt color instead.
     * @param realtimeLength Length of the route portion that should be drawn with red color
     * @param strWkt The line color specified as a WKT-String.
     * @return <i>null</i> if route is invalid or not existing
     */
    public Polygon addRouteLine(final double realtimeDist, final double realtimeLength, final String strWkt) {
        // realtimeDist and realtimeLength reach the native unchanged. A null result means the
        // route is invalid or missing, so callers must check it.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return addRouteLineNative(realtimeDist, realtimeLength, strWkt);
        } else {
            final ApiCallHelper<Polygon> apiCall = new ApiCallHelper<>(new Callable<Polygon>() {
                @Override
                public Polygon call() throws Exception {
                    return addRouteLineNative(realtimeDist, realtimeLength, strWkt);
                }
            });
            return apiCall.execute();
        }
    }

    private native Polygon addRouteLineNative(double realtimeDist, double realtimeLength, String strWkt);

    /**
     * Adds a polygon.
     * @param item The polygon.
     * @param strWkt The color specified as a WKT-String.
     * @return status, ApiError::kOK if everything is ok.
     */
    public ApiError addPolygon(final Polygon item, final String strWkt) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return addPolygonNative(item, strWkt);
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return addPolygonNative(item, strWkt);
                }
            });
            return apiCall.execute();
        }
    }

    private native ApiError addPolygonNative(Polygon item, String strWkt);

    /**
     * Removes a geometry from the selection
     * @param item the geometry
     * @return status, ApiError::kOK if everything is ok.
     */
    public ApiError deleteObject(final Polygon item) {
        // item is passed as given, with no null check in Java before the native call.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return deleteObjectNative(item);
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return deleteObjectNative(item);
                }
            });
            return apiCall.execute();
        }
    }
    private native ApiError deleteObjectNative(Polygon item);

    /**
     * Deletes all Drawingobjects from selecten gruphicallayer.
     * @return status, ApiError::kOK if everything is ok.
     */
    public ApiError clear() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return clearNative();
        } else {
            // The anonymous Callable calls clearNative on the enclosing Selection, so it holds a
            // reference to this instance until it has run.
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return clearNative();
                }
            });
            return apiCall.execute();
        }
    }

    private native ApiError clearNative();

    /**
     * Defines selection markers & colors
     * @param ptrViewer Pointer to a mapviewer
     * @param bZoomToSelection zoom to the selection
     * @param strPointColor color for marking selected point objects
     * @param strLineColor color for marking selected line objects
     * @param strPolyColor color for marking selected polygon objects
     * @return status, ApiError::kOK if everything is ok.
     */

    public ApiError showSelection(final Mapviewer ptrViewer, final boolean bZoomToSelection,
                                  final String strPointColor, final String strLineColor, final String strPolyColor) {
        // All five arguments, including the three color strings, reach the native in the same
        // order on both paths.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return showSelectionNative(ptrViewer, bZoomToSelection, strPointColor,
                    strLineColor, strPolyColor);
        } else {
            final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return showSelectionNative(ptrViewer, bZoomToSelection, strPointColor, strLineColor, strPolyColor);
                }
            });
            return apiCall.execute();
        }
    }

    private native ApiError showSelectionNative(Mapviewer ptrViewer, boolean bZoomToSelection,
                                                String strPointColor, String strLineColor, String strPolyColor);
    /*
	 *******************************************************************************
	 * Helper.
	 *******************************************************************************
	 */
    /**
     * Getting an iterator for all drawn objects
     * @return an iterator pointer up object { @see Polygon }
     */
    public Iterable<Polygon> getObjects() {
        // The Iterable produced by native code is returned unchanged, not copied into a Java
        // collection.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getObjectsNative();
        } else {
            final ApiCallHelper<Iterable<Polygon>> apiCall = new ApiCallHelper<>(new Callable<Iterable<Polygon>>() {
                @Override
                public Iterable<Polygon> call() throws Exception {
                    return getObjectsNative();
                }
            });
            return apiCall.execute();
        }
    }

    private native Iterable<Polygon> getObjectsNative();

    /**
     * Getting an iterator for selected objects. If a selection list is given you can get the
     * attributes from the storage object.
     * @param attribute_names a WKT list of attribute names
     * @return an iterator
     */
    public Iterable<Polygon> getSelectetObjects(final String attribute_names) {
        // attribute_names is forwarded unchanged. Callers must use the spelling getSelectetObjects
        // as it stands.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getSelectetObjectsNative(attribute_names);
        } else {
            final ApiCallHelper<Iterable<Polygon>> apiCall = new ApiCallHelper<>(new Callable<Iterable<Polygon>>() {
                @Override
                public Iterable<Polygon> call() throws Exception {
                    return getSelectetObjectsNative(attribute_names);
                }
            });
            return apiCall.execute();
        }
    }

    private native Iterable<Polygon> getSelectetObjectsNative(String attribute_names);

	/*
	 *******************************************************************************
	 * Intern.
	 *******************************************************************************
	 */
    private static native int create();

    /**
     * Task.getResult looks up only the Integer overload below, never this int one.
     */
    private Selection(int handle) {
        super(handle);
    }

    /**
     * Task.getResult finds this constructor through getDeclaredConstructor(Integer.class) and
     * calls it after setAccessible(true). Removing it, or changing the parameter to int, makes
     * getResult() on a Task<Selection> return null.
     */
    private Selection(Integer handle) {
        super(handle);
    }

	/*
	 *******************************************************************************
	 * Parcelable.
	 *******************************************************************************
	 */
    protected Selection(Parcel in) {
        // Rebuilds the selection from a parcel through Handle. CREATOR depends on this
        // constructor.
        super(in);
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this class. The raw
     * Parcelable.Creator type compiles because both overrides narrow their return types to
     * Selection.
     */
    static public final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Selection createFromParcel(Parcel source) {
            return new Selection(source);
        }

        @Override
        public Selection[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Selection[size];
        }
    };
}
