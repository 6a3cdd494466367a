package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

@Keep
public final class Point extends Handle {

    private Point(int handle) {
        super(handle);
    }

    private Point(Integer handle) {
        super(handle);
    }

    /**
     * Constructor for a new {@link Point} instance.
     */
    public Point() {
        // create() is static, so it can run in the argument to super; Handle receives the new
        // native handle.
        super(Point.create());
    }

    /**
     * Constructor for a new {@link Point} with specified coordinates.
     */
    public Point(int xCoord, int yCoord) {
        // The arguments are int projection units, as for setXCoord. WGS84 degrees go through
        // setWgsCoords instead.
        super(Point.createWithCoordinate(xCoord, yCoord));
    }


    /**
     * Setter for the Xcoordinate in the maps projection coordinate
     * system. The maps projection coordinate system is a reduced and
     * distorted Mercator projection. The (global) x coordinate
     * increases west to east. At the equator 2^32/31425 units
     * correspond to one degree. The value at zero degrees longitude
     * (Greenwich) is 2^31.
     * <p>
     * @param xcoord The x coordinate
     * <p>
     * @return {@link ApiError#INA_OK} if x was set, Error code otherwise.
     */
    public native ApiError setXCoord(int xcoord);

    /**
     * Getter for the Xcoordinate in the maps projection coordinate
     * system. The maps projection coordinate system is a reduced and
     * distorted Mercator projection. The (global) x coordinate
     * increases west to east. At the equator 2^32/31425 units
     * correspond to one degree. The value at zero degrees longitude
     * (Greenwich) is 2^31.
     * <p>
     * @return The x coordinate.
     */
    public native int getXCoord();

    /**
     * Setter for the Ycoordinate in the maps projection coordinate
     * system. The maps projection coordinate system is a reduced and
     * distorted Mercator projection. The (global) "y" coordinate
     * increases northwards, resp. decreases southwards.
     * <p>
     * @param ycoord The y coordinate
     * <p>
     * @return {@link ApiError#INA_OK} if y was set, Error code otherwise.
     */
    public native ApiError setYCoord(int ycoord);

    /**
     * Getter for the Ycoordinate in the maps projection coordinate
     * system. The maps projection coordinate system is a reduced and
     * distorted Mercator projection. The (global) "y" coordinate
     * increases northwards, resp. decreases southwards.
     * <p>
     * @return The y coordinate.
     */
    public native int getYCoord();

    /**
     * Sets the global coordinates of the point in the Wgs84 system from
     * float values in the Wgs84 system.
     * <p>
     * @param latitude Latitude of this point [-90 to +90].
     * @param longitude Longitude of this point [-180 to +180].
     * <p>
     * @return {@link ApiError#INA_OK} if coordinates were set, else error code.
     */
    public native ApiError setWgsCoords(double latitude, double longitude);

    /**
     * Returns the square of the distance of the Point to the Polygon range in
     * meters plus an error of maximum 0.5 m. In general this calculation has a
     * complexity of approximately O(n). For very large polygons it is advisable
     * to call resetBounding() before the call. This creates an index structure
     * for the polygon which lowers the complexity to O(log(n)). Negative
     * distance is possible if the Point is inside the Polygon.
     *
     * @param p The Polygon which is to be measured against.
     * <p>
     * @return The distance or Double.MAX_VALUE if that distance is
     * >Integer.MAX_VALUE or <Integer.MIN_VALUE. Domain is in between and containing Integer.MIN_VALUE and
     * Integer.MAX_VALUE.
     */
    public native double getPolyDist(Polygon p);

    private native static int create();

    /**
     * Worked number from the setter docs: one degree of longitude at the equator is 2^32/31425,
     * about 136,674 units, so 1 degree east is about 2^31 + 136,674. Values of 2^31 and above
     * exceed Integer.MAX_VALUE, so in this signed int they read as negative. Compare such x values
     * with Integer.compareUnsigned.
     */
    private native static int createWithCoordinate(int x, int y);


    /**
     * Parcelable
     */
    protected Point(Parcel in) {
        // Only the handle that Handle reads from the Parcel is restored.
        super(in);
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    static {
        // Loads the native library before any native method here runs. Repeated loads from other
        // classes are ignored.
        System.loadLibrary("maptripApi");
    }
}
