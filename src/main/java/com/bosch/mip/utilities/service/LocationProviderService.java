/*
 * Runs a bound, sticky Android service that listens to the GPS provider and keeps the latest fix
 * together with the monotonic time it arrived. onCreate builds the binder and config, then
 * initLocationManager registers the satellite-status listener and seeds the fix, and only then are
 * location updates requested. LocationListener refreshes the fix and timestamp, while it and
 * GpsStatusListener switch gpsActive on and off. getSpeed combines gpsActive, the age of the fix
 * against the timeout, and the speed threshold. onDestroy removes both listeners.
 */
package com.bosch.mip.utilities.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.bosch.mip.utilities.BoschLogFactory;

public class LocationProviderService extends Service
{

	/**
	 * Latest fix, read by getSpeed and the satellite-status check. It may be null when the device
	 * had no earlier GPS fix. Each update replaces it with a copy.
	 */
	protected Location userLocation;

	/**
	 * Starts false. It becomes true on a first-fix event, or on a satellite event while the fix is
	 * fresh. It becomes false when the fix goes stale or the provider reports out of service or
	 * temporarily unavailable.
	 */
	private boolean gpsActive;
	/**
	 * Uses SystemClock.elapsedRealtime, so fix age is not affected by wall-clock changes.
	 */
	protected long timestampLastLocationMillis = 0;

	protected IBinder binder;
	private LocationManager locationManager;
	/**
	 * Built at field initialisation, so the same instance is passed to requestLocationUpdates and
	 * later to removeUpdates.
	 */
	protected LocationListener locationListenerGPS = new LocationListener("gps");
	private GpsStatusListener gpsStatusListener;

	private static final BoschLogFactory logger = BoschLogFactory.getLogger(LocationProviderService.class);
	
	private Config config;

	@Override
	public void onCreate()
	{
		super.onCreate();

		binder = new LocalBinderLocationService();

		logger.logLocation("Location service: Called onCreate().");

		// Must exist before the request below, which reads its interval and distance.
		config = new Config();
		
		// Initialize LocationManager
		initLocationManager();

		// Failures are only logged, so the service still starts. Without updates, gpsActive stays
		// false until a status event arrives, and getSpeed returns -1.
		try
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, config.LOCATION_INTERVAL,
					config.LOCATION_DISTANCE, locationListenerGPS);

