// Stand-in for the natives of de.velravik.android.api.Selection: a list of polygons; a route line
// is the line of the active route.
package de.velravik.host.engine;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Selection;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(value = Selection.class, isInAndroidSdk = false)
public class ShadowSelection {

    @RealObject
    private Selection realSelection;

    private List<Polygon> d() {
        return Engine.dataOf(realSelection);
    }

    @Implementation
    protected static int create() {
        return Engine.register(new ArrayList<Polygon>());
    }

    @Implementation
    protected Polygon addRouteLineNative(double realtimeDist, double realtimeLength, String strWkt) {
        if (ShadowNavigation.activeRoute().isEmpty()) {
            return null;
        }
        Polygon line = ShadowNavigation.polygonOf(ShadowNavigation.activeRoute());
        d().add(line);
        return line;
    }

    @Implementation
    protected ApiError deleteObjectNative(Polygon item) {
        for (Polygon p : d()) {
            if (Engine.handleOf(p) == Engine.handleOf(item)) {
                d().remove(p);
                return ApiError.OK;
            }
        }
        return ApiError.OBJ_NOT_FOUND;
    }

    @Implementation
    protected ApiError clearNative() {
        d().clear();
        return ApiError.OK;
    }

    @Implementation
    protected Iterable<Polygon> getObjectsNative() {
        return Engine.list(d());
    }

    @Implementation
    protected ApiError showSelectionNative(Mapviewer viewer, boolean zoom, String pointColor, String lineColor, String polyColor) {
        return viewer == null ? ApiError.WRONG_PARAM : ApiError.OK;
    }
}
