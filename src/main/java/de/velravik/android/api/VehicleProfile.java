package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.VehicleLoadTrc;
import de.velravik.android.api.enums.VehicleSubType;
import de.velravik.android.api.enums.VehicleType;

import java.util.concurrent.Callable;

/**
 * The VehicleProfile class represents parameters of vehicle profile, that is needed for vehicle specific routing calculation.
 */
@Keep
public final class VehicleProfile extends Handle {

	static {
		// The native library must be loaded before the static iterator methods or any instance
		// native method runs.
		System.loadLibrary("maptripApi");
	}

	/**
	 * Returns iterator for existing profiles.
	 * Profiles are already filled with read data, attributes for saved profile have similar data to parameters that are originally set in profile configuration file
	 */
	static public native Iterable<VehicleProfile> getVehicleProfileIterator();

	/**
	 * Returns iterator for existing profiles with the given name.
	 */
	static public native Iterable<VehicleProfile> getVehicleProfileIteratorByName(String profileName);

	/**
	 * Returns active profile.
	 * @return pointer to vehicle profile. If no profile is active the return value is no longer valid and null is returned
	 */
	static public native VehicleProfile getActiveProfile();

	/**
	 * Returns profile name
	 * @return profile name as string
	 */
	public native String getProfileName();

	
	/**
	 * Set current profile as an active one also for routing calculation. Profile properties can be updated by setXYZ(...) functions.
	 * @return kOK if everything is ok.
	*/
	public ApiError setAsActiveProfile() {
		// Activation goes through the API thread dispatch, while the plain property setters are
		// native calls made on the caller's thread.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setAsActiveProfileNative();
		} else {
			// The Callable calls setAsActiveProfileNative on the enclosing profile, so this
			// instance stays reachable until the call has run.
			final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setAsActiveProfileNative();
				}
			});
			return apiCall.execute();
		}
	}

	private native ApiError setAsActiveProfileNative();

	/**
	 * Returns vehicle height
	 * @return vehicle height in meters
	 */
	public native double getVehicleHeight();

	/**
	 * Sets vehicle height.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleHeight(double vehicleHeight);

	/**
	 * Returns vehicle width
	 * @return vehicle width in meters
	 */
	public native double getVehicleWidth();

	/**
	 * Sets vehicle width.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleWidth(double vehicleWidth);

	/**
	 * Returns vehicle length
	 * @return vehicle length in meters
	 */
	public native double getVehicleLength();

	/**
	 * Sets vehicle length.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleLength(double vehicleLength);

	/**
	 * Returns vehicle weight per axle
	 * @return vehicle weight per axle in metric tons
	 */
	public native double getVehicleWeightPerAxle();

	/**
	 * Sets vehicle weight per axle.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleWeightPerAxle(double vehicleWeightPerAxle);

	/**
	 * Returns total vehicle weight
	 * @return total vehicle weight in metric tons
	 */
	public native double getVehicleTotalWeight();

	/**
	 * Sets total vehicle weight.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleTotalWeight(double totalWeight);

	/**
	 * Returns type of loading
	 * @return load type (enum constant)
	 */
	public native VehicleLoadTrc getVehicleLoadingTRC();

	/**
	 * Sets loading type.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleLoadingTRC(VehicleLoadTrc trc);

	/**
	 * Returns number of axles on vehicle
	 * @return number of axles
	 */
	public native int getVehicleNumAxles();

	/**
	 * Sets number of axles on vehicle.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleNumAxles(int numAxles);

	/**
	 * Returns vehicle loading
	 * @return vehicle loading in percents (0-200)
	 */
	public native int getVehicleLoading();

	/**
	 * Sets vehicle loading.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleLoading(int loading);

	/**
	 * Returns vehicle type
	 * @return vehicle type(enum constant)
	 */
	public native VehicleType getVehicleType();

	/**
	 * Returns vehicle sub type
	 * @return vehicle sub type (enum constant)
	 */
	public native VehicleSubType getVehicleSubType();
	
	/**
	 * Returns fuel consumption highway
	 * @return fuel consumption highway for vehicle
	 */
	public native double getVehicleFuelHighway();

	/**
	 * Sets highway fuel consumption.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleFuelHighway(double fuelHighway);
	
	/**
	 * Returns fuel consumption city + road
	 * @return fuel consumption city + road for vehicle
	 */
	public native double getVehicleFuelCityroad();

	
	/**
	 * Sets city + road fuel consumption.
	 * @return kOK if everything is ok.
	 */
	public native ApiError setVehicleFuelCityroad(double fuelCityRoad);
	

	/**
	 * Enables vehicle attribute usage for routing calculation without necessity to set profile as an active one
	 * @param enabled boolean value to enable/disable attribute usage
	 * @return No error if everything is ok.
	 */
	public ApiError setVehicleAttributesEnabled(final boolean enabled) {
		// enabled is final so the anonymous Callable can capture it. The same value reaches the
		// native on both paths.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setVehicleAttributesEnabledNative(enabled);
		} else {
			final ApiCallHelper<ApiError> apiCall = new ApiCallHelper<>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setVehicleAttributesEnabledNative(enabled);
				}
			});
			return apiCall.execute();
		}
	}

	/**
	 * final on a native method parameter has no effect on callers or on the native side.
	 */
	private native ApiError setVehicleAttributesEnabledNative(final boolean enabled);

	/**
	 * Checks whether vehicle attributes are enabled for routing-calculation or not.
	 */
	public boolean getVehicleAttributesEnabled() {
		// This getter uses the thread dispatch, unlike the other getters of this class, which are
		// native calls on the caller's thread.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getVehicleAttributesEnabledNative();
		} else {
			final ApiCallHelper<Boolean> apiCall = new ApiCallHelper<>(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return getVehicleAttributesEnabledNative();
				}
			});
			// execute() yields a Boolean that is auto-unboxed on return. A null result would throw
			// NullPointerException here.
			return apiCall.execute();
		}
	}

	private native boolean getVehicleAttributesEnabledNative();

	/**
	 * Task.getResult never looks up this int overload.
	 */
	private VehicleProfile(int handle) {
		super(handle);
	}

	/**
	 * Task.getResult finds this constructor through getDeclaredConstructor(Integer.class) and
	 * makes it accessible. Removing it makes getResult() on a Task<VehicleProfile> return null.
	 */
	private VehicleProfile(Integer handle) {
		super(handle);
	}

	/*
	 *******************************************************************************
	 * Parcelable.
	 *******************************************************************************
	 */
	protected VehicleProfile(Parcel in) {
		// Rebuilds the profile from a parcel through Handle. CREATOR depends on this constructor.
		super(in);
	}

	/**
	 * Android looks up a public static field named CREATOR to unparcel this class. Both overrides
	 * narrow their return types to VehicleProfile.
	 */
	static public final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public VehicleProfile createFromParcel(Parcel source) {
			return new VehicleProfile(source);
		}

		@Override
		public VehicleProfile[] newArray(int size) {
			return new VehicleProfile[size];
		}
	};
}
