package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * This class represents a PostObject. A PostObject is a file container
 * containing one or more files (usually ISP. ActionPoints).
 */
@Keep
public final class PostObject extends Handle {

    private PostObject(int handle) {
        super(handle);
    }

    private PostObject(Integer handle) {
        super(handle);
    }

    /**
     * Returns all post objects or all new post objects.
     * <p>
     * @param onlyNewObjects Should only new postobjects be returned.
     * <p>
     * @return The list of read post objects.
     */
    public static Iterable<PostObject> getPostObjects(final boolean onlyNewObjects) {
        // Runs the native query directly on the API thread; otherwise it goes through
        // ApiCallHelper. onlyNewObjects is captured by the Callable, hence final.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return PostObject.getPostObjectsNative(onlyNewObjects);
        } else {
            return new ApiCallHelper<Iterable<PostObject>>(new Callable<Iterable<PostObject>>() {
                @Override
                public Iterable<PostObject> call() throws Exception {
                    return PostObject.getPostObjectsNative(onlyNewObjects);
                }
            }).execute();
        }
    }

    /**
     * Check whether the INaviSdk is running and whether all parameters are
     * configured correctly. A call to this message has no positive influence on
     * the runtime behaviour.
     * <p>
     * @return The global API error.
     */
    public static ApiError check() {
        // Routed like the other calls. The result is the global API error, not a per-object
        // status.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return PostObject.checkNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return PostObject.checkNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the export file content of a specified file in the postobject.
     * <p>
     * @param fileNr The number of the file inside the postobject. (first file = 0)
     * <p>
     * @return The XML document with the content.
     */
    public String getFile(final int fileNr) {
        // fileNr is zero-based. With getFilesCount() returning 3, the valid values are 0, 1 and 2.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getFileNative(fileNr);
        } else {
            return new ApiCallHelper<String>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return PostObject.this.getFileNative(fileNr);
                }
            }).execute();
        }
    }

    /**
     * Returns whether this postobject is new.
     * <p>
     * @return true if this postobject is new, false otherwise.
     */
    public native boolean isNew();

    /**
     * Marks this postobject as read.
     * <p>
     * @return The global API error.
     */
    public ApiError markAsRead() {
        // PostObject.this names the outer object inside the Callable; a bare this would be the
        // Callable.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.markAsReadNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return PostObject.this.markAsReadNative();
                }
            }).execute();
        }
    }

    /**
     * Deletes this postobject from the local storage. After deleting you can
     * use this object no more!
     * <p>
     * @return The global API error.
     */
    public ApiError deleteObject() {
        // Once this succeeds, the handle must not be used again, including through getFile,
        // markAsRead or the native getters.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.deleteObjectNative();
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return PostObject.this.deleteObjectNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the number of files in this postobject. Attention: the highest
     * valid index for {@link #getFile(int)} is this number-1!
     * <p>
     * @return The number of files in this postobject.
     */
    public native int getFilesCount();

    /**
     * Returns the folder name of this postobject. This folder is in the loader
     * directory.
     * <p>
     * @return The foldername or an empty string if there is none.
     */
    public native String getFolder();

    /**
     * Returns the post object id.
     * <p>
     * @return The postobject id.
     */
    public native String getID();

    /**
     * Returns the receive time of this postobject.
     * <p>
     * @return The receive time of this postobject.
     */
    public native Date getReceiveTime();

    /**
     * Returns the type of this postobject.
     * <p>
     * @return The type of this postobject.
     */
    public native String getType();

    /**
     * Returns an entire xml of this postobject (with all files in it). ATTENTION: This could be a very large string!
     * <p>
     * @return The entire xml document with all files of this postobject.
     */
    public native String getEntireXml();


    private native static Iterable<PostObject> getPostObjectsNative(boolean onlyNewObjects);

    private native static ApiError checkNative();

    /**
     * Native counterparts of the routed methods. Call them only on the API thread, or through the
     * public wrappers.
     */
    private native String getFileNative(int fileNr);

    private native ApiError markAsReadNative();

    private native ApiError deleteObjectNative();


    /**
     * Parcelable
     */
    protected PostObject(Parcel in) {
        // Only the handle that Handle reads from the Parcel is restored.
        super(in);
    }

    /**
     * Parcelable requires a public static field named CREATOR.
     */
    public static final Parcelable.Creator<PostObject> CREATOR = new Parcelable.Creator<PostObject>() {
        @Override
        public PostObject createFromParcel(Parcel in) {
            return new PostObject(in);
        }

        @Override
        public PostObject[] newArray(int size) {
            return new PostObject[size];
        }
    };

    static {
        // Loads the native library before any native method of PostObject runs. Repeated loads are
        // ignored.
        System.loadLibrary("maptripApi");
    }
}
