package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.MapType;

import java.util.concurrent.Callable;

/**
 * Provide information about loaded map data and its content.
 */
@Keep
public class MapContent extends Handle {

	static {
		// The native library must be loaded before any of the native methods below run.
		System.loadLibrary("maptripApi");
	}

	/**
	 * Retrieves the list of currently available map content instances.
	 * @return All the found MapContent instances.
	 */
	public static final Iterable<MapContent> getMapContentList() {
		// On the API thread, the native list is fetched directly. From any other thread, the call
		// runs through ApiCallHelper.
		if(ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getMapContentListNative();
		}

		ApiCallHelper<Iterable<MapContent>> apiCallHelper = new ApiCallHelper<>(new Callable<Iterable<MapContent>>() {
			@Override
			public Iterable<MapContent> call() throws Exception {
				return getMapContentListNative();
			}
		});

		return apiCallHelper.execute();
	}

	/**
	 * The description of the data in the MapContent instance.
	 * @return The description.
	 */
	public final String getDescription() {
		if(ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getDescriptionNative();
		}

		// The callable needs a final reference to this instance to call its native method.
		final MapContent me = this;

		ApiCallHelper<String> apiCallHelper = new ApiCallHelper<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return me.getDescriptionNative();
			}
		});

		return apiCallHelper.execute();
	}

	/**
	 * Get the formatted copyright text of the map data.
	 * @return The copyright text.
	 */
	public final String getFormattedCopyRight() {
		if(ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getFormattedCopyRightNative();
		}

		final MapContent me = this;

		ApiCallHelper<String> apiCallHelper = new ApiCallHelper<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return me.getFormattedCopyRightNative();
			}
		});

		return apiCallHelper.execute();
	}

	/**
	 * The type of data in the MapContent instance.
	 * @return The type.
	 */
	public final MapType getType() {
		if(ApiHelper.Instance().isCurrentThreadApiThread()) {
			return getTypeNative();
		}

		final MapContent me = this;

		ApiCallHelper<MapType> apiCallHelper = new ApiCallHelper<>(new Callable<MapType>() {
			@Override
			public MapType call() throws Exception {
				return me.getTypeNative();
			}
		});

		return apiCallHelper.execute();
	}

	/**
	 * The native methods are private. The public wrappers choose the thread they run on, so new
	 * accessors should follow the same pattern.
	 */
	private final native String getDescriptionNative();
	private final native String getFormattedCopyRightNative();
	private static final native Iterable<MapContent> getMapContentListNative();
	private final native MapType getTypeNative();

	private MapContent(int aHandle) {
		super(aHandle);
	}

	private MapContent(Integer aHandle) {
		super(aHandle);
	}

	protected MapContent(Parcel in) {
		super(in);
	}

	/**
	 * Rebuilds a MapContent through the Parcel constructor of Handle.
	 */
	public static final Parcelable.Creator CREATOR
			= new Parcelable.Creator() {
		public MapContent createFromParcel(Parcel in) {
			return new MapContent(in);
		}

		public MapContent[] newArray(int size) {
			return new MapContent[size];
		}
	};
}
