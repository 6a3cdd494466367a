// Stand-in for the natives of de.velravik.android.api.Polygon: a line or area of points with
// named attributes.
package de.velravik.host.engine;

import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = Polygon.class, isInAndroidSdk = false)
public class ShadowPolygon {

    static final class PolygonData {
        final List<Point> points = new ArrayList<>();
        final Map<String, String> attributes = new HashMap<>();
    }

    @RealObject
    private Polygon realPolygon;

    private PolygonData d() {
        return Engine.dataOf(realPolygon);
    }

    @Implementation
    protected static int create() {
        return Engine.register(new PolygonData());
    }

    @Implementation
    protected static int createWithPoints(List<Point> points) {
        PolygonData data = new PolygonData();
        data.points.addAll(points);
        return Engine.register(data);
    }

    static Polygon polygon(List<Point> points) {
        PolygonData data = new PolygonData();
        data.points.addAll(points);
        return Engine.wrap(Polygon.class, data);
    }

    @Implementation
    protected Iterable<Point> getPoints() {
        return Engine.list(d().points);
    }

    @Implementation
    protected ApiError setPoints(List<Point> points) {
        d().points.clear();
        d().points.addAll(points);
        return ApiError.OK;
    }

    @Implementation
    protected String getAttributeAsString(String key) {
        return d().attributes.get(key);
    }

    @Implementation
    protected int getAttributeAsInt(String key) {
        return (int) getAttributeAsDouble(key);
    }

    @Implementation
    protected double getAttributeAsDouble(String key) {
        String value = d().attributes.get(key);
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Implementation
    protected ApiError setAttributeAsStringNative(String key, String value) {
        d().attributes.put(key, value);
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setAttributeAsIntNative(String key, int value) {
        d().attributes.put(key, String.valueOf(value));
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setAttributeAsDoubleNative(String key, double value) {
        d().attributes.put(key, String.valueOf(value));
        return ApiError.OK;
    }
}
