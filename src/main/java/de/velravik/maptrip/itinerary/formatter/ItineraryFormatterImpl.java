/*
 * Turns a Waypoint into the title, address text, statistics strings and icon shown for an
 * itinerary entry. Titles and statistics come from the waypoint's user attributes and name, and
 * icons come from three drawables loaded once in the constructor. The drag-icon and statistics
 * flags are plain state that callers set and read back; none of the formatting methods consults
 * them.
 */
package de.velravik.maptrip.itinerary.formatter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Util;

import java.lang.ref.WeakReference;

/**
 * Implementation of ItineraryFormatter.
 */
public class ItineraryFormatterImpl implements ItineraryFormatter {

    /**
     * Held weakly, so the formatter does not keep the Context from being garbage collected; each
     * string lookup dereferences it again.
     */
    @NonNull
    private WeakReference<Context> mContext;
    private boolean mShowDragIcon = false;
    private boolean mShowStatistics = false;

    /**
     * Returned by loadIcon(Waypoint, boolean); all three come from the same normal or alternative
     * set, chosen once at construction.
     */
    private Drawable mInterstationDrawable;
    private Drawable mDestinationDrawable;
    private Drawable mViaPointDrawable;

    /**
     * Constructor for ItineraryFormatter.
     *
     * @param context  The context which is required to retrieve to system resources.
     * @param altImage Indicates which image type should be loaded.
     */
    public ItineraryFormatterImpl(@NonNull Context context, boolean altImage) {
        // The drawables are loaded eagerly here, so later loadIcon calls only return stored
        // objects and never read resources.
        mContext = new WeakReference<>(context);

        mInterstationDrawable = mContext.get().getResources().getDrawable(
                altImage ? R.drawable.ic_itn_interstation_alt : R.drawable.ic_itn_interstation);
        mDestinationDrawable = mContext.get().getResources().getDrawable(
                altImage ? R.drawable.ic_itn_finaltarget_alt : R.drawable.ic_itn_finaltarget);
        mViaPointDrawable = mContext.get().getResources().getDrawable(
                altImage ? R.drawable.ic_itn_via_alt : R.drawable.ic_itn_via);
    }

    @Override
    public String formatStatisticsLength(@NonNull Waypoint waypoint) {
        int length = UserAttributeHelper.getInt(waypoint, "ITINERARY_WAYPOINTS_STATS_LENGTH");
        // A stored value of zero or below yields an empty string, e.g. a length of 0 shows nothing
        // rather than a formatted zero.
        return length > 0 ? Util.formatLength(length) : "";
    }

    @Override
    public String formatStatisticsTime(@NonNull Waypoint waypoint) {
        int time = UserAttributeHelper.getInt(waypoint, "ITINERARY_WAYPOINTS_STATS_TIME");
        return time > 0 ? Util.formatTime(time) : "";
    }

    @Override
    public String formatText(@NonNull Waypoint waypoint) {
        // The address uses the single-line form only when the waypoint has a non-empty name and
        // the app setting asks for it; an empty name always gives the multi-line form, whatever
        // the setting.
        boolean singleLine = waypoint.getName().length() > 0 && AppSettingsManager.Instance().isWaypointAddressSingleLine();
        return WaypointHelper.getAddressString(waypoint, singleLine);
    }

    @Override
    public String formatTitle(@NonNull Waypoint waypoint) {
        // The special-route flags are tested in a fixed order, so a waypoint flagged as both
        // follow-me and GPX gets the follow-me title; only when no flag is set does the waypoint's
        // own name become the title.
        if (UserAttributeHelper.getBoolean(waypoint, "ITINERARY_FOLLOWME_ITEM"))
            return mContext.get().getString(R.string.itinerary_followme_route);

        if (UserAttributeHelper.getBoolean(waypoint, "ITINERARY_REFROUTE_ITEM"))
            return mContext.get().getString(R.string.itinerary_ref_route);

        if (UserAttributeHelper.getBoolean(waypoint, "ITINERARY_GPX_ITEM"))
            return mContext.get().getString(R.string.itinerary_gpx);

        return waypoint.getName();
    }

    @Override
    public boolean isShowDragIcon() {
        return mShowDragIcon;
    }

    @Override
    public boolean isShowStatistics() {
        return mShowStatistics;
    }

    @Override
    public Drawable loadIcon(@NonNull Waypoint waypoint, boolean isDestination) {
        // The destination flag takes precedence over the via radius: a destination with radius 50
        // still gets the final-target icon. Any other waypoint with radius 0 or less gets the
        // interstation icon, and one with radius 50 gets the via icon.
        if (isDestination) {
            return mDestinationDrawable;
        } else {
            if (waypoint.getViaPointRadius() <= 0) {
                return mInterstationDrawable;
            } else {
                return mViaPointDrawable;
            }
        }
    }

    @Override
    public void setShowDragIcon(boolean showDragIcon) {
        this.mShowDragIcon = showDragIcon;
    }

    @Override
    public void setShowStatistics(boolean showStatistics) {
        this.mShowStatistics = showStatistics;
    }

    @Override
    public Drawable loadIcon(@NonNull Waypoint waypoint) {
        return null;
    }
}
