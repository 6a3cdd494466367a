/*
 * Geocodes a free-text expression with a Photon server and turns the GeoJSON reply into waypoints
 * for the listener. getUrl builds the request from the expression. downloadFinished parses the
 * response and converts each feature with getWaypoint. A parse failure or a reply that is not a
 * FeatureCollection is reported as null. A FeatureCollection always produces a list, even if it is
 * empty. getXMLHandler returns null because the reply is JSON, not XML.
 */
package de.velravik.onlinegeocoder;

import android.support.annotation.NonNull;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class OnlineGeocoderPhoton extends OnlineGeocoderAbstract {

    private String expression = null;

    /**
     * Takes the query from the waypoint's "EXPRESSION" user attribute.
     */
    public OnlineGeocoderPhoton(
            Waypoint waypoint,
            OnlineGeocodingFinishedListener finishedListener
    ) {
        expression = UserAttributeHelper.getString(waypoint, "EXPRESSION");
        this.finishedListener = finishedListener;
    }

    /**
     * Uses the given text as the query directly.
     */
    public OnlineGeocoderPhoton(
            @NonNull String expression,
            @NonNull OnlineGeocodingFinishedListener finishedListener
    ) {
        this.expression = expression;
        this.finishedListener = finishedListener;
    }

    @Override
    public void downloadFinished(String response, Object data) {
        GeoJSONObject geojson = null;
        try {
            geojson = GeoJSON.parse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reply that cannot be parsed is reported to the listener as null, not as an empty list.
        if (geojson == null) {
            finishedListener.onGeocodingFinished(null);
            return;
        }
        String type = geojson.getType();
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        if (type.equals("FeatureCollection")) {
            for (Feature feature : ((FeatureCollection) geojson).getFeatures()) {
                Waypoint waypoint = getWaypoint(feature);
                // Features without usable coordinates come back as null and are left out. As a
                // result, the list can be shorter than the feature count, or empty.
                if (waypoint != null) {
                    waypoints.add(waypoint);
                }
            }
            finishedListener.onGeocodingFinished(waypoints);
        } else {
            finishedListener.onGeocodingFinished(null);
        }
    }

    @Override
    public IOnlineGeocoderXMLHandler getXMLHandler() {
        return null;
    }

    @Override
    public String getUrl() {
        String encodedExpression = null;
        try {
            encodedExpression = URLEncoder.encode(expression, "UTF-8");
        } catch (Exception exc) {
            Timber.e(exc.getMessage());
            return null;
        }

        StringBuffer bufferUrl = new StringBuffer();
        // The base address comes from a string resource. The query follows as "&q=", so the URL
        // contains "?&q=...".
        bufferUrl.append(MaptripApplication.Instance().getString(R.string.server_photon) + "?");
        bufferUrl.append("&q=" + encodedExpression);

        return bufferUrl.toString();
    }

    /**
     * Reads the address properties of one feature into a new waypoint. Each property is read
     * separately, so a missing one only leaves that field null. Returns null when no coordinates
     * can be read, and the caller then skips the feature.
     */
    private Waypoint getWaypoint(Feature feature) {
        Waypoint routePoint = new Waypoint();

        String city = null;
        try {
            city = (String) feature.getProperties().get("city");
        } catch (JSONException e) {
        }
        String street = null;
        try {
            street = (String) feature.getProperties().get("street");
        } catch (JSONException e) {
        }
        String zip = null;
        try {
            zip = (String) feature.getProperties().get("postcode");
        } catch (JSONException e) {
        }
        String name = null;
        try {
            name = (String) feature.getProperties().get("name");
        } catch (JSONException e) {
        }
        String country = null;
        try {
            country = (String) feature.getProperties().get("country");
            country = "";
        } catch (JSONException e) {
        }
        String houseNo = null;
        try {
            houseNo = (String) feature.getProperties().get("housenumber");
        } catch (JSONException e) {
        }

        Position pos4326 = null;
        try {
            // GeoJSON stores a point as longitude then latitude. The two values are passed in that
            // order.
            JSONArray coordinates =
                    feature.getGeometry().toJSON().getJSONArray("coordinates");
            pos4326 = new Position(coordinates.getDouble(0), coordinates.getDouble(1));
        } catch (JSONException e) {
        }

        // Only properties that were found are set, so the waypoint keeps its own defaults for the
        // rest.
        if (city != null) {
            routePoint.setCity(city);
        }
        if (street != null) {
            routePoint.setStreet(street);
        }
        if (houseNo != null) {
            routePoint.setHouseNo(houseNo);
        }
        if (country != null) {
            routePoint.setCountry(country);
        }
        if (name != null) {
            routePoint.setName(name);
        }
        if (zip != null) {
            routePoint.setZIP(zip);
        }
        if (pos4326 == null) {
            return null;
        }
        // The coordinates are converted from WGS84 to the app's internal coordinates before they
        // are stored.
        Position pos = Projection.WGS84ToInternalCoordinates(pos4326);
        routePoint.setPosition(pos);

        return routePoint;
    }

}
