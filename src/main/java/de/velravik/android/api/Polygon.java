package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Polygon class representing a polygon in a two dimensional coordinate system.
 * <p>
 */
@Keep
public final class Polygon extends Handle {

    private Polygon(int handle) {
        super(handle);
    }

    private Polygon(Integer handle) {
        super(handle);
    }

    /**
     * Constructor for a new {@link Polygon} instance.
     */
    public Polygon() {
        // create() runs before the Handle constructor, which receives the new native handle.
        super(Polygon.create());
    }

    /**
     * Sets a string value to the polygon having a specified key.
     * <p>
     * @param key The key is used to reference the object.
     * @param value Object that is added to the attribute's pool.
     * <p>
     * @return Success or a specific error code.
     */
    public ApiError setAttributeAsString(final String key, final String value) {
        // Only the attribute setters are routed to the API thread. getAttributeAs*, getPoints and
        // setPoints are plain native methods and run on whichever thread calls them.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setAttributeAsStringNative(key, value);
        } else {
            // The key and value are captured by the anonymous Callable, which is why they are
            // final.
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return Polygon.this.setAttributeAsStringNative(key, value);
                }
            }).execute();
        }
    }

    /**
     * Sets an integer value to the polygon having a specified key.
     * <p>
     * @param key The key is used to reference the object.
     * @param value Object that is added to the attribute's pool.
     * <p>
     * @return Success or a specific error code.
     */
    public ApiError setAttributeAsInt(final String key, final int value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setAttributeAsIntNative(key, value);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return Polygon.this.setAttributeAsIntNative(key, value);
                }
            }).execute();
        }
    }

    /**
     * Sets a float value to the polygon having a specified key.
     * <p>
     * @param key The key is used to reference the object.
     * @param value The float value that is added to the attribute's pool.
     * <p>
     * @return Success or a specific error code.
     */
    public ApiError setAttributeAsDouble(final String key, final double value) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setAttributeAsDoubleNative(key, value);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return Polygon.this.setAttributeAsDoubleNative(key, value);
                }
            }).execute();
        }
    }

    /**
     * Returns a string value for the attribute having the specified name.
     * <p>
     * @param key The key to reference the attribute.
     * <p>
     * @return the string attribute
     */
    public native String getAttributeAsString(String key);

    /**
     * Returns a list of points which describe the polygon.
     * <p>
     * @return The points the polygon consists of.
     */
    public native Iterable<Point> getPoints();

    /**
     * Returns an integer value for the attribute having the specified name.
     * <p>
     * @param key The key to reference the attribute.
     * <p>
     * @return integer attribute
     */
    public native int getAttributeAsInt(String key);

    /**
     * Returns a float value for the attribute having the specified name.
     * <p>
     * @param key The key to reference the attribute.
     * <p>
     * @return double attribute
     */
    public native double getAttributeAsDouble(String key);

    /**
     * The native polygon is cleaned and populated with the given sequence of
     * points.
     * <p>
     * @param points The points the polygon should consist of.
     */
    public native ApiError setPoints(List<Point> points);


    /**
     * A constructor for a new {@link Polygon} instance with an already set
     * list of {@link Point}s. The points are used to populate the polygon.
     * <p>
     * @param points The points the polygon should consist of.
     */
    public Polygon(List<Point> points) {
        // createWithPoints builds and populates the native polygon before Handle gets its handle.
        // The points are used the same way as with setPoints.
        super(Polygon.createWithPoints(points));
    }

    private static native int create();

    private static native int createWithPoints(List<Point> points);


    /**
     * Native counterparts of the public setters. Call them only on the API thread; the setters
     * arrange this.
     */
    private native ApiError setAttributeAsStringNative(String key, String value);

    private native ApiError setAttributeAsIntNative(String key, int value);

    private native ApiError setAttributeAsDoubleNative(String key, double value);


    /**
     * Parcelable
     */
    protected Polygon(Parcel in) {
        // Only the handle that Handle reads from the Parcel is restored.
        super(in);
    }

    /**
     * Parcelable requires this public static CREATOR field.
     */
    public static final Parcelable.Creator<Polygon> CREATOR = new Parcelable.Creator<Polygon>() {
        @Override
        public Polygon createFromParcel(Parcel in) {
            return new Polygon(in);
        }

        @Override
        public Polygon[] newArray(int size) {
            return new Polygon[size];
        }
    };

    static {
        // Loads the native library before any native method of Polygon runs. Repeated loads are
        // ignored.
        System.loadLibrary("maptripApi");
    }

}
