/*
 * Finds places through the Google Places API in two steps, without an HTTP download. doQuery runs
 * an autocomplete search for the expression on a background task. It passes the listener from
 * setListener a list of Waypoints that hold only the prediction text and its place id. doGeocode
 * then takes one such Waypoint, fetches its place details and reports a single Waypoint to the
 * listener passed to doGeocode. That Waypoint carries a name, position and address.
 */
package de.velravik.onlinegeocoder;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.ProjectionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class OnlineGeocoderGooglePlaces extends OnlineGeocoderAbstract {
    private GoogleApiClient mGoogleApiClient = null;
    // Search term for the autocomplete query.
    private String expression = null;
	private LatLngBounds mLatLngBounds;
    private OnlineGeocodingFinishedListener geocodedListener;

	public OnlineGeocoderGooglePlaces(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
        // The search box is centred on the current GPS position and reaches 30 degrees of latitude
        // and 50 of longitude each way. For example, a centre of 48, 11 gives corners 18, -39 and
        // 78, 61. Without a centre, the fixed box from 34, -14 to 71, 62 is used.
        Waypoint centerWP = Waypoint.createCurrentGPSPosWaypoint();
        Position center = ProjectionHelper.getWGS84FromMercator(centerWP.getPosition());
        mLatLngBounds = new LatLngBounds(new LatLng(34, -14), new LatLng(71, 62));
        if(center != null){
        	mLatLngBounds = new LatLngBounds(new LatLng(center.getLatitude() - 30, center.getLongitude() - 50),
                    new LatLng(center.getLatitude() + 30, center.getLongitude() + 50));
        }
	}

	public void doGeocode(Waypoint w, OnlineGeocodingFinishedListener onlineGeocodingFinishedListener) {
		this.geocodedListener = onlineGeocodingFinishedListener;
		String googlePlacesId = UserAttributeHelper.getString(w, "id");
		// A Waypoint without a place id cannot be looked up, so the listener gets null at once.
		if(googlePlacesId.length() > 0){
			Places.GeoDataApi.getPlaceById(mGoogleApiClient, UserAttributeHelper.getString(w, "id")).setResultCallback(mUpdatePlaceDetailsCallback);
		} else {
			if(geocodedListener != null){
				geocodedListener.onGeocodingFinished(null);
			}
		}
	}
	
	/**
	 * Result listener that updates information about a location after requesting additional place details.
	 */
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
	    @Override
	    public void onResult(PlaceBuffer places) {
	        // On failure the buffer is released and the listener receives null.
	        if (!places.getStatus().isSuccess()) {
	            // Request did not complete successfully.
	            Timber.e("Place query did not complete. Error: " + places.getStatus().toString());
	            places.release();
	            if(geocodedListener !=  null){
					geocodedListener.onGeocodingFinished(null);
				}
	            return;
	        }
	        // Get the Place object from the buffer.
	        final Place place = places.get(0);
        	// Only the first place is turned into a Waypoint, and its full address text goes into
        	// the city field.
        	Waypoint wp = new Waypoint();
        	wp.setName(place.getName().toString());
        	LatLng coord = place.getLatLng();
        	// Position takes longitude first, as x, then latitude, as y, before the conversion to
        	// internal coordinates.
        	wp.setPosition(Projection.WGS84ToInternalCoordinates(new Position(coord.longitude, coord.latitude)));
           wp.setCity(place.getAddress().toString());
           Timber.d("Place details received: " + WaypointHelper.getAddressStringSingleLine(wp));
           places.release();
           ArrayList<Waypoint> newResults = new ArrayList<Waypoint>();
           newResults.add(wp);
	        if(geocodedListener !=  null){
				geocodedListener.onGeocodingFinished(newResults);
			}
	    }
	};

	/**
	 * There is no URL or XML handler because doQuery is overridden and never starts a download.
	 */
	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public IOnlineGeocoderXMLHandler getXMLHandler() {
		return null;
	}

	/**
	 * Returns true when the Waypoint has no place id, meaning no details lookup is needed.
	 */
	public boolean isGeocoded(Waypoint w) {
		String googlePlacesId = UserAttributeHelper.getString(w, "id");
		return googlePlacesId.length() == 0;
	}

	public void setExpression(String expression) {
		this.expression = expression;		
	}

	/**
	 * Sets the listener that SearchTask reports to. It must be set before doQuery, because
	 * onPostExecute calls it without a null check.
	 */
	public void setListener(OnlineGeocodingFinishedListener onlineGeocodingFinishedListener) {
		this.finishedListener = onlineGeocodingFinishedListener;
	}
	
	@Override
	public void doQuery() {
		startSearch();

	}

	/**
	 * Each query gets a new SearchTask, which takes the expression and bounds as they are at this
	 * moment.
	 */
	private void startSearch() {
        new SearchTask(expression, mLatLngBounds).execute();
	}

	
    private class SearchTask extends AsyncTask<Void, Void, Void> {
    	private CharSequence curQuery;
		/**
		 * The constructor always replaces these default bounds.
		 */
		private LatLngBounds mBounds = new LatLngBounds(new LatLng(34, -14), new LatLng(71, 62));
	    private AutocompleteFilter mPlaceFilter = null;
	    private ArrayList<Waypoint> curResultList;

		public SearchTask(CharSequence curQuery, LatLngBounds mLatLngBounds) {
			this.curQuery = curQuery;
			this.mBounds = mLatLngBounds;
		}

		@Override
        protected Void doInBackground(Void... params) {
			curResultList = getAutocomplete(curQuery);
			return null;
        }

        /**
         * Passes the results to the listener.
         */
        @Override
        protected void onPostExecute(Void result) {
        	// The listener receives a null list when the client is null or the query failed.
        	finishedListener.onGeocodingFinished(curResultList);
        }

		private ArrayList<Waypoint> getAutocomplete(CharSequence searchTerm) {
		    if (mGoogleApiClient != null) {
		        Timber.d("Starting autocomplete query for: " + searchTerm);

		        // Submit the query to the autocomplete API and retrieve a PendingResult that will
		        // contain the results when the query completes.
		        PendingResult<AutocompletePredictionBuffer> results =
		                Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, searchTerm.toString(),
		                        this.mBounds, this.mPlaceFilter);

		        // This method is called off the main UI thread. Block and wait for at most 60s
		        // for a result from the API.
		        AutocompletePredictionBuffer autocompletePredictions = results
		                .await(60, TimeUnit.SECONDS);

		        // Confirm that the query completed successfully, otherwise return null
		        final com.google.android.gms.common.api.Status status = autocompletePredictions.getStatus();
		        if (!status.isSuccess()) {
		            Timber.e("Error getting autocomplete prediction API call: " + status.toString());
		            autocompletePredictions.release();
		            return null;
		        }

		        Timber.d("Query completed. Received " + autocompletePredictions.getCount()
		                + " predictions.");

		        // Copy the results into our own data structure, because we can't hold onto the buffer.
		        // AutocompletePrediction objects encapsulate the API response (place ID and description).

		        Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
		        ArrayList<Waypoint> resultList = new ArrayList<Waypoint>(autocompletePredictions.getCount());
		        while (iterator.hasNext()) {
		            AutocompletePrediction prediction = iterator.next();
		            Waypoint w = new Waypoint();
		            // Each prediction keeps only its full text, stored as the city, and its place
		            // id in the id attribute. doGeocode later looks that id up.
		            w.setCity(prediction.getFullText(null).toString());
		            UserAttributeHelper.setString(w, "id", prediction.getPlaceId());
		            Timber.d("result: " + WaypointHelper.getAddressStringSingleLine(w));
		            resultList.add(w);
		        }
		        // Release the buffer now that all data has been copied.
		        autocompletePredictions.release();
		        return resultList;
		    }
		    Timber.e("Google API client is not connected for autocomplete query.");
		    return null;
		}

    }
}
