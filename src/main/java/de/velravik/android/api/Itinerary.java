/*
 * Java wrapper of a native itinerary, an ordered list of waypoints. The public constructor creates
 * a new native object and keeps its handle. The private constructors wrap an existing handle, and
 * the Parcel constructor restores the handle that Handle wrote.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * An ordered list of waypoints: start, via points and destination of a route.
 */
@Keep
public final class Itinerary extends Handle {

    static {
        System.loadLibrary("maptripApi");
    }

    public Itinerary() {
        super(create());
    }

    private Itinerary(int handle) {
        super(handle);
    }

    private Itinerary(Integer handle) {
        super(handle);
    }

    protected Itinerary(Parcel in) {
        super(in);
    }

    public native ApiError appendWaypoint(Waypoint waypoint);

    public native ApiError insertWaypoint(Waypoint waypoint, int index);

    public native ApiError replaceWaypointAt(Waypoint waypoint, int index);

    public native ApiError removeAt(int index);

    public native Iterable<Waypoint> getWaypointIterator();

    public native ApiError loadFromFile(String fileName);

    /** Saves the waypoints from index begin to index end. */
    public native ApiError saveToFile(String fileName, int begin, int end);

    /**
     * Returns the handle of a new native itinerary and is called only from the public constructor.
     */
    private static native int create();

    /**
     * Rebuilds an itinerary from a Parcel that holds only its handle. The copy therefore refers to
     * the same native object and equals the original.
     */
    public static final Parcelable.Creator<Itinerary> CREATOR = new Parcelable.Creator<Itinerary>() {
        public Itinerary createFromParcel(Parcel in) {
            return new Itinerary(in);
        }

        public Itinerary[] newArray(int size) {
            return new Itinerary[size];
        }
    };
}
