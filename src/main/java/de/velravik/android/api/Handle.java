package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Base of the Java wrappers of native engine objects: holds the native handle, which is also
 * what a Parcel carries.
 */
@Keep
public abstract class Handle implements Parcelable {

    protected final int handle;

    protected Handle(int handle) {
        this.handle = handle;
    }

    protected Handle(Parcel in) {
        this.handle = in.readInt();
    }

    /** Two wrappers of the same engine object are equal. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Handle) o).handle == handle;
    }

    @Override
    public int hashCode() {
        return handle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(handle);
    }
}
