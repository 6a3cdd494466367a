package de.velravik.android.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ReroutingMode;
import de.velravik.android.api.enums.RouteGuidanceToRouteMode;
import de.velravik.android.api.enums.RoutingMode;
import de.velravik.android.api.enums.WptOption;

import java.util.concurrent.Callable;

/**
 * This class describes a unique location.
 */
@Keep
public final class Waypoint extends Handle {
    
	static {
		// The native library must be loaded before any constructor runs, since every constructor
		// calls a static native first.
		System.loadLibrary("maptripApi");
	}
    
	/*
	 *******************************************************************************
	 * Pointer, Constructor, Destructor, Clone etc.
	 *******************************************************************************
	 */
    /**
     * Constructs a new Waypoint instance without data set.
     */
    public Waypoint() {
		// create() is static because it runs before the Handle constructor. Its int result becomes
		// the handle of the empty waypoint.
		super(create());
	}

    /**
     * Constructs a new Waypoint instance based on address data.<br/>
     * if a valuie is set to <i>null</i>, the search for that value is skipped,
     * leaving some freedom to chose within a city, state etc.
     * @param country Country name.
     * @param state Zone.
     * @param city City.
     * @param zip Zip code.
     * @param street Street name.
     * @param houseNo House number.
     */
    public Waypoint(String country, String state, String city, String zip, String street, String houseNo) {
       // Null arguments reach createAddressWaypoint unchanged, which is how a field is left out of
       // the address search.
       super(createAddressWaypoint(country, state, city, zip, street, houseNo));
	}
    
    /**
     * Clones a Waypoint.
     * @param in The waypoint to clone.
     */
    public Waypoint(Waypoint in) {
		// clone(in) is static because it runs before the Handle constructor. The new Waypoint
		// wraps the handle that clone returns, not one taken from in directly.
		super(clone(in));
	}

    /**
     * Returns an waypoint initialized with current gps position
     */
    static public native Waypoint createCurrentGPSPosWaypoint();

	/*
	 *******************************************************************************
	 * Get all parameters.
	 *******************************************************************************
	 */
	/**
	 * Returns the iteration index.
	 * If a Waypoint is created by an iterator, this Method returns its iteration index.
	 * Otherwise 0xffffffff is returned.
	 * @return The iteration index or 0xFFFFFFFF
	 */
	public native int getIterationIndex();

	/**
	 * Returns this Waypoints distance.<br/>
	 * <b>Only valid, if this Waypoint has been aquired by an iterating function.</b>
	 */
	public native double getDistance();

	/**
	 * Retrieves a boolean option value.
	 * @param option_type Name of the option.
	 * @see WptOption
	 */
	public native boolean getOption(WptOption option_type);

