/*
 * Lets the user search for an address with Google Places autocomplete and hands the chosen place
 * on as a waypoint. Every edit of the search field starts a background SearchTask. That task
 * blocks on the autocomplete query and fills the list adapter with waypoints that hold only a
 * description and the place id. Tapping a row reads that id back and requests the place details.
 * The asynchronous details callback builds a full waypoint and opens the favorites-save, itinerary
 * or map screen, chosen by two global flags. The Places client is built in onCreate and shared by
 * both requests, so a search can only query once onCreate has got past the API check.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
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
import de.velravik.config.BuildConfig;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.ProjectionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class SearchAddressActivityGooglePlaces extends AppActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
{
	/**
	 * Built with enableAutoManage, so the client connects and disconnects with this activity's
	 * lifecycle; both the autocomplete query and the details request go through it.
	 */
	private GoogleApiClient mGoogleApiClient;
	private EditText search_text;
	private String TAG = "SearchAddressActivityGooglePlaces";
	/**
	 * Bias rectangle passed with every autocomplete query; onCreate sets it once and it is not
	 * updated while the activity runs.
	 */
	private LatLngBounds curBounds = null;
	private WaypointItemAdapter adapter;
	
	private int curSelectedElement = -1; // -1=no selection, else selected item index
	private Position curWGS84Pos = null;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// Returning here skips setContentView, so search_text stays null; the click handler,
		// onSaveInstanceState and startSearch all cope with that case.
		if (!Util.checkApiValid(this))
			return;
		
		// A new activity instance starts with a null client, so each creation builds its own.
		if (mGoogleApiClient == null)
		{
			rebuildGoogleApiClient();
		}
		
		// The dialog only warns; the screen is still built and searches are still attempted.
		if (!SystemManager.Instance().isInternetConnectionAvailable())
		{
			CommonDialogs.showNoNetworkDialog(this);
		}

		setContentView(R.layout.search_address_view);
		
		// -1 means no custom background colour is configured, so the theme default stays.
		int color = ResourceManager.Instance().getActivityBackgroundColorRes();
		if (color != -1)
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(color));
		
		setLogo(ActivityName.ADDRESS);
		setTitle(getResources().getString(R.string.address_google_places_title));

		if (findViewById(R.id.powered_by_google) != null)
			findViewById(R.id.powered_by_google).setVisibility(View.VISIBLE);
		
		Waypoint gpsWpt = Waypoint.createCurrentGPSPosWaypoint();
		curWGS84Pos = ProjectionHelper.getWGS84FromMercator(gpsWpt.getPosition());
		// Default bounds span latitude 34 to 71 and longitude -14 to 62. With a known position,
		// for example latitude 50 and longitude 8, they become 20..80 and -42..58.
		curBounds = new LatLngBounds(new LatLng(34, -14), new LatLng(71, 62));
		if (curWGS84Pos != null)
			curBounds = new LatLngBounds(new LatLng(curWGS84Pos.getLatitude() - 30, curWGS84Pos.getLongitude() - 50), 
									 new LatLng(curWGS84Pos.getLatitude() + 30, curWGS84Pos.getLongitude() + 50));
		
		search_text = (EditText) findViewById(R.id.search_text);
		// Turns off keyboard suggestions so the watcher sees the raw typed text.
		search_text.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		float marginTop = ResourceManager.Instance().getSearchEditMarginTop();
		if (marginTop > 0)
		{
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search_text.getLayoutParams();
			lp.topMargin = (int) marginTop;
			search_text.setLayoutParams(lp);
		}

		search_text.requestFocus();
		search_text.setHint(R.string.address_search_by_google);

		// afterTextChanged fires after each edit, and each call starts its own SearchTask without
		// cancelling earlier ones. The list therefore shows the results of whichever task finishes
		// last.
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				startSearch();
			}
		};
		search_text.addTextChangedListener(textWatcher);

		// Returning true consumes every editor action, including the keyboard's done or search
		// key, after starting a search.
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				startSearch();
				return true;
			}
		});
		
		ListView search_address_list = (ListView) findViewById(R.id.search_address_list);
		initListViewButtons(search_address_list);

		// Starts empty; each SearchTask replaces the whole list in onPostExecute.
		adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(), R.layout.waypoint_search_item_view);
		adapter.setBackgroundId(3);
		adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
		{
			@Override
			public String formatText(Waypoint wpt)
			{
				return WaypointHelper.getAddressStringWithoutCountry(wpt);
			}
			
			@Override
			public String formatTitle(Waypoint wpt)
			{
				return wpt.getName();
			}
			
			@Override
			public Drawable setIcon(Waypoint wpt)
			{
				return null;
			}
		});
		
		search_address_list.setAdapter(adapter);
		search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (search_text != null)
				{
					SystemManager.Instance().showKeyboard(false, search_text);
					
					// The waypoint comes from getAutocomplete, which stored the prediction's place
					// id under the "id" attribute.
					Waypoint waypoint = adapter.getItem(position);
					String placesId = UserAttributeHelper.getString(waypoint, "id");
					// Rows without a place id start no details request, and the selection is reset
					// to -1.
					if (placesId.length() > 0)
					{
						curSelectedElement = position;
						// The details request is asynchronous; mUpdatePlaceDetailsCallback
						// receives the result and performs the navigation.
						PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, UserAttributeHelper.getString(waypoint, "id"));
						placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
					}
					else
					{
						curSelectedElement = -1;
					}
				}
			}
		});
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState)
	{
        super.onSaveInstanceState(savedInstanceState);
        // search_text is null when onCreate returned early, and the resulting exception is
        // swallowed so saving state still succeeds.
        try
        {
        	savedInstanceState.putString("search_text", search_text.getText().toString());
        }
        catch (Exception e)
        {
        }
    }
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState != null)
		{
			String searchText = savedInstanceState.getString("search_text");
			// Only a non-empty saved text is restored, so an empty field leaves the list empty.
			if (searchText != null && !searchText.isEmpty())
			{
				EditText text = (EditText) findViewById(R.id.search_text);
				if (text != null)
				{
					text.setText(searchText);
					// Places the cursor at the end of the restored text, and the search below
					// refills the list to match it.
					text.setSelection(searchText.length());
					startSearch();
				}
			}
		}
	}

	@Override
	protected void onStop()
	{
		Statistics.Instance().onStop();
		
		super.onStop();
	}

	@Override
	public void onResume()
	{
		Statistics.Instance().trackActivity("AddressGooglePlaces");

		super.onResume();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		Log.i(TAG, "GoogleApiClient connected.");
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		Log.e(TAG, "GoogleApiClient connection suspended.");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// There is no break, so after starting the map activity the item still falls through
			// to the superclass handler. CLEAR_TOP removes activities stacked above an existing
			// map instance.
			case android.R.id.home:
				Intent intent = new Intent(this, MaptripApplication.getMapActivity());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs the autocomplete query off the main thread because getAutocomplete blocks in await.
	 * onPostExecute then hands the result to the adapter back on the main thread.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays null when the client is missing or the query fails, and that null is what
		 * onPostExecute passes to the adapter.
		 */
		private ArrayList<Waypoint> api_result;

		/**
		 * Passed as null, so no AutocompleteFilter restricts the prediction types.
		 */
		private AutocompleteFilter mPlaceFilter = null;
		
		private CharSequence query;
		private LatLngBounds bounds;
		
		public SearchTask(CharSequence query, LatLngBounds wgs84)
		{
			this.query = query;
			bounds = wgs84;
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			api_result = getAutocomplete(query);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			adapter.setNewList(api_result);
		}
		
		private ArrayList<Waypoint> getAutocomplete(CharSequence constraint)
	    {
	        ArrayList<Waypoint> resultList = null;

	        if (mGoogleApiClient != null)
	        {
	            Log.i(TAG, "Starting autocomplete query for: " + constraint);

	            PendingResult<AutocompletePredictionBuffer> results =
	                    Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), bounds, mPlaceFilter);

	            // Blocks this background thread for up to 60 seconds. The returned buffer's
	            // status, not an exception, signals failure or timeout, which is why the status is
	            // checked next.
	            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

	            final com.google.android.gms.common.api.Status status = autocompletePredictions.getStatus();
	            if (!status.isSuccess())
	            {
	                Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
	                // The buffer must be released on the failure path too, since it is not used
	                // afterwards.
	                autocompletePredictions.release();
	            }
	            else
	            {
		            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount() + " predictions.");
		            
		            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
		            resultList = new ArrayList<Waypoint>(autocompletePredictions.getCount());
		            while (iterator.hasNext())
		            {
		                AutocompletePrediction prediction = iterator.next();
		                Waypoint newWpt = new Waypoint();
		                // The prediction's full description goes into the city field, which the
		                // adapter's formatText shows; the name is left unset.
		                newWpt.setCity(prediction.getDescription());
		                // Stored under "id" because the list's click handler reads exactly this
		                // key to request the place details.
		                UserAttributeHelper.setString(newWpt, "id", prediction.getPlaceId());
		                resultList.add(newWpt);
		            }
		
		            // Released only after every description and id has been copied into the
		            // waypoints.
		            autocompletePredictions.release();
	            }
	        }
	        else
	        {
	            Log.e(TAG, "Google API client is not connected for autocomplete query.");
	        }

	        return resultList;
	    }
	}
	
	private void startSearch()
	{
		if (!Util.checkApiValid(this))
			return;

		if (search_text != null)
		{
			// The text is copied here on the UI thread. The query is therefore the field's
			// text when the task was created, not when it runs.
			SearchTask curTask = new SearchTask(search_text.getText().toString(), curBounds);
			// Each call creates a new task object, since an AsyncTask instance can be executed
			// only once.
			curTask.execute();
		}
	}
	
	/**
	 * Receives the getPlaceById result on the main thread and turns the place into a waypoint for
	 * the next screen.
	 */
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>()
    {
        @Override
        public void onResult(PlaceBuffer places)
        {
            if (!places.getStatus().isSuccess())
            {
                // Request did not complete successfully
                Log.e(TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                // Releases the buffer before returning so a failed lookup leaves nothing
                // allocated, and the user stays on the search screen.
                places.release();
                return;
            }
            
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            
            Waypoint waypoint = new Waypoint();
            // Marks the waypoint with the NO_HISTORY user attribute before it is passed on.
            UserAttributeHelper.setBoolean(waypoint, "NO_HISTORY", true);
            waypoint.setName(place.getName().toString());
            LatLng latlng = place.getLatLng();
            // Position takes longitude first, then latitude. The WGS84 point is converted to the
            // internal coordinates the rest of the app uses.
            Position pos = Projection.WGS84ToInternalCoordinates(new Position(latlng.longitude, latlng.latitude));
            waypoint.setPosition(pos);
            waypoint.setCity(place.getAddress().toString());
            
            Log.i(TAG, "Place details received: " + place.getName());
            
            // Name, position and address were all copied out before the release, since the place
            // object belongs to the buffer.
            places.release();
            
            // The favorites flag is checked first, so it wins when both flags are set; with
            // neither set the waypoint goes to the map.
            if (Globals.ADD_NEW_FAVORITE)
    		{
    	    	Intent save_address = new Intent(SearchAddressActivityGooglePlaces.this, FavoritesSaveActivity.class);
    	    	// NO_HISTORY keeps the save screen off the back stack once the user leaves it.
    	    	save_address.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            save_address.putExtra("waypoint", waypoint);
                        } catch (Exception e) {
                            if (BuildConfig.isDebug())
                                e.printStackTrace();
                        }
    	    	SearchAddressActivityGooglePlaces.this.startActivity(save_address);
    		}
    		else if (Globals.ADD_NEW_STOPOVER)
    		{
    			Intent intent = new Intent(SearchAddressActivityGooglePlaces.this, ItineraryActivity.class);
	            try
	            {
	                intent.putExtra("waypoint", waypoint);
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	            // CLEAR_TOP returns to an existing itinerary instance, removing this search screen
	            // above it.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            SearchAddressActivityGooglePlaces.this.startActivity(intent);
    		}
            else
            {
                Intent intent = new Intent(SearchAddressActivityGooglePlaces.this, MaptripApplication.getMapActivity());
                try
                {
                    intent.putExtra("waypoint", waypoint);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SearchAddressActivityGooglePlaces.this.startActivity(intent);
            }
        }
    };
  
    private void rebuildGoogleApiClient()
	{
		// When we build the GoogleApiClient we specify where connected and
		// connection failed callbacks should be returned, which Google APIs our app uses and to 
		// which Connection and disconnect callbacks should be returned.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		        .enableAutoManage(this /* FragmentActivity */,
		                          0 /* clientId */,
		                          this /* OnConnectionFailedListener */)
		        .addConnectionCallbacks(this)
		        .addApi(Places.GEO_DATA_API)
		        .build();
	}
}