			logger.logLocation("Location service: Location updates requested.");
		}
		catch (SecurityException ex)
		{
			logger.logLocationError("Fail to request location update, ignore" + ex);
		}
		catch (IllegalArgumentException ex)
		{
			logger.logLocationError("GPS provider does not exist " + ex.getMessage());
		}
		catch (Exception e)
		{
			logger.logLocationError("Unknown exception.");
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		logger.logLocationError("Location service: Called onDestroy().");
		// Guards the case where onCreate never reached initLocationManager.
		if (locationManager != null)
		{
			try
			{
				locationManager.removeGpsStatusListener(gpsStatusListener);
				locationManager.removeUpdates(locationListenerGPS);
			}
			catch (Exception ex)
			{
				// Removal errors are logged and not rethrown, so teardown always finishes.
				logger.logLocationError("Failed to remove location listners, ignore" + ex);
			}
		}
		logger.logLocation("Location service: Called onDestroy().");
	}

	/*
	 * Init the LocationManager If already initialized, do nothing
	 */
	private void initLocationManager()
	{
		// Makes repeated calls harmless, so listeners are not registered twice.
		if (locationManager == null)
		{
			locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

			gpsStatusListener = new GpsStatusListener();
			locationManager.addGpsStatusListener(gpsStatusListener);

			userLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			// Stamps the last-known fix as just received, however old it really is. A satellite
			// event within the next timeout window, 3000 ms by default, can therefore mark GPS
			// active.
			timestampLastLocationMillis = SystemClock.elapsedRealtime();	
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{

		return binder;
	}

	/**
	 * Hands the running instance to clients bound in the same process.
	 */
	public class LocalBinderLocationService extends Binder
	{

		public LocationProviderService getService()
		{
			return LocationProviderService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);

		// Asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	public Location getLastGPSProviderPosition()
	{
		return userLocation;
	}

	/**
	 * Returns the retrieved speed in m/s, if it's below the threshold, return 0. If fix is lost, return -1
	 * 
	 */
	public float getSpeed()
	{
		// Example with gpsActive true and a fix 1200 ms old against a 3000 ms timeout: a speed of
		// 2.0 returns 2.0, while 1.0 or exactly 1.4 returns 0 because the check is strict. The
		// same fix 3500 ms old returns -1.
		float speed = -1;

		if (gpsActive && userLocation != null)
		{
			if ((SystemClock.elapsedRealtime() - timestampLastLocationMillis) < config.LOCATION_GPS_TIMEOUT_MSECS)
			{
				if (userLocation.hasSpeed() && userLocation.getSpeed() > config.LOCATION_SPEED_THRESHOLD)
				{
					speed = userLocation.getSpeed();
				}
				else
				{
					speed = 0;
				}
			}
		}
		return speed;
	}

	@SuppressLint("DefaultLocale")
	protected class LocationListener implements android.location.LocationListener
	{

		public LocationListener(String provider)
		{
		}

		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				// A fresh copy means the stored fix never changes unless a new update arrives.
				userLocation = new Location(location);
				timestampLastLocationMillis = SystemClock.elapsedRealtime();
			}
		}

		public void onProviderDisabled(String provider)
		{
			logger.logLocation("GPS provider was disabled by user.");
		}

		public void onProviderEnabled(String provider)
		{
			logger.logLocation("GPS provider was enabled by user.");
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			String statusString = resolveStatusCode(status);

			if (status != LocationProvider.AVAILABLE)
			{
				logger.logLocation("GPS status: " + statusString);
			}

			// This path can only clear the flag. Regaining it depends on GpsStatusListener.
			if (statusString == "TEMPORARILY UNAVAILABLE" || statusString == "OUT OF SERVICE")
			{
				gpsActive = false;
			}
		}

		/**
		 * Codes outside the three provider constants map to "UNKNOWN".
		 */
		private String resolveStatusCode(int status)
		{
			String statusString;

			switch (status)
			{
				case LocationProvider.OUT_OF_SERVICE:
					statusString = "OUT OF SERVICE";
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					statusString = "TEMPORARILY UNAVAILABLE";
					break;
				case LocationProvider.AVAILABLE:
					statusString = "AVAILABLE";
					break;
				default:
					statusString = "UNKNOWN";
			}
			return statusString;
		}
	}

	private class GpsStatusListener implements GpsStatus.Listener
	{

		@Override
		public void onGpsStatusChanged(int event)
		{

			switch (event)
			{
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					// Set on first fix regardless of how old the stored location is.
					gpsActive = true;
					break;

				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

					// Satellite events act as a periodic freshness check. The inner flag tests
					// make each gain or loss log only once per transition, and a null location
					// leaves the flag unchanged.
					if (userLocation != null)
					{
						if ((SystemClock.elapsedRealtime() - timestampLastLocationMillis) < config.LOCATION_GPS_TIMEOUT_MSECS)
						{
							if (!gpsActive)
							{
								gpsActive = true;

								logger.logLocation("GPS has regained fix at <" + userLocation.getLatitude() + ","
										+ userLocation.getLongitude() + ">");
							}
						}
						else
						{
							if (gpsActive)
							{
								gpsActive = false;

								logger.logLocationError("GPS has lost fix at <" + userLocation.getLatitude() + ","
										+ userLocation.getLongitude() + ">");
							}
						}
					}
					break;

			}
		}
	}

	/**
	 * Configuration class to set individual configuration parameters.
	 */
	@SuppressWarnings("unused")
	public class Config
	{
		/**
		 * Values are in milliseconds, milliseconds, metres and metres per second. The outer
		 * service reads these fields directly.
		 */
		private int LOCATION_GPS_TIMEOUT_MSECS = 3000;
		private int LOCATION_INTERVAL = 1000;
		private float LOCATION_DISTANCE = -1;
		public float LOCATION_SPEED_THRESHOLD = 1.4f;

		public Config()
		{
		}

		/**
		 * A Config is an inner class, so it can only be built through a service instance.
		 */
		public Config(int LOCATION_GPS_TIMEOUT_MSECS, int LOCATION_INTERVAL, float LOCATION_DISTANCE,
				float LOCATION_SPEED_THRESHOLD)
		{

			this.LOCATION_GPS_TIMEOUT_MSECS = LOCATION_GPS_TIMEOUT_MSECS;
			this.LOCATION_INTERVAL = LOCATION_INTERVAL;
			this.LOCATION_DISTANCE = LOCATION_DISTANCE;
			this.LOCATION_SPEED_THRESHOLD = LOCATION_SPEED_THRESHOLD;
		}

		public int getLOCATION_GPS_TIMEOUT_MSECS()
		{
			return LOCATION_GPS_TIMEOUT_MSECS;
		}

		public void setLOCATION_GPS_TIMEOUT_MSECS(int lOCATION_GPS_TIMEOUT_MSECS)
		{
			LOCATION_GPS_TIMEOUT_MSECS = lOCATION_GPS_TIMEOUT_MSECS;
		}

		public int getLOCATION_INTERVAL()
		{
			return LOCATION_INTERVAL;
		}

		public void setLOCATION_INTERVAL(int lOCATION_INTERVAL)
		{
			LOCATION_INTERVAL = lOCATION_INTERVAL;
		}

		public float getLOCATION_DISTANCE()
		{
			return LOCATION_DISTANCE;
		}

		public void setLOCATION_DISTANCE(float lOCATION_DISTANCE)
		{
			LOCATION_DISTANCE = lOCATION_DISTANCE;
		}

		public float getLOCATION_SPEED_THRESHOLD()
		{
			return LOCATION_SPEED_THRESHOLD;
		}

		public void setLOCATION_SPEED_THRESHOLD(float lOCATION_SPEED_THRESHOLD)
		{
			LOCATION_SPEED_THRESHOLD = lOCATION_SPEED_THRESHOLD;
		}
	}
	
	public Config getConfig()
	{
		return config;
	}

	/**
	 * Interval and distance are read only in onCreate. Replacing the config afterwards changes
	 * only the timeout and the speed threshold.
	 */
	public void setConfig(Config config)
	{
		this.config = config;
	}
	
	public void setUserLocation(Location location)
	{
		// The timestamp is not touched, so freshness is still judged from the last real update.
		this.userLocation = location;
	}
}
