// Stand-in for the natives of de.velravik.android.api.Waypoint: a waypoint keeps its address
// fields, its position (internal coordinates), options and user attributes.
package de.velravik.host.engine;

import android.graphics.Bitmap;

import de.velravik.android.api.Attribute;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ReroutingMode;
import de.velravik.android.api.enums.RouteGuidanceToRouteMode;
import de.velravik.android.api.enums.RoutingMode;
import de.velravik.android.api.enums.WptOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(value = Waypoint.class, isInAndroidSdk = false)
public class ShadowWaypoint {

    @RealObject
    private Waypoint realWaypoint;

    private Engine.WaypointData d() {
        return Engine.dataOf(realWaypoint);
    }

    @Implementation
    protected static int create() {
        return Engine.register(new Engine.WaypointData());
    }

    @Implementation
    protected static int clone(Waypoint in) {
        Engine.WaypointData data = Engine.dataOf(in);
        return Engine.register(data.copy());
    }

    /** Takes the best match of the place file for the given address parts. */
    @Implementation
    protected static int createAddressWaypoint(String country, String state, String city, String zip, String street,
                                               String houseNo) {
        Engine.WaypointData best = null;
        int bestScore = -1;
        for (Engine.Place p : Engine.places()) {
            if (!Engine.matches(p.city, city) || !Engine.matches(p.zip, zip) || !Engine.matches(p.street, street)
                    || !Engine.matches(p.houseNo, houseNo) || !Engine.matches(p.country, country) || !p.name.isEmpty()) {
                continue;
            }
            int score = (p.street.isEmpty() ? 0 : 1) + (p.houseNo.isEmpty() ? 0 : 1);
            if (score > bestScore) {
                bestScore = score;
                best = Engine.waypointOf(p);
            }
        }
        if (best == null) {
            best = new Engine.WaypointData();
            best.country = country == null ? "" : country;
            best.city = city == null ? "" : city;
            best.zip = zip == null ? "" : zip;
            best.street = street == null ? "" : street;
            best.houseNo = houseNo == null ? "" : houseNo;
        }
        best.state = state == null ? "" : state;
        return Engine.register(best);
    }

    /** The current GPS position, as last set through Gps.setPosition. */
    @Implementation
    protected static Waypoint createCurrentGPSPosWaypoint() {
        Engine.WaypointData data = new Engine.WaypointData();
        data.options.put(WptOption.GPS_POSITION, true);
        if (Engine.gpsPosition != null) {
            Position p = Engine.toInternal(Engine.gpsPosition.getLatitude(), Engine.gpsPosition.getLongitude());
            data.x = p.getXCoord();
            data.y = p.getYCoord();
        }
        return Engine.wrap(Waypoint.class, data);
    }

    @Implementation
    protected int getIterationIndex() {
        return d().iterationIndex;
    }

    @Implementation
    protected double getDistance() {
        return d().distance;
    }

    @Implementation
    protected boolean getOption(WptOption option) {
        Boolean value = d().options.get(option);
        return value != null && value;
    }

    @Implementation
    protected boolean setOption(WptOption option, boolean value) {
        d().options.put(option, value);
        return true;
    }

    @Implementation
    protected Position getPositionNative() {
        return new Position(d().x, d().y);
    }

    @Implementation
    protected Position getWgs84PositionNative() {
        return d().wgs84();
    }

