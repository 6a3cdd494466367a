/*
 * Turns POI waypoints into display strings and icons for list entries, reading user attributes and
 * helper lookups. formatDistance and formatTextMore depend on the search mode and positions stored
 * by the setters, so set those before formatting. The other methods read only the waypoint. Icons
 * come from an optional DrawableLoader, given in the constructor or by setDrawableLoader.
 */
package de.velravik.maptrip.poi.formatter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;
import de.velravik.util.Util;

import java.text.DecimalFormat;

import timber.log.Timber;

public class PoiFormatterImpl implements PoiFormatter {
    private static final String TAG = PoiFormatterImpl.class.getSimpleName();

    /**
     * Null unless the second constructor or setDrawableLoader supplied it; loadIcon then returns
     * null and logs a warning.
     */
    @Nullable
    private DrawableLoader<Waypoint, Void> mDrawableLoader;
    /**
     * Origin for distances in every mode except along route and, with a reference position set,
     * around city or destination.
     */
    @Nullable
    private Position mCurrentPosition = null;
    /**
     * Origin for distances in around-city and around-destination mode; while null, those modes
     * measure from the current position instead.
     */
    @Nullable
    private Position mReferencePosForDistance = null;
    @NonNull
    private final Context mContext;
    /**
     * Until setSearchMode is called, distances are measured from the current position.
     */
    @NonNull
    private SearchPoiEnum mSearchMode = SearchPoiEnum.AROUND_OWN_POSITION;

    public PoiFormatterImpl(@NonNull final Context context) {
        Preconditions.checkNotNull(context, "Context is required");

        mContext = context;
    }

    public PoiFormatterImpl(@NonNull final Context context,
                            @NonNull DrawableLoader<Waypoint, Void> drawableLoader) {
        Preconditions.checkNotNull(context, "Context is required");
        Preconditions.checkNotNull(context, "DrawableLoader is required");

        mContext = context;
        mDrawableLoader = drawableLoader;
    }

    @Override
    @Nullable
    public String formatDistance(@NonNull final Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");

        double distance;

        // Along the route, a precomputed DISTANCE_TO_CURRENT_POS attribute wins; its presence is
        // tested through the string form. Otherwise the distance along the route and the detour
        // off it are added, e.g. 1200 + 300 gives 1500.
        if (mSearchMode.equals(SearchPoiEnum.ALONG_ROUTE)) {
            // along route
            if (!UserAttributeHelper.getString(poi, "DISTANCE_TO_CURRENT_POS").isEmpty()) {
                distance = UserAttributeHelper.getDouble(poi, "DISTANCE_TO_CURRENT_POS");
            } else {
                // add deviation and distance from current position on route
                distance = UserAttributeHelper.getDouble(poi, "DIST_FROM_CURR_POS_ON_ROUTE")
                        + UserAttributeHelper.getDouble(poi, "DIST_FROM_ROUTE");
            }
        } else if ((mSearchMode.equals(SearchPoiEnum.AROUND_CITY) || mSearchMode.equals(SearchPoiEnum.AROUND_DESTINATION)) // around city or around destination
                && mReferencePosForDistance != null) {
            // distance to the reference position
            Position poiPos = Projection.internalCoordinatesToWGS84(poi.getPosition());
            Position refPos = Projection.internalCoordinatesToWGS84(mReferencePosForDistance);

            // Both positions are converted to WGS84 first; if either conversion yields null, the
            // distance becomes 0 and is still formatted.
            if (poiPos != null && refPos != null) {
                distance = PositionHelper.getWGS84Distance(poiPos, refPos);
            } else
                distance = .0;
        } else { // around current position
            Position poiPos = Projection.internalCoordinatesToWGS84(poi.getPosition());

            if (poiPos != null) {
                distance = PositionHelper.getWGS84Distance(mCurrentPosition, poiPos);
            } else
                distance = .0;
        }

        // Only negative distances give an empty string; a distance of 0 is formatted like any
        // other.
        if (distance < .0)
            return "";

        return Util.formatLength(distance);
    }

