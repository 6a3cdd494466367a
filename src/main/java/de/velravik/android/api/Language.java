package de.velravik.android.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * Access to a language the API provide.
 */
@Keep
public final class Language extends Handle {

	static {
		// The native library must be loaded before any native method of this class runs.
		System.loadLibrary("maptripApi");
	}

	/**
	 * Get available languages.
	 * @return An iterable collection of available languages.
	 */
	public static native Iterable<Language> getAvailableLanguages();

	/**
	 * Get active language.
	 * @return The current active language.
	 */
	public static native Language getActiveLanguage();

	/**
	 * Get country code.
	 * @return The country code.
	 */
	public native String getCountryCode();

	/**
	 * Get language code.
	 * @return The language code.
	 */
	public native String getLanguageCode();

	/**
	 * Get language name
	 * @return The language name in the native language.
	 */
	public native String getLanguageName();

	/**
	 * Get English language name.
	 * @return The English name of the language.
	 */
	public native String getLanguageNameEnglish();

	/**
	 * Get path of the language.
	 * @return The path.
	 */
	public native String getPath();

	/**
	 * Checks if a TTS language for the current language exists.
	 * @return True if TTS language exists, false otherwise.
	 */
	public native boolean isTTSLanguage();

	/**
	 * Sets the language explicitly as active language.
	 * @return The error code.
	 */
	public ApiError setAsActiveLanguage() {
		// On the API thread, the native call is made directly. From any other thread, it is run
		// through ApiCallHelper.
		if(ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setAsActiveLanguageNative();
		}

		final Language me = this;

		ApiCallHelper<ApiError> apiCallHelper = new ApiCallHelper<>(new Callable<ApiError>() {
			@Override
			public ApiError call() throws Exception {
				return me.setAsActiveLanguageNative();
			}
		});

		return apiCallHelper.execute();
	}

	private native ApiError setAsActiveLanguageNative();

	private Language(int aHandle) {
		super(aHandle);
	}

	private Language(Integer aHandle) {
		super(aHandle);
	}

	protected Language(Parcel in) {
		super(in);
	}

	/**
	 * Rebuilds a Language through the Parcel constructor of Handle.
	 */
	public static final Parcelable.Creator CREATOR
			= new Parcelable.Creator() {
		public Language createFromParcel(Parcel in) {
			return new Language(in);
		}

		public Language[] newArray(int size) {
			return new Language[size];
		}
	};
}
