package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * The RouteComparison object provides information about a comparison of
 * the current route and a newly updated route.
 * <p>
 */
@Keep
public final class RouteComparison extends Handle {

    private RouteComparison(int handle) {
        super(handle);
    }

    private RouteComparison(Integer handle) {
        super(handle);
    }

    /**
     * Returns a list of Polygons which have altered since the last calculated route.
     * The Polygons are provided as sorted by the importance of the difference or alteration
     * of the route.
     * <p>
     * @return A list of Polygons
     */
    public Iterable<Polygon> getDifferences() {
        // Runs the native call directly only on the API thread; other threads go through
        // ApiCallHelper.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getDifferencesNative();
        } else {
            return new ApiCallHelper<Iterable<Polygon>>(new Callable<Iterable<Polygon>>() {
                @Override
                public Iterable<Polygon> call() throws Exception {
                    return RouteComparison.this.getDifferencesNative();
                }
            }).execute();
        }
    }

    /**
     * Takes over the updated route to the current Itinerary object.
     * <p>
     * @return Success, if the update could be taken over.
     */
    public ApiError useUpdatedRoute() {
        // Check the returned code before relying on the updated route; only success means it was
        // taken over.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.useUpdatedRouteNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return RouteComparison.this.useUpdatedRouteNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the length of the updated route.
     * <p>
     * @return The updated route length.
     */
    public int getLengthOfUpdatedRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getLengthOfUpdatedRouteNative();
        } else {
            // execute() yields an Integer that is unboxed on return. A null result throws
            // NullPointerException.
            return new ApiCallHelper<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return RouteComparison.this.getLengthOfUpdatedRouteNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the driving time of the updated route in seconds.
     * <p>
     * @return The driving time in seconds.
     */
    public int getDrivingTimeOfUpdatedRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getDrivingTimeOfUpdatedRouteNative();
        } else {
            return new ApiCallHelper<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return RouteComparison.this.getDrivingTimeOfUpdatedRouteNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the length of the old route.
     * <p>
     * @return The old route length.
     */
    public int getLengthOfOldRoute() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getLengthOfOldRouteNative();
        } else {
            return new ApiCallHelper<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return RouteComparison.this.getLengthOfOldRouteNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the driving time of the old route in seconds.
     * <p>
     * @return The driving time in seconds.
     */
    public int getDrivingTimeOfOldRoute() {
        // Worked number: an old time of 600 s and an updated time of 540 s mean the update saves
        // 60 s.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getDrivingTimeOfOldRouteNative();
        } else {
            return new ApiCallHelper<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return RouteComparison.this.getDrivingTimeOfOldRouteNative();
                }
            }).execute();
        }
    }

    /**
     * Native counterparts of the routed methods. Call them only on the API thread, or through the
     * public wrappers.
     */
    private native ApiError useUpdatedRouteNative();

    private native Iterable<Polygon> getDifferencesNative();

    private native int getLengthOfUpdatedRouteNative();

    private native int getDrivingTimeOfUpdatedRouteNative();

    private native int getLengthOfOldRouteNative();

    private native int getDrivingTimeOfOldRouteNative();


    /**
     * Parcelable
     */
    protected RouteComparison(Parcel in) {
        // Only the handle that Handle reads from the Parcel is restored.
        super(in);
    }

    /**
     * Parcelable requires a public static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<RouteComparison> CREATOR = new Parcelable.Creator<RouteComparison>() {
        @Override
        public RouteComparison createFromParcel(Parcel in) {
            return new RouteComparison(in);
        }

        @Override
        public RouteComparison[] newArray(int size) {
            return new RouteComparison[size];
        }
    };

    static {
        // Loads the native library before any native method of RouteComparison runs. Repeated
        // loads are ignored.
        System.loadLibrary("maptripApi");
    }

}
