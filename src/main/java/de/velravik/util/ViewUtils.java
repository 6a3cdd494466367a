package de.velravik.util;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import de.velravik.android.api.enums.Orientation;

public class ViewUtils {

    /**
     * Landscape when the view is wider than high, else portrait; the display rotation tells the
     * sides apart. A null view counts as portrait.
     */
    public static Orientation getOrientation(View view) {
        if (view == null)
            return Orientation.PORTRAIT;
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        if (view.getWidth() > view.getHeight())
            return rotation == Surface.ROTATION_270 ? Orientation.LANDSCAPE_RIGHT : Orientation.LANDSCAPE_LEFT;
        return rotation == Surface.ROTATION_180 ? Orientation.PORTRAIT_UPSIDEDOWN : Orientation.PORTRAIT;
    }

    /** Null-safe; touches the view only when the visibility changes. */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }
}
