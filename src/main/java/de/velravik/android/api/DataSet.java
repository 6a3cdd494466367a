/*
 * Handle to a native map data set, exposing local and newest versions, timestamps, sizes, files
 * and update state. The static methods list all data sets, either from the engine or from a given
 * config string. checkForUpdate, loadUpdate and installUpdate each return a Task handle for that
 * update step.
 */
package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.UpdateState;

import java.util.Date;

@Keep
public final class DataSet extends Handle {

    static {
        System.loadLibrary("maptripApi");
    }

    /**
     * Only one listener is kept. Each registerTaskListener call replaces the previous one in this
     * static field and then runs initTaskCallbacks again.
     */
    private static TaskListener taskListener = null;

    public static void registerTaskListener(TaskListener listener) {
        taskListener = listener;
        initTaskCallbacks();
    }

    private DataSet(int handle) {
        super(handle);
    }

    private DataSet(Integer handle) {
        super(handle);
    }

    protected DataSet(Parcel parcel) {
        super(parcel);
    }

    public native Task<DataSet> checkForUpdate();

    public static native Iterable<DataSet> getAllDataSets();

    public static native Iterable<DataSet> getAllDataSetsFromConfig(String paramString);

    public native int getDeleteCount();

    public native Iterable<DataSetFile> getFiles();

    public native String getLocalDescription();

    public native Date getLocalTimeStamp();

    public native int getLocalVersionNum();

    public native String getName();

    public native String getNewestDescription();

    public native Date getNewestTimeStamp();

    public native int getNewestVersionNum();

    public native int getOldestVersionNum();

    public native long getTotalSize();

    public native long getUpdateSize();

    public native UpdateState getUpdateState();

    public native Task<DataSet> installUpdate();

    private static native void initTaskCallbacks();

    public native Task<DataSet> loadUpdate();

    public native ApiError setSelection(String selection);

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public DataSet createFromParcel(Parcel parcel) {
            return new DataSet(parcel);
        }

        public DataSet[] newArray(int size) {
            return new DataSet[size];
        }
    };

}
