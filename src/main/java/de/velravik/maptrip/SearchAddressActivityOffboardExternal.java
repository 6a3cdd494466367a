/*
 * Geocodes the typed text with an online geocoder, Photon by default or Nominatim when the intent
 * asks for it, lists the results and hands the chosen waypoint on to the favorites save screen,
 * the itinerary or the map. Every text change and editor action calls startSearch. It puts the raw
 * text into a new Waypoint under the EXPRESSION attribute, creates a geocoder with a completion
 * listener and runs the query. searchCounter numbers the queries, so only the listener of the
 * latest one replaces the adapter's list and clears searchActive.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.velravik.android.api.Waypoint;
import de.velravik.config.BuildConfig;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.GeocoderType;
import de.velravik.onlinegeocoder.OnlineGeocoderAbstract;
import de.velravik.onlinegeocoder.OnlineGeocoderNominatim;
import de.velravik.onlinegeocoder.OnlineGeocoderPhoton;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivityOffboardExternal extends AppActivity
{
	private final int CONTEXT_MENU_ID = 0;

	private WaypointItemAdapter adapter;
	private EditText search_text;
	private OnlineGeocoderAbstract onlineGeocoder;
	private String TAG = "MMM";
	/**
	 * Photon is the default when the intent carries neither geocoder extra.
	 */
	private GeocoderType geocoderType = GeocoderType.PHOTON;
	private boolean searchActive = false;
	/**
	 * Incremented once for each query started; each completion listener compares its own number
	 * against it to drop stale results.
	 */
	private int searchCounter = 0;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		if (Util.checkApiValid(this)==false)
		{
			return;
		}

		setContentView(R.layout.search_address_view);

		int iID = ResourceManager.Instance().getActivityBackgroundColorRes();
		if (iID != -1)
		{
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(iID));
		}

		Intent intent = getIntent();
		// If both extras are present, Nominatim wins because it is checked first.
		if (intent.hasExtra("geocoder_nominatim"))
		{
			geocoderType = GeocoderType.NOMINATIM;
		}
		else if (intent.hasExtra("geocoder_photon"))
		{
			geocoderType = GeocoderType.PHOTON;
		}

		setLogo(ActivityName.ADDRESS);
		setTitle(getResources().getString(R.string.menu_address));

		search_text = (EditText) findViewById(R.id.search_text);
		search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		float marginTop = ResourceManager.Instance().getSearchEditMarginTop();
		if (marginTop > 0)
		{
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)search_text.getLayoutParams();
			lp.topMargin = (int)marginTop;
			search_text.setLayoutParams(lp);
		}
		search_text.requestFocus();
		search_text.setHint(R.string.address_search_by_address);

		TextWatcher textWatcher = new TextWatcher()
		{
			// Each edit queries the geocoder straight away, including an edit that leaves the
			// field empty.
			public void afterTextChanged(Editable s)
			{
				startSearch();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};

		search_text.addTextChangedListener(textWatcher);

		if (SystemManager.Instance().isInternetConnectionAvailable() == false)
		{
			CommonDialogs.showNoNetworkDialog(this);
		}

		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				startSearch();
				return true;
			}
		});

		ListView search_address_list;
		search_address_list = (ListView) findViewById(R.id.search_address_list);
		// The adapter owns its list, so item clicks read the chosen waypoint back from the adapter
		// rather than from a field.
		adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(), R.layout.waypoint_item_view);
		adapter.setBackgroundId(3);
		adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
		{

			@Override
			public String formatTitle(Waypoint wpt)
			{
				// Unlike the address lines, the row title is the waypoint's name.
				return wpt.getName();
			}

			@Override
			public Drawable setIcon(Waypoint wpt)
			{
				return null;
			}

			@Override
			public String formatText(Waypoint wpt)
			{				
				return WaypointHelper.getAddressStringWithoutCountry(wpt);
			}
		});
		search_address_list.setAdapter(adapter);

		search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{			
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				if (search_text != null)
				{
					SystemManager.Instance().showKeyboard(false, search_text);
					final Waypoint waypoint = adapter.getItem(pos);
					if (Globals.ADD_NEW_FAVORITE)
					{
						// open save query
						Intent save_address = new Intent(SearchAddressActivityOffboardExternal.this, FavoritesSaveActivity.class);
						save_address.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						try
						{
							save_address.putExtra("waypoint", waypoint);
						}
						catch (Exception e)
						{
							if (BuildConfig.isDebug())
								e.printStackTrace();

						}
						startActivity(save_address);
					}
					else if (Globals.ADD_NEW_STOPOVER)
					{
						// go back to route planning
						Intent intent = new Intent(SearchAddressActivityOffboardExternal.this, ItineraryActivity.class);
						try
						{
							intent.putExtra("waypoint", waypoint);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					else
					{
						// go back to map view								
						final Intent intent = new Intent(SearchAddressActivityOffboardExternal.this, MaptripApplication.getMapActivity());
						try
						{
							intent.putExtra("waypoint", waypoint);

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent;

			intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			String searchText;
			searchText = savedInstanceState.getString("search_text");

			if (searchText != null && !searchText.isEmpty())
			{
				EditText text = (EditText) findViewById(R.id.search_text);
				if (text != null)
				{
					text.setText(searchText);
					text.setSelection(searchText.length());
					// setText already fires afterTextChanged and starts one query, and this call
					// starts a second. With searchCounter at 4, the first query gets id 5 and this
					// one id 6, so the first listener sees 5 != 6 and drops its list.
					startSearch();
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		Statistics.Instance().trackActivity("AddressGooglePlaces");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		try
		{
			// Only the text is saved; the result list is rebuilt by a new query on restore.
			savedInstanceState.putString("search_text", search_text.getText().toString());
		}
		catch (Exception e)
		{
			// Ignore if id is not found
			if (BuildConfig.isDebug())
				e.printStackTrace();
		}

	}


	@Override
	protected void onStop()
	{
		Statistics.Instance().onStop();
		super.onStop();
	}

	private void startSearch()
	{
		if (Util.checkApiValid(this)==false)
		{
			return;
		}

		if (search_text == null) return;
		// CHECKS SEARCHACTIVE FLAG
		if (searchActive) return;

		if (onlineGeocoder!=null) { }
		// The id is captured by the listener below so that it can tell whether a newer query has
		// started since.
		final int searchId = ++searchCounter;
		Waypoint searchWpt = new Waypoint();
		// The text is passed as typed, without trimming.
		UserAttributeHelper.setString(searchWpt, "EXPRESSION", search_text.getText().toString());
		if (geocoderType == GeocoderType.PHOTON)
		{
			onlineGeocoder = new OnlineGeocoderPhoton(searchWpt, new OnlineGeocodingFinishedListener()
														{

			@Override
			public void onGeocodingFinished(List<Waypoint> waypointList)
			{
				// A result from an older query is ignored, so a slow earlier response cannot
				// overwrite a newer list.
				if (searchId != searchCounter) return;
				adapter.setNewList(waypointList);
				searchActive = false;
			}
														});
		}
		else
			if (geocoderType == GeocoderType.NOMINATIM)
			{
				onlineGeocoder = new OnlineGeocoderNominatim(searchWpt, new OnlineGeocodingFinishedListener()
													{

				@Override
				public void onGeocodingFinished(List<Waypoint> waypointList)
				{
					// Same stale-result check as in the Photon listener.
					if (searchId != searchCounter) return;
					adapter.setNewList(waypointList);
					searchActive = false;
				}
													});
			}
		onlineGeocoder.doQuery();
	}

}
