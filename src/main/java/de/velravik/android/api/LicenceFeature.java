package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * A feature contained in the licence.
 */
@Keep
public final class LicenceFeature extends Handle {

	static {
		// The native library must be loaded before getName or getAdditionalData is called.
		System.loadLibrary("maptripApi");
	}

	/**
	 * The name of the feature.
	 * @return The name string.
	 */
	public native String getName();

	/**
	 * The additional data attached to the feature.
	 * @return The additional data.
	 */
	public native String getAdditionalData();

	private LicenceFeature(int aHandle) {
		super(aHandle);
	}

	private LicenceFeature(Integer aHandle) {
		super(aHandle);
	}

	protected LicenceFeature(Parcel in) {
		super(in);
	}

	/**
	 * Rebuilds a LicenceFeature through the Parcel constructor of Handle.
	 */
	public static final Parcelable.Creator CREATOR
			= new Parcelable.Creator() {
		public LicenceFeature createFromParcel(Parcel in) {
			return new LicenceFeature(in);
		}

		public LicenceFeature[] newArray(int size) {
			return new LicenceFeature[size];
		}
	};
}
