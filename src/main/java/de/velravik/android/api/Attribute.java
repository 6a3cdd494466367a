/*
 * Wraps a native attribute handle. Its name and value are read and written through native methods,
 * and each setter returns an ApiError. The static block loads the maptripApi library before any
 * native method runs, and CREATOR rebuilds instances from a Parcel through the Handle parcel
 * constructor.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

@Keep
public final class Attribute extends Handle {

    static {
        System.loadLibrary("maptripApi");
    }

    private Attribute(int handle) {
        super(handle);
    }

    private Attribute(Integer handle) {
        super(handle);
    }

    protected Attribute(Parcel parcel) {
        super(parcel);
    }

    public native double getAsDouble();

    public native int getAsInt();

    public native String getAsString();

    public native String getName();

    public native ApiError setAsDouble(double value);

    public native ApiError setAsInt(int value);

    public native ApiError setAsString(String value);

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public Attribute createFromParcel(Parcel parcel) {
            return new Attribute(parcel);
        }

        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }

    };

}
