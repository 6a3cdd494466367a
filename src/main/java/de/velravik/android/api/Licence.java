package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.SpecialLicence;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Access to the API licence and performs actions on it. TaskListener and LicenceListener interfaces are used to receive updates.
 */
@Keep
public final class Licence {

	static {
		System.loadLibrary("maptripApi");
	}

	/**
	 * There is only one listener for the whole process. Registering again replaces the previous
	 * one.
	 */
	private static LicenceListener licenceListener;

	/**
	 * Asynchronously requires an online licence for the current device.
	 * @return Reference to the task. Use this to track the method progress.
	 * 
	 */
	public static native Task<Void> requireLicenceOnline();
	
	/**
	 * Gets the order number of the licence.
	 * @return The order number.
	 */
	public static native String getOrderNumber();

	/**
	 * Gets the hardware key of the current device.
	 * @return The hardware key.
	 */
	public static native String getHardwareKey();

	/**
	 * Check whether a special licence is available and valid.
	 * @param feature Special licence to check.
	 * @return True if it is a valid special licence, false otherwise.
	 */
	public static native boolean checkSpecialLicence(SpecialLicence feature);

	/**
	 * Verifies the current licence.
	 * @return An error code describing the licence status.
	 */
	public static native ApiError checkLicence();

	/**
	 * Gets the set of features of the current licence.
	 * @return The collection of features.
	 */
	public static native Iterable<LicenceFeature> getFeatures();

	/**
	 * Set reference to the listener which gets notified if licence has changed.
	 * @param aListener A reference to an object that has implemented LicenceListener
	 */
	public static void registerLicenceListener(LicenceListener aListener) {
		// The listener is stored before the native callbacks are initialised. Each registration
		// runs the initialisation again.
		licenceListener = aListener;
		initLicenceCallbacks();
	}
	
	private static native void initLicenceCallbacks();
	
	private static native void initTaskCallbacks();

	/**
	 * There is only one task listener for the whole process. Registering again replaces it.
	 */
	private static TaskListener taskListener;

	/**
	 * Set reference to the listener which gets notified about licence tasks.
	 * @param aListener A reference to an object that has implemented TaskListener
	 */
	public static void registerTaskListener(TaskListener aListener) {
		taskListener = aListener;
		initTaskCallbacks();
	}
	
	/**
	 * Set name of the device visible in licence manager.
	 * @param devicename Name to assign.
	 * @return Reference to the task. Use this to track the method progress.
	 */
	public static Task<Void> setDeviceName(final String devicename) {
		// On the API thread, this calls the native method directly. Otherwise it goes through
		// ApiCallHelper. In both cases, the returned Task tracks the asynchronous work.
		if(ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setDeviceNameNative(devicename);
		}

		ApiCallHelper<Task<Void>> apiCallHelper = new ApiCallHelper<>(new Callable<Task<Void>>() {
			@Override
			public Task<Void> call() throws Exception {
				return setDeviceNameNative(devicename);
			}
		});

		return apiCallHelper.execute();
	}

	private static native Task<Void> setDeviceNameNative(String devicename);

	/**
	 * Gets the expiry date of the current licence.
	 * @return The expiry date.
	 */
	public static native Date getExpiryDate();

	/**
	 * Gets the last error the Licence Manager encountered.
	 * @return Licence Manager error code.
	 */
	public static native int getLastError();
}
