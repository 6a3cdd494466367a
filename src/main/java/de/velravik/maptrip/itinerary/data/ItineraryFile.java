/*
 * Describes one entry of an itinerary file listing: a path, flags for folder, parent-directory
 * link and cloud sync state, a cached type code and an optional route summary. The type comes from
 * the file name suffix on first use, unless the parent or folder flags override it or setFileType
 * stores an explicit code. loadRouteInfo reads an .xml itinerary and stores a first-to-last
 * waypoint summary, which toString also prints.
 */
package de.velravik.maptrip.itinerary.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.util.FileUtil;
import de.velravik.util.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItineraryFile implements Serializable {
    @NonNull
    private String mFilePath;
    private String mRouteInfo;
    /**
     * -1 means the type has not been derived yet; getType fills it on first use.
     */
    private int mFileType = -1;
    private boolean mIsFolder = false;
    private boolean mIsParent = false;
    private boolean mIsSyncFromCloud = false;
    private boolean mIsSyncToCloudMissing = false;

    public ItineraryFile() {
    }

    public ItineraryFile(@NonNull File f) {
        mFilePath = f.getPath();
        setIsFolder(f.isDirectory());
    }

    /**
     * Joins the two parts with a single '/' only when both are non-empty and the path has no
     * trailing slash. Example: ("a.xml", "/routes") and ("a.xml", "/routes/") both give
     * "/routes/a.xml", while ("a.xml", "") gives "a.xml".
     */
    public ItineraryFile(@NonNull String filename, @NonNull String path) {
        mFilePath = path;

        if (!mFilePath.isEmpty() && !filename.isEmpty()) {
            final char separator = '/';

            if (mFilePath.endsWith(String.valueOf(separator)) == false) {
                mFilePath += separator;
            }
        }

        mFilePath += filename;
    }

    public String getFileName() {
        return FileUtil.getFileName(mFilePath);
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Decodes the stored file name and strips its extension; a null decode result is returned as
     * is.
     */
    public String getItineraryName() {
        String itineraryName = Util.decodeFilename(getFileName());
        if (itineraryName != null) {
            itineraryName = ItineraryHelper.removeExtension(itineraryName);
        }

        return itineraryName;
    }

    public String getPath() {
        return mFilePath;
    }

    public String getRouteInfo() {
        return mRouteInfo;
    }

    /**
     * Maps suffixes case-insensitively: .xml to ITINERARY, .gpx to GPX, and both .nmea and .csv to
     * FOLLOWME_REF_ROUTE. Any other name, or null, gives -1. Example: "Trip.GPX" yields GPX.
     */
    public static int getType(@NonNull String fileName) {
        if (fileName == null) {
            return -1;
        }

        String ex = fileName.toLowerCase();

        if (ex.endsWith(".xml")) {
            return ItineraryType.ITINERARY;
        }

        if (ex.endsWith(".gpx")) {
            return ItineraryType.GPX;
        }

        if (ex.endsWith(".nmea")) {
            return ItineraryType.FOLLOWME_REF_ROUTE;
        }

        if (ex.endsWith(".csv")) {
            return ItineraryType.FOLLOWME_REF_ROUTE;
        }

        return -1;
    }

    /**
     * The parent flag takes precedence over the folder flag, and both over the name-derived type.
     * Unknown suffixes also give -1, so such files are derived again on every call instead of
     * being cached.
     */
    public int getType() {
        if (isParent()) {
            return ItineraryType.PARENTDIR;
        }

        if (isFolder()) {
            return ItineraryType.SUBDIR;
        }

        if (mFileType == -1) {
            return mFileType = getType(getFileName());
        }

        return mFileType;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public boolean isParent() {
        return mIsParent;
    }

    public boolean isSyncFromCloud() {
        return mIsSyncFromCloud;
    }

    public boolean isSyncToCloudMissing() {
        return mIsSyncToCloudMissing;
    }

    /**
     * Returns false and leaves mRouteInfo unchanged for non-.xml paths, load errors and
     * itineraries without waypoints. Otherwise it builds "First > Last" from each end's city, or
     * from its formatted position when the city is empty. A single waypoint gives only its own
     * label.
     */
    public boolean loadRouteInfo() {
        if (!getPath().toLowerCase().endsWith(".xml")) {
            return false;
        }

        final Itinerary i = new Itinerary();
        final ApiError rc = i.loadFromFile(getPath());

        if (rc == ApiError.OK) {
            final List<Waypoint> wpl = new ArrayList<>();
            final Iterable<Waypoint> wpi = i.getWaypointIterator();

            for (Waypoint wp : wpi) {
                wpl.add(wp);
            }

            if (!wpl.isEmpty()) {
                final Waypoint wpFirst = wpl.get(0);
                final Waypoint wpLast = wpl.get(wpl.size() - 1);

                String name;
                name = "";

                if (wpFirst.getCity().length() > 0) {
                    name += wpFirst.getCity();
                } else {
                    name += WaypointHelper.formatPosition(wpFirst);
                }

                if (wpl.size() > 1) {
                    name += " > ";
                    if (wpLast.getCity().length() > 0) {
                        name += wpLast.getCity();
                    } else {
                        name += WaypointHelper.formatPosition(wpLast);
                    }
                }

                setRouteInfo(name);

                return true;
            }
        }

        return false;
    }

    /**
     * Overrides the cached type; the repository uses it to re-tag follow-me and reference-route
     * files.
     */
    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }

    public void setIsParent(boolean isParent) {
        mIsParent = isParent;
    }

    public void setRouteInfo(@NonNull String routeInfo) {
        mRouteInfo = routeInfo;
    }

    public void setSyncFromCloud(boolean isSync) {
        mIsSyncFromCloud = isSync;
    }

    public void setSyncToCloudMissing(boolean isSync) {
        mIsSyncToCloudMissing = isSync;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("itineraryName : ").append(getItineraryName())
            .append(" route : ").append(mRouteInfo)
            .append(" isFolder : ").append(isFolder())
            .append(" isParent : ").append(isParent());

        return sb.toString();
    }
}