	/**
	 * Returns the position of this waypoint in world coordinates (EPSG: 3395).
	 */
	public Position getPosition() {
        // Only a few members of this class dispatch onto the API thread. Most getters and setters
        // are native calls made on the caller's thread.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getPositionNative();
        } else {
            // The Callable calls getPositionNative on the enclosing waypoint, so this instance
            // stays reachable until the call has run.
            final ApiCallHelper<Position> apiCall = new ApiCallHelper<>(new Callable<Position>() {
                @Override
                public Position call() throws Exception {
                    return getPositionNative();
                }
            });
            return apiCall.execute();
        }
	}

    private native Position getPositionNative();

	/**
	 * Returns the position of this waypoint in wgs84 coordinates (EPSG: 4326).
	 */
	public Position getWgs84Position() {
        // Same dispatch as getPosition, but the result is in WGS84 (EPSG 4326) rather than world
        // coordinates (EPSG 3395).
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getWgs84PositionNative();
        } else {
            final ApiCallHelper<Position> apiCall = new ApiCallHelper<>(new Callable<Position>() {
                @Override
                public Position call() throws Exception {
                    return getWgs84PositionNative();
                }
            });
            return apiCall.execute();
        }
	}

    private native Position getWgs84PositionNative();

	/**
	 * Returns the alias name property.
	 */
	public native String getAliasName();

	/**
	 * Returns the city property.
	 */
	public native String getCity();

	/**
	 * Returns the country property.
	 */
	public native String getCountry();

	/**
	 * Returns the district property.
	 */
	public native String getDistrict();

	/**
	 * Returns the housenumber property.
	 */
	public native String getHouseNo();

	/**
	 * Returns the name property.
	 */
	public native String getName();

	/**
	 * Returns the property names, which are all POI names where this POI is linked to.
	 */
	public native String getPoiName();

	/**
	 * Returns the property HxTbLp which has structure "major_category:minor_category:id".
	 */
	public native PoiCategory getPoiCategory();

	/**
	 * Returns the property names, which are all POI icons where this POI is linked to.
	 */
	public native String getPoiIcon();

	/**
	 * Returns the routing method.
	 */
	public native RoutingMode getInitialRoutingMode();
    
	/**
	 * Returns the property reroutingMode.
	 */
	public native ReroutingMode getReRoutingMode();

	/**
	 * Gets the attribute holding the radius in meters of the spherical area around the viapoint.
	 */
	public native double getViaPointRadius();

	/**
	 * Returns the routing mode.
	 */
	public native RouteGuidanceToRouteMode getRouteGuidanceToRouteMode();
	
	/**
	 * Returns the state property.
	 */
	public native String getState();

	/**
	 * Returns the street property.
	 */
	public native String getStreet();

	/**
	 * Returns the user attribute.
	 */
	public native String getUserAttribute(String a_userAttrName);

	/**
	 * Returns the zip property.
	 */
	public native String getZIP();

    /**
     * Returns the elevation property. This property has a default value of 0.
     * <b>Not implemented yet</b>
     */
    public native double getElevation();

	/**
	 * Returns the FavoriteTag property.
	 */

	public native String getFavoriteTag();

	/**
	 * Returns the distance from this waypoint to the given polygon.
	 */
	public native double getPolyDist(Polygon a_poly);

	/**
	 * Returns point distance from this waypoint to another point within road network.  
	 * @param toWpt Waypoint, distance to which must be calculated
	 * @return distance to the given waypoint or <b>-1</b> if no distance was found within given tolerance of 100 km
	 */
	public native double getPointDist(Waypoint toWpt);

	/**
	 * Set boolean option value.
	 * @param option_type Name of the option.
	 * @param value The new value.
	 * @return true if operation succeeded
	 * @see WptOption
	 */
	public native boolean setOption(WptOption option_type, boolean value);

	/*
	 *******************************************************************************
	 * Find waypoints.
	 *******************************************************************************
	 */

	/**
	 * Static function for generate Waypoint from File maybe
	 * - GPX
	 * - kml
	 * - MapTrip3.0 Favorite file
	 * - WKT
	 * @param file_name the FileName
	 * @return il_t of favorites
	 */
	static public Iterable<Waypoint> getWaypointsFromFile(final String file_name) {
        // file_name is forwarded unchanged on both paths. Java does no format detection or
        // existence check.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getWaypointsFromFileNative(file_name);
        } else {
            // The Iterable from native code is returned as is, not copied into a Java collection.
            final ApiCallHelper<Iterable<Waypoint>> apiCall = new ApiCallHelper<>(new Callable<Iterable<Waypoint>>() {
                @Override
                public Iterable<Waypoint> call() throws Exception {
                    return getWaypointsFromFileNative(file_name);
                }
            });
            return apiCall.execute();
        }
    }

    private static native Iterable<Waypoint> getWaypointsFromFileNative(String file_name);

    /**
     * Returns one attribute specified by name.
     * @param attr_name Attribute name.
     * @param create If true creates new attribute if not exists
     */
    public native Attribute getAttribute(String attr_name, boolean create);

	/**
	 * Returns all attributes of this waypoint.
	 */
	public Iterable<Attribute> getAttributes() {
        // Attribute enumeration goes through the thread dispatch, while the single-attribute
        // getAttribute above is a plain native call.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return getAttributesNative();
        } else {
            final ApiCallHelper<Iterable<Attribute>> apiCall = new ApiCallHelper<>(new Callable<Iterable<Attribute>>() {
                @Override
                public Iterable<Attribute> call() throws Exception {
                    return getAttributesNative();
                }
            });
            return apiCall.execute();
        }
	}

    private native Iterable<Attribute> getAttributesNative();

	/*
	 *******************************************************************************
	 * Set all parameters.
	 *******************************************************************************
	 */
	/**
     * Sets the alias name property.
     */
    public native ApiError setAliasName(String aliasname);

    /**
     * Sets a bitmap (icon) for this waypoint.
     */
    public native ApiError setBitmap(Bitmap bitmap);

    /**
     * Sets the city property.
     */
    public native ApiError setCity(String city);
    
    /**
     * Sets the country property
     */
    public native ApiError setCountry(String country);
    
    /**
     * Sets the district property.
     */
    public native ApiError setDistrict(String district);
    
    /**
     * Sets the elevation property.
     * <i><b>Not implemented yet</b></i>
     */
    public native ApiError setElevation(double elevation);
    
    /**
     * Sets the FavoriteTag property.
     */
    public native ApiError setFavoriteTag(String favorite_tag);
    
    /**
     * Sets the housenumber property.
     */
    public native ApiError setHouseNo(String housenumber);
    
    /**
     * Sets the routing method.
     */
    public native ApiError setInitialRoutingMode(RoutingMode routingMode);
    
    /**
     * Sets the name property.
     */
    public native ApiError setName(String name);
	
    /**
     * Sets the property reroutingMode.
     */
    public native ApiError setReRoutingMode(ReroutingMode reroutingMode);
    
    /**
     * Sets the POI icon property.
     */
    public native ApiError setPoiIcon(String poiico);
    
    /**
     * Sets the position.
     */
    public native ApiError setPosition(Position a_posit);
    
    /**
     * Sets the wgs84 position.
     */
    public native ApiError setWgs84Position(Position a_posit);


    /**
     * Sets the radius in meters of the spherical area around the viapoint.
     */
    public native ApiError setViaPointRadius(double attrVal);
    
    /**
     * Sets the routing mode.
     */
    public native ApiError setRouteGuidanceToRouteMode(RouteGuidanceToRouteMode routingMode);
    
    /**
     * Sets the state property.
     */
    public native ApiError setState(String state);
    
    /**
     * Sets the street property.
     */
    public native ApiError setStreet(String street);

    /**
     * Sets the user attribute.
     */
    public native ApiError setUserAttribute(String a_userAttrName, String a_userAttrVal);

    /**
     * Sets the zip property.
     */
    public native ApiError setZIP(String zip);

	/*
	 *******************************************************************************
	 * Intern.
	 *******************************************************************************
	 */
    private native static int clone(Waypoint in);

    /**
     * Called from the no-argument constructor before the object exists, which is why it is static.
     */
    private native static int create();

    /**
     * Takes the address fields in the same order as the public constructor, including any nulls.
     */
    private native static int createAddressWaypoint(String country,
            String state, String city, String zip, String street, String houseNo);


    /**
     * Task.getResult never looks up this int overload.
     */
    private Waypoint(int handle) {
        super(handle);
    }

    /**
     * Task.getResult finds this constructor through getDeclaredConstructor(Integer.class) and
     * makes it accessible. Removing it makes getResult() on a Task<Waypoint> return null.
     */
    private Waypoint(Integer handle) {
        super(handle);
    }

	/*
	 *******************************************************************************
	 * Parcelable.
	 *******************************************************************************
	 */
    protected Waypoint(Parcel in) {
        // Rebuilds the waypoint from a parcel through Handle. CREATOR depends on this constructor.
        super(in);
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this class. The raw
     * Parcelable.Creator type compiles because both overrides narrow their return types to
     * Waypoint.
     */
    static public final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Waypoint createFromParcel(Parcel source) {
            return new Waypoint(source);
        }

        @Override
        public Waypoint[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Waypoint[size];
        }
    };
}
