package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.PoisourceType;

import java.util.concurrent.Callable;

@Keep
public final class PoiSource extends Handle {

    // Held so the registered listener stays referenced while native code uses it
    private TaskListener taskListener;

    private PoiSource(int handle) {
        super(handle);
    }

    private PoiSource(Integer handle) {
        super(handle);
    }


    /**
     * Returns a collection of {@link PoiSource} objects.
     *
     * @return Iterable of {@link PoiSource} objects
     */
    public static Iterable<PoiSource> getPoiSources() {
        // The native call runs directly only when the caller is already on the API thread. Any
        // other thread wraps the same call in a Callable and returns what ApiCallHelper.execute()
        // gives back. Every routed method below repeats this pattern.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return PoiSource.getPoiSourcesNative();
        } else {
            return new ApiCallHelper<Iterable<PoiSource>>(new Callable<Iterable<PoiSource>>() {
                @Override
                public Iterable<PoiSource> call() throws Exception {
                    return PoiSource.getPoiSourcesNative();
                }
            }).execute();
        }
    }

    /**
     * Adds a new PoiSource defined by the given XML document.
     *
     * @param xmlDocument The data describing the PoiSource in form of an XML
     *                    document. The structure of this XML document is defined by
     *                    the XML schema "PoiSourceConfiguration.xsd".
     * @return {@link ApiError}
     */
    public static ApiError injectSourceByXml(final String xmlDocument) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return PoiSource.injectSourceByXmlNative(xmlDocument);
        } else {
            // The anonymous Callable captures the arguments, which is why the parameters of the
            // routed methods are final.
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return PoiSource.injectSourceByXmlNative(xmlDocument);
                }
            }).execute();
        }
    }

    /**
     * Adds POIs from the given XML file to a memory PoiSource.
     *
     * @param xmlFilePath         A string specifying the path to the XML file.
     * @param poiTagName          The name of the XML tag describing a POI.
     * @param memoryPoiSourceName The name of the memory PoiSource.
     * @return {@link ApiError}
     */
    public static ApiError injectPoisByXmlFile(final String xmlFilePath,
                                               final String poiTagName,
                                               final String memoryPoiSourceName) {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return PoiSource.injectPoisByXmlFileNative(xmlFilePath, poiTagName, memoryPoiSourceName);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return PoiSource.injectPoisByXmlFileNative(xmlFilePath, poiTagName, memoryPoiSourceName);
                }
            }).execute();
        }
    }

    /**
     * Restricts this PoiSource to a DataSource.
     * <p>
     * If a PoiSource is deleted in the remote data source and has been once fetched
     * from server, the PoiSource still exists in the local data source and needs to be
     * deleted.
     * <p>
     * Available data sources can be queried via the method getAvailableDataSites().
     *
     * @param mode The source mode.
     * @return {@link ApiError}
     */
    public ApiError setAllowedDataSites(final ComputationSite mode) {
        // Inside the anonymous Callable, PoiSource.this names the outer object; a bare this would
        // be the Callable itself.
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.setAllowedDataSitesNative(mode);
        } else {
            return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
                @Override
                public ApiError call() throws Exception {
                    return PoiSource.this.setAllowedDataSitesNative(mode);
                }
            }).execute();
        }
    }

    /**
     * Returns a value that indicates the initialization state of the PoiSource object.
     * <p>
     * After PoiSource objects are passed to callback functions the initialization
     * is not finished. In this case, the PoiSource object should be stored and this
     * method must be polled regularly until the poiSource has been fully initialized.
     * <p>
     * If after calling an init function a stored poiSource is uninitialized, the settings
     * made through setAllowedDataSites will be ignored.
     *
     * @return a boolean value that indicates whether PoiSource object is initialized
     * (true) or not (false).
     */
    public native boolean getIsInitialized();

    /**
     * Appends the poiSource to an empty created local poiSource.
     * <p>
     * Callback functions are disregarded.
     *
     * @return {@link Task}
     */
    public Task<PoiSource> mirrorLocal() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.mirrorLocalNative();
        } else {
            return new ApiCallHelper<Task<PoiSource>>(new Callable<Task<PoiSource>>() {
                @Override
                public Task<PoiSource> call() throws Exception {
                    return PoiSource.this.mirrorLocalNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the type of this {@link PoiSource}.
     *
     * @return The type of this {@link PoiSource}
     */
    public native PoisourceType getType();

    /**
     * Returns the position categories available in this {@link PoiSource}.
     * <p>
     * The IDs were already set correctly in pos.setCategory() for all POIs read
     * from this {@link PoiSource} and therefore must not be set by the user again.
     *
     * @return A collection of categories available within this {@link PoiSource}.
     */
    public Iterable<PoiCategory> getPoiCategories() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getPoiCategoriesNative();
        } else {
            return new ApiCallHelper<Iterable<PoiCategory>>(new Callable<Iterable<PoiCategory>>() {
                @Override
                public Iterable<PoiCategory> call() throws Exception {
                    return PoiSource.this.getPoiCategoriesNative();
                }
            }).execute();
        }
    }

    /**
     * Returns the name of the {@link PoiSource}.
     */
    public native String getName();

    /**
     * Returns the description of the {@link PoiSource}.
     */
    public native String getDescription();

    /**
     * Returns the DataSites available for this {@link PoiSource}.
     */
    public native ComputationSite getAvailableDataSites();

    /**
     * Returns the DataSites this {@link PoiSource} is allowed to use.
     */
    public native ComputationSite getAllowedDataSites();

    /**
     * Returns the child {@link PoiSource}s of this PoiDB {@link PoiSource}. If this
     * {@link PoiSource} is no PoiDB the returned collection is empty.
     */
    public Iterable<PoiSource> getChildSources() {
        if (ApiHelper.Instance().isCurrentThreadApiThread()) {
            return this.getChildSourcesNative();
        } else {
            return new ApiCallHelper<Iterable<PoiSource>>(new Callable<Iterable<PoiSource>>() {
                @Override
                public Iterable<PoiSource> call() throws Exception {
                    return PoiSource.this.getChildSourcesNative();
                }
            }).execute();
        }
    }

    /**
     * Registers callbacks which overwrite the current task listener.
     */
    public void registerTaskListener(TaskListener listener) {
        // The field is assigned so the listener stays referenced from Java while native code may
        // call it. A second call replaces both the field and the registered callbacks. A null
        // listener is passed through unchanged.
        this.taskListener = listener;
        this.initTaskCallbacks(listener);
    }

    /**
     * Method to set the PoiSource callbacks
     */
    private native void initTaskCallbacks(TaskListener listener);


    /**
     * Native counterparts of the routed public methods. Call them only on the API thread, or
     * through the public wrappers that arrange this.
     */
    private static native Iterable<PoiSource> getPoiSourcesNative();

    private static native ApiError injectSourceByXmlNative(String xmlDocument);

    private static native ApiError injectPoisByXmlFileNative(String xmlFilePath, String poiTagName, String memoryPoiSourceName);

    private native ApiError setAllowedDataSitesNative(ComputationSite mode);

    private native Task<PoiSource> mirrorLocalNative();

    private native Iterable<PoiCategory> getPoiCategoriesNative();

    private native Iterable<PoiSource> getChildSourcesNative();


    /**
     * Parcelable
     */
    protected PoiSource(Parcel in) {
        // Restores only what Handle reads from the Parcel. The private taskListener is not part of
        // it, so a listener has to be registered again on the copy.
        super(in);
    }

    /**
     * Parcelable requires a public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PoiSource> CREATOR = new Parcelable.Creator<PoiSource>() {
        @Override
        public PoiSource createFromParcel(Parcel in) {
            return new PoiSource(in);
        }

        @Override
        public PoiSource[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // expects.
            return new PoiSource[size];
        }
    };

    static {
        // Loads the native library before any native method of this class can run. Loading the
        // same library again from the other API classes is ignored by the runtime.
        System.loadLibrary("maptripApi");
    }
}