    @Implementation
    protected ApiError setPosition(Position position) {
        d().x = position.getXCoord();
        d().y = position.getYCoord();
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setWgs84Position(Position position) {
        Position p = Engine.toInternal(position.getLatitude(), position.getLongitude());
        return setPosition(p);
    }

    @Implementation
    protected String getAliasName() {
        return d().aliasName;
    }

    @Implementation
    protected String getCity() {
        return d().city;
    }

    @Implementation
    protected String getCountry() {
        return d().country;
    }

    @Implementation
    protected String getDistrict() {
        return d().district;
    }

    @Implementation
    protected String getHouseNo() {
        return d().houseNo;
    }

    @Implementation
    protected String getName() {
        return d().name;
    }

    @Implementation
    protected String getPoiName() {
        return d().poiName;
    }

    @Implementation
    protected PoiCategory getPoiCategory() {
        return d().poiCategory.isEmpty() ? null : ShadowPoiCategory.category(d().poiCategory);
    }

    @Implementation
    protected String getPoiIcon() {
        return d().poiIcon;
    }

    @Implementation
    protected RoutingMode getInitialRoutingMode() {
        return d().routingMode != null ? (RoutingMode) d().routingMode : RoutingMode.STANDARD;
    }

    @Implementation
    protected ReroutingMode getReRoutingMode() {
        return d().reroutingMode != null ? (ReroutingMode) d().reroutingMode : ReroutingMode.STANDARD;
    }

    @Implementation
    protected RouteGuidanceToRouteMode getRouteGuidanceToRouteMode() {
        return d().routeGuidanceToRouteMode != null ? (RouteGuidanceToRouteMode) d().routeGuidanceToRouteMode
                : RouteGuidanceToRouteMode.NEXT_POINT;
    }

    @Implementation
    protected double getViaPointRadius() {
        return d().viaPointRadius;
    }

    @Implementation
    protected String getState() {
        return d().state;
    }

    @Implementation
    protected String getStreet() {
        return d().street;
    }

    @Implementation
    protected String getUserAttribute(String name) {
        return d().userAttributes.getOrDefault(name, "");
    }

    @Implementation
    protected String getZIP() {
        return d().zip;
    }

    @Implementation
    protected double getElevation() {
        return d().elevation;
    }

    @Implementation
    protected String getFavoriteTag() {
        return d().favoriteTag;
    }

    /** Distance in meters to the nearest point of the polygon. */
    @Implementation
    protected double getPolyDist(Polygon polygon) {
        Position own = d().wgs84();
        double min = Double.MAX_VALUE;
        for (Point point : polygon.getPoints()) {
            Position p = Engine.toWgs84(point.getXCoord(), point.getYCoord());
            min = Math.min(min, own.sphericalDistanceTo(p));
        }
        return min;
    }

    @Implementation
    protected double getPointDist(Waypoint to) {
        Engine.WaypointData other = Engine.dataOf(to);
        return d().wgs84().sphericalDistanceTo(other.wgs84());
    }

    @Implementation
    protected static Iterable<Waypoint> getWaypointsFromFileNative(String fileName) {
        List<Engine.WaypointData> entries = ShadowItinerary.readFile(fileName);
        if (entries == null) {
            entries = ShadowFollowMeRoute.waypoints(fileName);
        }
        if (entries == null) {
            Engine.lastError = ApiError.FILE_SYSTEM;
            return null;
        }
        Engine.lastError = ApiError.OK;
        return Engine.list(Engine.waypointList(entries));
    }

    @Implementation
    protected Attribute getAttribute(String name, boolean create) {
        if (!create && !d().userAttributes.containsKey(name)) {
            return null;
        }
        if (!d().userAttributes.containsKey(name)) {
            d().userAttributes.put(name, "");
        }
        return Engine.wrap(Attribute.class, new ShadowAttribute.AttributeData(d(), name));
    }

    @Implementation
    protected Iterable<Attribute> getAttributesNative() {
        List<Object> attributes = new ArrayList<>();
        for (String name : d().userAttributes.keySet()) {
            attributes.add(Engine.wrap(Attribute.class, new ShadowAttribute.AttributeData(d(), name)));
        }
        return Engine.list(attributes);
    }

    @Implementation
    protected ApiError setAliasName(String value) {
        d().aliasName = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setBitmap(Bitmap bitmap) {
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setCity(String value) {
        d().city = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setCountry(String value) {
        d().country = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setDistrict(String value) {
        d().district = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setElevation(double value) {
        d().elevation = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setFavoriteTag(String value) {
        d().favoriteTag = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setHouseNo(String value) {
        d().houseNo = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setInitialRoutingMode(RoutingMode value) {
        d().routingMode = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setName(String value) {
        d().name = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setReRoutingMode(ReroutingMode value) {
        d().reroutingMode = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setPoiIcon(String value) {
        d().poiIcon = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setViaPointRadius(double value) {
        d().viaPointRadius = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setRouteGuidanceToRouteMode(RouteGuidanceToRouteMode value) {
        d().routeGuidanceToRouteMode = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setState(String value) {
        d().state = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setStreet(String value) {
        d().street = value;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setUserAttribute(String name, String value) {
        d().userAttributes.put(name, value);
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setZIP(String value) {
        d().zip = value;
        return ApiError.OK;
    }
}
