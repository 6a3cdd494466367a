/*
 * Wraps one shared Google Play services client that is used for location, activity recognition,
 * app indexing, sign-in and places. initClient creates the instance, Instance returns it, and
 * reset disconnects and clears it. Listeners learn the connection state from connect and the
 * connection callbacks. Those callbacks also maintain isConnected, and most operations check it
 * and do nothing while disconnected. The HOME and WORK favorites become exit geofences, with
 * events delivered to ReceiveGeofenceIntentService. They are removed again by the same request
 * ids.
 */
package de.velravik.playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.settings.SystemManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlayServicesClient
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Stays null when Play services are unavailable. Every method that uses it first checks
	 * isConnected, and connect checks availability.
	 */
	private GoogleApiClient apiClient;
	private Context			context;
	/**
	 * Only the connection callbacks change this flag.
	 */
	private boolean			isConnected				= false;
	private boolean			isPlayServicesAvailable	= false;
	private ArrayList<PlayServicesClientListener>	listeners;
	private static PlayServicesClient instance;

	private PlayServicesClient(Context context) {
		this.context = context;
		listeners = new ArrayList<PlayServicesClientListener>();
		isPlayServicesAvailable = SystemManager.isGooglePlayServicesAvailable();
		Timber.d("available " + isPlayServicesAvailable);
		// Without Play services, no API client is built. connect then only tells the listeners
		// that no connection is available.
		if (isPlayServicesAvailable == false) {
			return;
		}
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addApi(ActivityRecognition.API)
				.addApi(AppIndex.API)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addApi(Places.GEO_DATA_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	/**
	 * Returns null until initClient has run, and again after reset.
	 */
	public static PlayServicesClient Instance() {
		return instance;
	}

	/**
	 * Disconnects the current instance, if it is connected, and drops it. Call initClient
	 * afterwards before using Instance again.
	 */
	public static void reset() {
		if (instance != null) {
			instance.disconnect();
		}
		instance = null;
	}

	/**
	 * Starts a view action for the title and URI when start is true, and ends it when start is
	 * false. Results are only logged, and exceptions are ignored.
	 */
	public void addAppIndex(final String title, String uriString, boolean start) {
		if (isConnected() == false) {
			return;
		}
		try {
			ResultCallback<Status> resultCallback = new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					if (status.isSuccess()) {
						Timber.d("App Indexing success " + title);
					} else {
						Timber.d("App Indexing failure " + status.toString());
					}
				}
			};
			Action action = Action.newAction("http://schema.org/ViewAction", title, Uri.parse(uriString));
			if (start) {
				AppIndex.AppIndexApi.start(apiClient, action).setResultCallback(resultCallback);
			} else {
				AppIndex.AppIndexApi.end(apiClient, action).setResultCallback(resultCallback);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Collects exit geofences for the home and work favorites. Favorites that are not set are
	 * skipped, and if neither is set, addGeofences returns without a call.
	 */
	@SuppressWarnings("MissingPermission")
	public void addFavoriteGeofences() {
		if (isConnected() == false) {
			return;
		}
		ArrayList<Geofence> geofences = new ArrayList<Geofence>();
		addWaypointGeofence(geofences, FavoriteHelper.getHome(), "HOME");
		addWaypointGeofence(geofences, FavoriteHelper.getWork(), "WORK");
		addGeofences(geofences);
	}

	@SuppressWarnings("MissingPermission")
	public void addGeofences(List<Geofence> geofences) {
		if (geofences == null || geofences.size() == 0) {
			return;
		}
		if (isConnected() == false) {
			return;
		}
		try {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
			// All geofences therefore report to the one service.
			Intent intent = new Intent(context, ReceiveGeofenceIntentService.class);
			PendingIntent pendingIntent =
					PendingIntent.getService(
							context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			LocationServices.GeofencingApi.addGeofences(apiClient, geofences, pendingIntent).setResultCallback(
					new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {
							Timber.d("addGeofences " + status);
						}
					});
		} catch (SecurityException exc) {
			exc.printStackTrace();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Adding a listener that is already registered has no effect.
	 */
	public void addListener(PlayServicesClientListener listener) {
		if (listeners.contains(listener) == false) {
			listeners.add(listener);
		}
	}

	/**
	 * Appends one geofence for the waypoint to the given list. It is a 100-metre circle that
	 * reports only exits and never expires. The id is what removeGeofencesById and the receiving
	 * service match on.
	 */
	public void addWaypointGeofence(List<Geofence> geofences, Waypoint waypoint, String id) {
		if (isConnected() == false) {
			return;
		}
		if (waypoint == null) {
			return;
		}
		// Waypoints store internal coordinates, but geofences need WGS84 latitude and longitude.
		Position wgs84 = Projection.internalCoordinatesToWGS84(waypoint.getPosition());
		Geofence.Builder geofenceBuilder = new Geofence.Builder();
		geofenceBuilder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT);
		geofenceBuilder.setRequestId(id);
		geofenceBuilder.setCircularRegion(
				wgs84.getLatitude(),
				wgs84.getLongitude(),
				100.f);
		geofenceBuilder.setExpirationDuration(Geofence.NEVER_EXPIRE);
		geofences.add(geofenceBuilder.build());
	}

	/**
	 * When Play services are unavailable, listeners are told right away that there is no
	 * connection. Otherwise the result arrives later through onConnected or onConnectionFailed.
	 */
	public void connect() {
		if (isPlayServicesAvailable == false) {
			for (PlayServicesClientListener listener : listeners) {
				listener.connectionStatusPlayServices(false);
			}
		} else {
			apiClient.connect();
		}
	}

	public void disconnect() {
		if (isConnected() == false) {
			return;
		}
		apiClient.disconnect();
	}

	public void doSignInLogout() {
		if (isConnected() == false) {
			return;
		}
		Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				Timber.d("doSignInLogout");
			}
		});
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * Replaces the shared instance. An earlier instance is not disconnected here, because reset
	 * does that.
	 */
	public static PlayServicesClient initClient(Context context) {
		instance = new PlayServicesClient(context);
		return instance;
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Marks the client connected and tells every listener, so that the guarded operations start
	 * working from here on.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		isConnected = true;
		Timber.d("connected");
		for (PlayServicesClientListener listener : listeners) {
			listener.connectionStatusPlayServices(true);
		}
	}

	/**
	 * Marks the client disconnected and tells every listener.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		isConnected = false;
		for (PlayServicesClientListener listener : listeners) {
			listener.connectionStatusPlayServices(false);
		}
	}

	/**
	 * A suspension is handled like a failure. The flag is cleared and listeners receive false.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		isConnected = false;
		for (PlayServicesClientListener listener : listeners) {
			listener.connectionStatusPlayServices(false);
		}
	}

	@SuppressWarnings("MissingPermission")
	public void removeActivityUpdates(PendingIntent intent) {
		if (isConnected() == false) {
			return;
		}
		ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(apiClient, intent);
	}

	/**
	 * These ids must match the ones used in addFavoriteGeofences.
	 */
	public void removeFavoriteGeofences() {
		ArrayList<String> geofences = new ArrayList<String>();
		geofences.add("HOME");
		geofences.add("WORK");
		removeGeofencesById(geofences);
	}

	@SuppressWarnings("MissingPermission")
	public void removeGeofencesById(List<String> geofences) {
		if (geofences == null || geofences.size() == 0) {
			return;
		}
		if (isConnected() == false) {
			return;
		}
		try {
			LocationServices.GeofencingApi.removeGeofences(
					apiClient,
					// This is a list of geofence IDs to be removed
					geofences
			).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					Timber.d("addGeofences " + status);
				}
			});
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public void removeListener(PlayServicesClientListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Activity updates go to ReceiveActivityIntentService through a PendingIntent with request
	 * code 0 and FLAG_UPDATE_CURRENT, so repeated calls reuse that intent.
	 */
	@SuppressWarnings("MissingPermission")
	public void requestActivityUpdates(long detectionIntervalMillis) {
		if (isConnected() == false) {
			return;
		}
		Intent intent = new Intent(context, ReceiveActivityIntentService.class);
		PendingIntent pendingIntent =
				PendingIntent.getService(
						context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
				apiClient, detectionIntervalMillis, pendingIntent
		);
	}

}
