/*
 * Extends the location provider service so that each GPS fix is converted to an SDK location and
 * pushed to a wrapper object that a client passes in as a serializable intent extra. The wrapper
 * can arrive through onBind or onStartCommand, and the latest one received replaces any earlier
 * one. onCreate loads the default shared preferences, which the listener checks on every fix. When
 * the passive-mode flag is true, fixes are still stored in the inherited location fields but
 * nothing is sent.
 */
package com.bosch.mip.utilities.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.bosch.mip.BoschMipWrapper;
import com.bosch.mip.data.SDKLocation;
import com.bosch.mip.utilities.BoschLogFactory;

import java.io.Serializable;

public class ConnectedLocationProviderService extends LocationProviderService {

	public static final String PASSIVE_MODE_ENABLED = "passiveModeEnabled";

	private static final BoschLogFactory logger = BoschLogFactory.getLogger(ConnectedLocationProviderService.class);

	private SharedPreferences prefs;

	private BoschMipWrapper boschMipWrapper;

	public ConnectedLocationProviderService() {
		super();
		// Replaces the inherited GPS listener with one that also forwards fixes; it is set in the
		// constructor, before any lifecycle callback runs.
		locationListenerGPS = new ConnectedLocationListener(LocationManager.GPS_PROVIDER);
	}

	@Override
	public IBinder onBind(Intent intent) {
		try {
			if (intent != null) {
				// A missing extra leaves any earlier wrapper in place; an extra of the wrong type
				// throws ClassCastException, which the catch below only prints.
				Serializable getExtraObject = intent.getSerializableExtra("bosch_mip_wrapper");
				if (getExtraObject != null) {
					boschMipWrapper = (BoschMipWrapper) getExtraObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return binder;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		// get BoschMipWrapperObject
		try {
			if (intent != null) {
				Serializable getExtraObject = intent.getSerializableExtra("bosch_mip_wrapper");
				if (getExtraObject != null) {
					boschMipWrapper = (BoschMipWrapper) getExtraObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// then redelivered as null, which the null check above tolerates.
		return Service.START_STICKY;
	} 

	private class ConnectedLocationListener extends LocationListener {
		public ConnectedLocationListener(String provider) {
			super(provider);
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {

				// A copy is stored, so later changes to the caller's Location object do not reach
				// userLocation.
				userLocation = new Location(location);
				timestampLastLocationMillis = SystemClock.elapsedRealtime();

				// Double coordinates are narrowed to float and accuracy is truncated to whole
				// metres, so 4.8 m becomes 4.
				final SDKLocation boschLocation = new SDKLocation((float) userLocation.getLongitude(),
						(float) userLocation.getLatitude(),
						(float) userLocation.getAltitude(),
						userLocation.getBearing(),
						(int) userLocation.getAccuracy(),
						-1,
						true,
						userLocation.getTime(),
						userLocation.getSpeed());

				// The flag defaults to false, so fixes are forwarded unless passive mode has been
				// stored as true.
				if (!prefs.getBoolean(PASSIVE_MODE_ENABLED, false)) {
					if (boschMipWrapper != null)
					{
						try {

							boschMipWrapper.sendMotionData(null, null, boschLocation);

							// Logged only after sendMotionData returns without an error.
							logger.logCom("New location update: " + boschLocation.getLatitude() +
									" / " + boschLocation.getLongitude() + " - " + boschLocation.getSpeed());

						}
						catch (UnsatisfiedLinkError e) {
							// Only linkage errors from native code are caught here; any other
							// exception from the send propagates out of the listener.
							logger.logNativeLibsError("Loading of native libraries failed in sendMotionData!: " + e);
						}
					}
				}

			}   
		}
	}
}