    @Override
    public String formatPhonenumber(@NonNull final Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");

        String phoneNumber;

        // The phone attribute is preferred, and TELNUMBER is read only when phone is empty.
        phoneNumber = UserAttributeHelper.getString(poi, "phone");

        if (phoneNumber.isEmpty()) {
            phoneNumber = UserAttributeHelper.getString(poi, "TELNUMBER");
        }

        // A leading 0 is added unless the number already starts with 0, + or (. For example, 123
        // becomes 0123, while an empty number stays empty.
        if (!phoneNumber.isEmpty() && !phoneNumber.startsWith("0")
                && !phoneNumber.startsWith("+") && !phoneNumber.startsWith("("))
            phoneNumber = "0" + phoneNumber;

        return phoneNumber;
    }

    @Override
    public String formatSpecifics(@NonNull final Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");

        // A price of 0.0 counts as no price. Otherwise it is rounded to two decimals, with the
        // separator from the default locale, and a euro sign is appended, e.g. 1.459 gives 1.46€.
        if (WaypointHelper.getPreferredFuelPrice(poi) == 0.0)
            return "";

        return new DecimalFormat("0.00").format(WaypointHelper.getPreferredFuelPrice(poi)) + "\u20AC";
    }

    @Override
    public String formatText(@NonNull final Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");

        return WaypointHelper.getAddressString(poi);
    }

    @Override
    public String formatTextMore(@NonNull final Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");
        Preconditions.checkNotNull(mContext, "Context cannot be null");

        String textMore = "";
        int numOfParkPlaces = UserAttributeHelper.getInt(poi, "PREPARK_NUMBER_OF_PARKINGS");

        // A positive parking count takes priority. The distance off the route appears only in
        // along-route mode and only when no parking count is given. With neither, the result is
        // empty.
        if (numOfParkPlaces > 0) // number of parks available
            textMore = mContext.getString(R.string.poi_parking_lots) + ": " + numOfParkPlaces;
        else if (mSearchMode.equals(SearchPoiEnum.ALONG_ROUTE)) {
            String deviation = mContext.getString(R.string.poi_from_route);

            String parkDistance = Util.formatLength(UserAttributeHelper.getDouble(poi, "DIST_FROM_ROUTE"));

            if (!parkDistance.isEmpty())
                textMore = parkDistance + " " + deviation;
        }

        return textMore;
    }

    @Override
    public String formatTitle(@NonNull Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");

        // A non-empty brand attribute replaces the waypoint's own name as the title.
        String brandName = UserAttributeHelper.getString(poi, "brand");
        if (!brandName.isEmpty())
            return brandName;

        return poi.getName();
    }

    @Override
    @Nullable
    public Drawable loadIcon(@NonNull Waypoint poi) {
        Preconditions.checkNotNull(poi, "Waypoint cannot be null");

        if (mDrawableLoader == null) {
            Timber.w("mDrawableLoader was null");
            return null;
        }

        // The loader used here takes no extra arguments, so null is passed for them.
        return mDrawableLoader.loadDrawable(poi, null);
    }

    @Override
    public void setCurrentPosition(@Nullable final Position position) {
        mCurrentPosition = position;
    }

    public void setDrawableLoader(@NonNull DrawableLoader<Waypoint, Void> drawableLoader) {
        Preconditions.checkNotNull(drawableLoader, "DrawableLoader cannot be null");

        mDrawableLoader = drawableLoader;
    }

    @Override
    public void setReferencePosForDistance(@Nullable final Position position) {
        mReferencePosForDistance = position;
    }

    @Override
    public void setSearchMode(@NonNull SearchPoiEnum searchMode) {
        // The mode selects the branches in formatDistance and formatTextMore on their next call;
        // values already formatted are not updated.
        Preconditions.checkNotNull(searchMode, "SearchPoiEnum cannot be null");

        mSearchMode = searchMode;
    }
}
