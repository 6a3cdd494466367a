/*
 * Resolves a what3words address to one waypoint. The constructors turn the text into the dotted
 * three-word form. getUrl builds the forward-lookup request. downloadFinished reads the returned
 * latitude and longitude. The listener gets a one-element list on success, or null on any failure.
 * No XML handler is used because the reply is JSON.
 */
package de.velravik.onlinegeocoder;

import android.support.annotation.NonNull;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class OnlineGeocoderWhat3Words extends OnlineGeocoderAbstract {

    private String expression = null;

    public OnlineGeocoderWhat3Words(
            Waypoint waypoint,
            OnlineGeocodingFinishedListener finishedListener
    ) {
        expression = UserAttributeHelper.getString(waypoint, "EXPRESSION");
        // Spaces become dots after trimming. For example, " index home raft " becomes
        // "index.home.raft".
        expression = expression.trim().replace(" ", ".");
        this.finishedListener = finishedListener;
    }

    public OnlineGeocoderWhat3Words(
            @NonNull String expression,
            OnlineGeocodingFinishedListener finishedListener
    ) {
        this.expression = expression.trim().replace(" ", ".");
        this.finishedListener = finishedListener;
    }

    @Override
    public void downloadFinished(String response, Object data) {
        // WGS84
        try {
            // Any missing field or parse error goes to the catch block and ends in the null
            // callback.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject geoObject = jsonObject.getJSONObject("geometry");
            double longitude = geoObject.getDouble("lng");
            double latitude = geoObject.getDouble("lat");
            Timber.d("geocoded " + latitude + " " + longitude);
            Position pos = Projection.WGS84ToInternalCoordinates(Position.createWGS84Position(latitude, longitude));
            // A position that cannot be converted also falls through to the null callback.
            if (pos != null) {
                Waypoint routePoint = new Waypoint();
                // The waypoint is named after the dotted address, because the reply only supplies
                // coordinates here.
                routePoint.setName(expression);
                routePoint.setPosition(pos);

                ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
                waypoints.add(routePoint);
                finishedListener.onGeocodingFinished(waypoints);
                // Returning here keeps the listener from also getting the null callback below.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishedListener.onGeocodingFinished(null);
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
        bufferUrl.append("https://api.what3words.com/v2/forward?key=YOUR_W3W_API_KEY");
        bufferUrl.append("&addr=" + encodedExpression);
        // Results are requested in the device's default language.
        bufferUrl.append("&lang=" + Locale.getDefault().getLanguage());

        Timber.d("url " + bufferUrl.toString());
        return bufferUrl.toString();
    }

}
