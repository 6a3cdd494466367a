/*
 * Gets the IwMapView styled attributes of a layout and the index of each attribute within them.
 * Callers read values by passing those indexes to TypedArray getters. getTypedArray has to come
 * first, and the caller must recycle the array it returns once reading is done, as the Android
 * TypedArray contract requires.
 */
package de.velravik.android.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import de.velravik.maptrip.R;

/** Indexes of the IwMapView XML attributes (res/values/attrs_p1.xml). */
final class MapStyleableHelper {

    /**
     * The private constructor keeps this class a holder of static methods only.
     */
    private MapStyleableHelper() {
    }

    static TypedArray getTypedArray(Context context, AttributeSet attrs) {
        // Only attributes declared in the IwMapView styleable are resolved, and each one comes
        // from the layout, a style or the theme.
        return context.obtainStyledAttributes(attrs, R.styleable.IwMapView);
    }

    /**
     * Each getter returns an index into the array from getTypedArray, not the value itself; for
     * example, pass getViewId() to a TypedArray getter together with a default value.
     */
    static int getViewId() {
        return R.styleable.IwMapView_iwViewID;
    }

    static int getPerspectiveId() {
        return R.styleable.IwMapView_iwPerspective;
    }

    static int getLocationTrackingId() {
        return R.styleable.IwMapView_iwLocationTracking;
    }

    static int getShowVehicleIconId() {
        return R.styleable.IwMapView_iwShowVehicleIcon;
    }

    static int getColorProfileId() {
        return R.styleable.IwMapView_iwColorProfile;
    }

    static int getRealityViewId() {
        return R.styleable.IwMapView_iwRealityView;
    }

    static int getSignPostsId() {
        return R.styleable.IwMapView_iwSignPosts;
    }

    /**
     * Three look-ahead indexes, one for 2D and one for each screen orientation in 3D, are read
     * separately, so a layout may set each one independently.
     */
    static int getCarIconLookAhead2d() {
        return R.styleable.IwMapView_iwCarIconLookAhead2d;
    }

    static int getCarIconLookAhead3dPortrait() {
        return R.styleable.IwMapView_iwCarIconLookAhead3dPortrait;
    }

    static int getCarIconLookAhead3dLandscape() {
        return R.styleable.IwMapView_iwCarIconLookAhead3dLandscape;
    }

    static int getSpeedDependendZoom() {
        return R.styleable.IwMapView_iwSpeedDependendZoom;
    }

    static int getCoiZoom() {
        return R.styleable.IwMapView_iwCoiZoom;
    }
}
