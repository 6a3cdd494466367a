// Stand-in for the natives of de.velravik.android.api.Point: a point in internal coordinates.
package de.velravik.host.engine;

import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = Point.class, isInAndroidSdk = false)
public class ShadowPoint {

    @RealObject
    private Point realPoint;

    private int[] d() {
        return Engine.dataOf(realPoint);
    }

    @Implementation
    protected static int create() {
        return Engine.register(new int[2]);
    }

    @Implementation
    protected static int createWithCoordinate(int x, int y) {
        return Engine.register(new int[]{x, y});
    }

    static Point point(double x, double y) {
        return Engine.wrap(Point.class, new int[]{(int) Math.round(x), (int) Math.round(y)});
    }

    @Implementation
    protected ApiError setXCoord(int x) {
        d()[0] = x;
        return ApiError.OK;
    }

    @Implementation
    protected int getXCoord() {
        return d()[0];
    }

    @Implementation
    protected ApiError setYCoord(int y) {
        d()[1] = y;
        return ApiError.OK;
    }

    @Implementation
    protected int getYCoord() {
        return d()[1];
    }

    @Implementation
    protected ApiError setWgsCoords(double latitude, double longitude) {
        Position p = Engine.toInternal(latitude, longitude);
        d()[0] = (int) Math.round(p.getXCoord());
        d()[1] = (int) Math.round(p.getYCoord());
        return ApiError.OK;
    }

    /** Distance in metres to the nearest point of the polygon. */
    @Implementation
    protected double getPolyDist(Polygon polygon) {
        Position own = Engine.toWgs84(d()[0], d()[1]);
        double min = Double.MAX_VALUE;
        for (Point p : polygon.getPoints()) {
            min = Math.min(min, own.sphericalDistanceTo(Engine.toWgs84(p.getXCoord(), p.getYCoord())));
        }
        return min;
    }
}
