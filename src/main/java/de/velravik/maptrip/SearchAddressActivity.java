/*
 * Drives a three-level address search: city or postcode, then street, then house number or
 * crossroad. Each level runs in its own instance of the activity. Picking an entry at level 1 or 2
 * starts a new instance one level deeper and passes the chosen waypoint, level, mode, postcode
 * flag and first-level term as intent extras. At level 3 the entry is geocoded and the map,
 * favorites, itinerary or POI list screen is opened. Each text change runs searchResults, which
 * queries the Geocoder synchronously through geocoderResult and fills the adapter, with synthetic
 * center and crossroad entries and history entries added when they apply. The static
 * geocodeWaypoint carries an externally supplied address across all levels to prefill the field,
 * and a boolean outcome is reported through the navigation handler.
 */
package de.velravik.maptrip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.android.api.Api;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.History;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.gui.IconContextMenu;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.SearchAddressEnum;
import de.velravik.mti.MTIHandlerNavigation;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.util.Globals;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also a speech-recognizer listener: it registers itself with the recognizer in onResume and
 * unregisters in onStop, and recognized text is written into the search field.
 */
public class SearchAddressActivity extends AppActivity implements MapTripSpeechRecognizerListener
{
	/**
	 * Keys of user attributes that tag synthetic list entries. The stored value is the key itself,
	 * so a non-empty getUserAttribute result tells handleListItems which kind of entry was
	 * clicked.
	 */
	private final String CENTER_ITEM = "CENTER_ITEM", CROSSROAD_ITEM = "CROSSROAD_ITEM", HISTORY_ITEM = "HISTORY_ITEM";
	/**
	 * DIGITS_COUNT_FOR_ZIP_COMPARE is the length of the postcode prefix compared when matching
	 * history entries. MAX_HISTORY_ENTRIES caps the distinct history values collected. Recognizer
	 * results carrying any id other than SPEECHRECOGNIZER_ID are ignored.
	 */
	private final int DIGITS_COUNT_FOR_ZIP_COMPARE = 2, MAX_HISTORY_ENTRIES = 15, SPEECHRECOGNIZER_ID = 644646;
	/**
	 * Search levels, held in search_level and passed on as extra "search_level". The next screen
	 * receives the current level plus one, so 1 leads to 2 and 2 leads to 3.
	 */
	private final byte SL_CITY_ZIP = 1, SL_HOUSENR_CROSSROAD = 3, SL_STREET = 2;
	/**
	 * Key of the user attribute in which city history entries keep the full postcode of the
	 * history waypoint; handleListItems later uses its prefix to pick the matching city.
	 */
	private final String UA_ZIP_CODE = "UA_ZIP_CODE";
	private WaypointItemAdapter adapter;
	/**
	 * Waypoint chosen on the previous level, read from extra "waypoint". Its iteration index
	 * scopes the street, house-number and crossroad queries. It is null on the first level.
	 */
	private Waypoint address_selected;
	/**
	 * Starts as true. While it is false, center entries are also listed for a non-empty search
	 * term.
	 */
	private boolean lastSearchHasItems = true;
	/**
	 * Text typed on the first level. It is forwarded to deeper levels so that a postcode search
	 * can rerun Geocoder.listPostCodes with the same term.
	 */
	private String level1SearchTerm = "";
	private OnlineGeocoder onlineGeocoder;
	/**
	 * Number of postcode results at the head of the first-level list, or -1 when unknown. Example:
	 * with 3 postcodes followed by cities, a click at position 2 sets postcodeSearch to true and a
	 * click at 3 sets it to false.
	 */
	private int postcodeResultCount = -1;
	/**
	 * True when the first-level choice was a postcode. It hides the city-center entry on the
	 * street level and limits street history to the exact postcode.
	 */
	private boolean postcodeSearch = false;
	/**
	 * Static, so it survives the chain of instances started for each level. It is set from extra
	 * "mti_waypoint", prefills the field at every level and is cleared once an outcome is
	 * reported.
	 */
	private static Waypoint geocodeWaypoint = null;
	private EditText search_text;

	private SearchAddressEnum searchMode;
	/**
	 * Starts at level 1 and is replaced in onResume only when a "waypoint" extra is present.
	 */
	private byte search_level = 1;

	/**
	 * Synthetic entries built in onCreate. The three center entries carry CENTER_ITEM, and the
	 * crossroad entry carries CROSSROAD_ITEM.
	 */
	private Waypoint wptCityCenter, wptPostcodeCenter, wptStreetCenter, wptCrossroadSearch;
	/**
	 * True while moving on to another screen or waiting for the online geocoder; searchResults
	 * does nothing while it is set. It is cleared in onResume and on geocoding failure.
	 */
	private boolean waitForNextActivity;
	/**
	 * Kept so that onResume can remove the previous watcher before adding a new one; otherwise
	 * every resume would attach one more watcher and each edit would start several searches.
	 */
	private TextWatcher textWatcher;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Without a valid API state the activity redirects to the start activity and finishes,
		// skipping all of the setup below.
		if ( !Util.checkApiValid(this, false) )
		{
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());

			this.startActivity(newIntent);
			this.finish();
		}
		else
		{
			Waypoint wpt = (Waypoint) getIntent().getParcelableExtra("mti_waypoint");

			if ( wpt != null )
			{
				geocodeWaypoint = wpt;

				// Removing the extra keeps the same external waypoint from being picked up again
				// when the intent is read later.
				getIntent().removeExtra("mti_waypoint");
			}

			setContentView(R.layout.search_address_view);

			setLogo(ActivityName.ADDRESS);

			search_text = (EditText) findViewById(R.id.search_text);

			float marginTop = ResourceManager.Instance().getSearchEditMarginTop();

			// A top-margin override from the resource settings; a value of zero or less keeps the
			// margin from the layout.
			if ( marginTop > 0.0 )
			{
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search_text.getLayoutParams();
				lp.topMargin = (int) marginTop;
				search_text.setLayoutParams(lp);
			}
			// Each label goes into the field that the formatter shows at the level where the entry
			// appears. The street field is used for the city center (level 2); the house-number
			// field is used for the street center and the crossroad entry (level 3).
			wptCityCenter = new Waypoint();
			wptCityCenter.setStreet(getResources().getString(R.string.address_city_center));
			wptCityCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

			wptPostcodeCenter = new Waypoint();
			wptPostcodeCenter.setStreet(getResources().getString(R.string.address_postcode_center));
			wptPostcodeCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

			wptStreetCenter = new Waypoint();
			wptStreetCenter.setHouseNo(getResources().getString(R.string.address_street_center));
			wptStreetCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

			wptCrossroadSearch = new Waypoint();
			wptCrossroadSearch.setHouseNo(getResources().getString(R.string.address_search_crossroad).toUpperCase());
			wptCrossroadSearch.setUserAttribute(CROSSROAD_ITEM, CROSSROAD_ITEM);

			// The hint starts visible because the field is still empty.
			showHint(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean isMultiCountryGeocoderAvailable = Api.getSystemAttribute(SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE) != null;

		// The country selector is offered only when the system reports country-specific geocoding
		// and the screen is at the city/postcode level.
		if ( isMultiCountryGeocoderAvailable && ( search_level < SL_STREET ) )
		{
			// A separate menu is inflated and handed to inflateToolbarMenu; the framework's menu
			// goes unchanged to the superclass.
			Menu newMenu = new MenuBuilder(getApplicationContext());
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.searchaddress, newMenu);

			String currentCountry = GeocoderHelper.getSelectedCountry();
			// An empty selection means no country restriction and is shown with the flag of the
			// "*" entry, the same entry createCountryDialog maps back to an empty selection.
			if ( currentCountry.length() == 0 )
			{
				currentCountry = "*";
			}

			if ( currentCountry.length() > 0 )
			{
				int resid = CountryData.getCountryFlagRes(currentCountry, false);

				// A resource id of -1 means no flag is known, so the icon from the menu resource
				// stays.
				if ( resid != -1 )
				{
					newMenu.findItem(R.id.menu_searchaddress_country).setIcon(resid);
				}
			}

			// With at most one country available there is nothing to choose, so the selector is
			// hidden.
			if ( GeocoderHelper.getCountryCount() <= 1 )
			{
				newMenu.findItem(R.id.menu_searchaddress_country).setVisible(false);
			}

			inflateToolbarMenu(newMenu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Leaving the first level while an external waypoint is pending reports a failed outcome
		// and clears the waypoint. On deeper levels it stays for the following screens.
		if ( ( geocodeWaypoint != null ) && ( search_level == 1 ) )
		{
			MaptripApplication.Instance().getApplicationComponent().mtiHandlerNavigation().sendNavigateWithGuiGeocodingResult(false);
			geocodeWaypoint = null;
		}

		Geocoder.registerTaskListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back cancels any pending online query before the activity is left.
			abortRunningOnlineGeocoder();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if ( item.getItemId() == android.R.id.home )
		{
			// Home returns to the map and clears the activities above it; the item is then also
			// passed on to the superclass.
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if ( item.getItemId() == R.id.menu_searchaddress_country )
		{
			Dialog dlg = createCountryDialog();

			if ( dlg != null )
			{
				dlg.show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostResume()
	{
		super.onPostResume();

		// Rebuilds the list after each resume, once onResume has set the level, mode and adapter.
		searchResults();
	}

	@Override
	public void onRecognizerResults(int id, ArrayList<String> results)
	{
		if ( ( results != null ) && ( id == SPEECHRECOGNIZER_ID ) )
		{
			// Only the first result is used. Setting the text fires the watcher, which runs a new
			// search.
			if ( results.size() != 0 )
			{
				String res = results.get(0);

				Log.i("SpeechRecognizer", "Addressinput " + res);

				search_text.setText(res);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		// Cleared so that searches run again after returning from a screen this one started.
		waitForNextActivity = false;

		search_text.requestFocus();

		// Text input is the default; the house-number level switches to numeric input below.
		search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Values from extras replace the field values only when present; otherwise the values kept
		// from earlier calls stay.
		if ( intent.hasExtra("is_postcode_search") )
		{
			postcodeSearch = intent.getExtras().getBoolean("is_postcode_search");
		}

		if ( intent.hasExtra("search_level1_term") )
		{
			level1SearchTerm = intent.getExtras().getString("search_level1_term");
		}

		if ( intent.hasExtra("search_address_mode") )
		{
			// Without a mode extra, the city mode is used.
			searchMode = SearchAddressEnum.getByInt(intent.getExtras().getInt("search_address_mode"));
		}
		else
		{
			searchMode = SearchAddressEnum.CITY;
		}

		if ( intent.getExtras() != null )
		{
			address_selected = (Waypoint) getIntent().getExtras().getParcelable("waypoint");

			// The level extra is read only together with a waypoint. The first screen has neither,
			// so search_level keeps its value of 1.
			if ( address_selected != null )
			{
				search_level = getIntent().getExtras().getByte("search_level");
			}
		}

		switch ( search_level )
		{
			case SL_STREET: // SL2
				search_text.setHint(R.string.address_search_street);

				// Prefills the field with the external waypoint's street.
				if ( geocodeWaypoint != null )
				{
					search_text.setText("");
					search_text.append(geocodeWaypoint.getStreet().trim());
				}
				break;

			case SL_HOUSENR_CROSSROAD: // SL3
				if ( searchMode == SearchAddressEnum.CROSSROADS )
				{
					search_text.setHint(R.string.address_search_by_crossroad);
				}
				else
				{
					search_text.setHint(R.string.address_search_house_number);
					search_text.setInputType(InputType.TYPE_CLASS_NUMBER);

					if ( geocodeWaypoint != null )
					{
						search_text.setText("");
						search_text.append(geocodeWaypoint.getHouseNo().trim());
					}
				}
				break;

			case SL_CITY_ZIP: // SL1
			default:
				search_text.setHint(R.string.address_search_by_city);

				if ( geocodeWaypoint != null )
				{
					search_text.setText("");

					// The postcode is preferred over the city name when the external waypoint has
					// one.
					if ( !geocodeWaypoint.getZIP().isEmpty() )
					{
						search_text.append(geocodeWaypoint.getZIP().trim());
					}
					else
					{
						search_text.append(geocodeWaypoint.getCity().trim());
					}
				}

				if ( search_text.length() > 0 )
				{
					invalidateOptionsMenu();
				}
				break;
		}

		// The title shows the city or street chosen so far; see getTitle.
		setTitle(getTitle(search_level));

		logStatistics();

		// EditText
		if ( textWatcher != null )
		{
			search_text.removeTextChangedListener(textWatcher);
		}
		textWatcher = new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				String search_term = getSearchTerm();

				Log.i("Search Text", search_term);

				searchResults();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};
		// Every edit runs searchResults, so the list follows the typed text.
		search_text.addTextChangedListener(textWatcher);

		// Done button
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2)
			{
				// Runs for IME actions that carry no key event and for key-down events. The key-up
				// of the same press is skipped, so one press triggers Done only once.
				if ( ( arg2 == null ) || ( arg2.getAction() != KeyEvent.ACTION_UP ) )
				{
					executeDoneButton();
				}

				return true;
			}
		});

		// Prepare list view
		final ListView search_address_list = (ListView) findViewById(R.id.search_address_list);

		search_address_list.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Left and right keys are handed to the shared list-navigation helper.
				return KeyHandling.handleLeftRightListNavigation(event, search_address_list, false);
			}
		});

		initListViewButtons(search_address_list);

		adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(), R.layout.waypoint_search_item_view);
		adapter.setBackgroundId(3);
		adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
		{
			public String formatText(Waypoint wpt)
			{
				String s;
				if ( wpt == null )
				{
					s = "";
				}
				else
				{
					// The text depends on the level. Level 1 shows a city line and level 2 a
					// street line. Level 3 shows the street of a crossroad, or else the house
					// number. The synthetic entries rely on this choice of field.
					switch ( search_level )
					{
						case SL_CITY_ZIP:
							s = WaypointHelper.getCityAddressString(wpt);
							break;

						case SL_STREET:
							s = WaypointHelper.getStreetAddressString(wpt);
							break;

						case SL_HOUSENR_CROSSROAD:
							s = searchMode == SearchAddressEnum.CROSSROADS ? wpt.getStreet() : wpt.getHouseNo();
							break;

						default:
							s = "";
							break;
					}
				}

				return s;
			}

			public Drawable setIcon(Waypoint wpt)
			{
				// No icon and no title; entries show only the formatted text.
				return null;
			}

			public String formatTitle(Waypoint wpt)
			{
				return null;
			}
		});

		search_address_list.setAdapter(adapter);
		search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> view, View arg1, int pos, long arg3)
			{
				// A click is handled the same way as Done, which passes position 0.
				handleListItems(pos);
			}
		});

		// Registers for speech results; onStop removes the registration.
		if ( MapTripSpeechRecognizer.Instance() != null )
		{
			MapTripSpeechRecognizer.Instance().addListener(this);
		}
	}

	/**
	 * Rebuilds the list for the current text and level. Returns false only while
	 * waitForNextActivity blocks searching. Geocoder tasks are joined, so the calling thread waits
	 * until each query finishes.
	 */
	public synchronized boolean searchResults()
	{
		boolean result = false;

		Log.i("SearchAddressActivity", "searchResults");

		if ( !waitForNextActivity )
		{
			String search_term = getSearchTerm();
			Log.i("SearchAddressActivity", "searchResults " + search_term);

			// Here the result only drives showHint: the hint shows while the field is empty.
			if ( search_term.length() == 0 )
			{
				result = true;
			}

			showHint(result);

			// An empty term lists only center and history entries. Crossroad mode on level 3 is
			// the exception: it goes on to query crossroads with the empty term.
			if ( search_term.isEmpty() && ( ( search_level != SL_HOUSENR_CROSSROAD ) || ( searchMode != SearchAddressEnum.CROSSROADS ) ) )
			{
				adapter.Clear();

				addCenterItemsToList();
				addHistoryItemsToList();
				adapter.notifyUI();
				result = true;
			}
			else
			{
				Iterable<Waypoint> it = null;

				List<Waypoint> waypoints = new ArrayList<Waypoint>();
				List<Waypoint> list = new ArrayList<Waypoint>();

				switch ( search_level )
				{
					case SL_CITY_ZIP:
						// Stored so deeper levels can repeat the postcode query; see
						// handleListItems.
						level1SearchTerm = search_term;

						String country = GeocoderHelper.getSelectedCountry();
						// An invalid country code is replaced by an empty one, and the stored
						// selection is cleared as well.
						if ( !CountryData.checkValidISO3(country) )
						{
							country = "";
							GeocoderHelper.setSelectedCountry("");
						}

						// Postcodes are listed before cities, so postcodeResultCount marks where
						// the cities start in the combined list.
						it = geocoderResult(Geocoder.listPostCodes(search_term, country));

						if ( it != null )
						{
							for ( Waypoint wpt : it )
							{
								waypoints.add(wpt);
							}

							postcodeResultCount = waypoints.size();
						}

						// The selection is read again here; after the reset above it is also
						// empty.
						it = geocoderResult(Geocoder.listCities(search_term, GeocoderHelper.getSelectedCountry()));
						if ( it != null )
						{
							for ( Waypoint wpt : it )
							{
								waypoints.add(wpt);
							}
						}

						it = new SearchLevel1Iterable(waypoints);
						break;

					case SL_STREET:
						int index = 0;

						if ( postcodeSearch )
						{
							String postcodeCountry = GeocoderHelper.getSelectedCountry();
							if ( !CountryData.checkValidISO3(postcodeCountry) )
							{
								postcodeCountry = "";
								GeocoderHelper.setSelectedCountry("");
							}

							it = geocoderResult(Geocoder.listPostCodes(level1SearchTerm, postcodeCountry));

							if ( ( it != null ) && ( it.iterator() != null ) )
							{
								for ( Iterator<Waypoint> iter = it.iterator(); iter.hasNext(); )
								{
									iter.next();
								}
							}
						}

						// Streets are searched inside the city or postcode selected on level 1.
						index = address_selected.getIterationIndex();

						it = geocoderResult(Geocoder.listStreets(index, search_term));
						if ( it != null )
						{
							for ( Waypoint wpt : it )
							{
								waypoints.add(wpt);
							}
						}

						it = new SearchLevel1Iterable(waypoints);
						break;

					case SL_HOUSENR_CROSSROAD:
						if ( searchMode == SearchAddressEnum.CROSSROADS )
						{
							// Crossroads are always queried offline. House numbers are queried
							// offline only when online geocoding does not apply.
							it = geocoderResult(Geocoder.listCrossRoads(address_selected.getIterationIndex(), search_term));
						}
						else
						{
							if ( !doUseOnlineGeocoder(address_selected) )
							{
								it = geocoderResult(Geocoder.listHouseNumbers(address_selected.getIterationIndex(), search_term));
							}
						}

						if ( it != null )
						{
							for ( Waypoint wpt : it )
							{
								waypoints.add(wpt);
							}
						}

						// When online geocoding applies, the selected street waypoint is appended
						// with its house-number field changed to the start label. This changes
						// address_selected itself, and clicking the entry sends the typed number
						// online.
						if ( doUseOnlineGeocoder(address_selected) )
						{
							address_selected.setHouseNo(getString(R.string.map_calc_start).toUpperCase());
							waypoints.add(address_selected);
						}

						it = new SearchLevel1Iterable(waypoints);
						break;
				}

				// addCenterItemsToList clears the adapter as well. Center entries are added only
				// for an empty term or when lastSearchHasItems is false, and history entries only
				// for an empty term.
				adapter.Clear();

				if ( search_term.isEmpty() || !lastSearchHasItems )
				{
					addCenterItemsToList();

					if ( search_term.isEmpty() )
					{
						addHistoryItemsToList();
					}
				}

				adapter.setNewIterator(it);
				adapter.notifyDataSetChanged();
				result = true;
			}
		}

		return result;
	}

	@Override
	protected void onStop()
	{
		// Stops statistics tracking and drops the recognizer registration made in onResume.
		Statistics.Instance().onStop();

		if ( MapTripSpeechRecognizer.Instance() != null )
		{
			MapTripSpeechRecognizer.Instance().removeListener(this);
		}
		super.onStop();
	}

	/**
	 * Returns true when an online query was started; its result then arrives later in the
	 * listener. Returns false when the conditions do not hold, and the caller geocodes offline.
	 * Any earlier query is aborted first.
	 */
	boolean geocodeWithPreciseOnlineGeocoder(String housenumber)
	{
		boolean result = true;
		// The online Geocoder should only be used, when:
		// - Level 3 (house number) is reached
		// - The country is "Germany"

		abortRunningOnlineGeocoder();

		if ( doUseOnlineGeocoder(address_selected) && ( search_level == SL_HOUSENR_CROSSROAD ) && ( searchMode != SearchAddressEnum.CROSSROADS ) )
		{
			// Blocks searches until the query ends or fails.
			waitForNextActivity = true;
			Log.i("Geocoder", search_level + " use online geocoder");

			// wpt is address_selected itself, so the house number set here stays on the selected
			// waypoint.
			final Waypoint wpt = address_selected;
			if ( search_level == SL_HOUSENR_CROSSROAD )
			{
				wpt.setHouseNo(housenumber);
			}

			OnlineGeocodingFinishedListener geocodingListener = new OnlineGeocodingFinishedListener()
			{
				public void onGeocodingFinished(List<Waypoint> waypoint)
				{
					Waypoint gcoWaypoint;

					// A null or empty online answer falls back to
					// GeocoderHelper.listAndGeocodeSingleAddress. Otherwise the first online
					// result is used with its country cleared.
					if ( ( waypoint == null ) || waypoint.isEmpty() )
					{
						gcoWaypoint = GeocoderHelper.listAndGeocodeSingleAddress(wpt);
					}
					else
					{
						gcoWaypoint = waypoint.get(0);
						gcoWaypoint.setCountry("");
						Log.i("Geocoder", "online result " + waypoint.toString());
					}

					if ( gcoWaypoint == null )
					{
						// The flag reset and the error toast are posted to the UI thread.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								waitForNextActivity = false;
								Toast.makeText(SearchAddressActivity.this, getString(R.string.error_geocoding), Toast.LENGTH_LONG).show();
							}
						});
					}
					else
					{
						// doneClicked is true, so a result at exactly (0,0) is geocoded as the
						// street center, or as the city center if it has no street.
						handleGeocodingResult(gcoWaypoint, true);
					}
				}
			};

			onlineGeocoder = new OnlineGeocoder(wpt, geocodingListener, this);

			onlineGeocoder.doQuery();
		}
		else
		{
			result = false;
		}

		return result;
	}

	private void abortRunningOnlineGeocoder()
	{
		if ( onlineGeocoder != null )
		{
			onlineGeocoder.abort();
		}
	}

	/**
	 * Adds:<br>
	 * Street center<br>
	 * City center -> only "city-search-mode" / SL2<br>
	 * Crossroad search -> only "city-search-mode" / SL3
	 */
	private void addCenterItemsToList()
	{
		// Clears first, so the center entries always head the list.
		adapter.Clear();

		if ( hasCenterItem() )
		{
			switch ( search_level )
			{
				case SL_STREET: // SL2
					if ( ( searchMode == SearchAddressEnum.CITY ) && ( !postcodeSearch ) )
					{
						// only in "city-search-mode"
						adapter.addItem(wptCityCenter);
					}
					break;

				case SL_HOUSENR_CROSSROAD: // SL3
					if ( searchMode != SearchAddressEnum.CROSSROADS )
					{
						adapter.addItem(wptStreetCenter);

						// The crossroad entry is left out when the map provider is OpenStreetMap.
						if ( isCrossroadSearchAvailable() )
						{
							adapter.addItem(wptCrossroadSearch);
						}
					}
					break;

				default:
					break;
			}
		}
	}

	private void addHistoryItemsToList()
	{
		List<Waypoint> list = new ArrayList<Waypoint>();

		// History source per level: cities filtered by the selected country, streets of the chosen
		// city, or house numbers of the chosen street. Crossroad mode gets none.
		if ( search_level == SL_CITY_ZIP )
		{
			list = getLastHistoryCities(GeocoderHelper.getSelectedCountry());
		}
		else if ( search_level == SL_STREET )
		{
			if ( address_selected != null )
			{
				list = getLastHistoryStreets(address_selected.getCountry(), address_selected.getCity(), address_selected.getZIP());
			}
		}
		else if ( ( search_level == SL_HOUSENR_CROSSROAD ) && ( searchMode != SearchAddressEnum.CROSSROADS ) && ( address_selected != null ) )
		{
			list = getLastHistoryHousenumbers(address_selected.getCountry(), address_selected.getCity(), address_selected.getStreet());
		}

		for ( Waypoint wpt : list )
		{
			// History waypoints whose boolean attribute NO_HISTORY is set are skipped.
			if ( !UserAttributeHelper.getBoolean(wpt, "NO_HISTORY") )
			{
				adapter.addItem(wpt);
			}
		}

		// The hint is hidden when history was found, even if every entry was skipped by the filter
		// above.
		if ( list.size() > 0 )
		{
			showHint(false);
		}
	}

	private Dialog createCountryDialog()
	{
		final Iterable<Waypoint> it = Geocoder.listAvailableCountries();

		// If the available countries cannot be listed, no dialog is built and the menu click does
		// nothing.
		if ( it == null )
		{
			return null;
		}

		List<String> apiList = new ArrayList<String>();

		for ( Waypoint wpt : it )
		{
			apiList.add(wpt.getCountry());
		}

		IconContextMenu menu = new IconContextMenu(this, R.layout.cm_list_item_view, 0);
		// The first entry is "*", which stands for no country restriction.
		menu.addItem(getResources(), CountryData.getCountryNameISO3("*"), CountryData.getCountryFlagRes("*", true), CountryData.getCountryId("*"));

		Map<String, String> mapSorted = CountryData.getSortedCountryNames();

		for ( Map.Entry<String, String> entry : mapSorted.entrySet() )
		{
			String countryCode = entry.getKey();
			// if not in list of API countries, don't add to gui!
			if ( apiList.contains(entry.getKey()) )
			{
				if ( CountryData.getCountryNameISO3(countryCode) != null )
				{
					menu.addItem(getResources(), CountryData.getCountryNameISO3(countryCode), CountryData.getCountryFlagRes(countryCode, true),
							CountryData.getCountryId(countryCode));
				}
				else
				{
					Log.e("Country", "Missing country name for: " + countryCode);
				}
			}
		}

		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener()
		{
			public void onClick(int menuId)
			{
				String country = "";

				// A negative id and the "*" entry both clear the selection.
				if ( menuId < 0 )
				{
					GeocoderHelper.setSelectedCountry("");
				}
				else
				{
					country = CountryData.getISO3ById(menuId);

					if ( country.equals("*") )
					{
						country = "";
					}

					GeocoderHelper.setSelectedCountry(country);
				}

				// Reruns the search under the new country and rebuilds the menu so the flag icon
				// updates.
				searchResults();

				invalidateOptionsMenu();
			}

			public void onCancel()
			{

			}
		});

		return menu.createMenu((String) getResources().getText(R.string.address_select_country));
	}

	private boolean doUseOnlineGeocoder(Waypoint addressToGeocode)
	{
		boolean result = false;

		// Online geocoding needs the setting to be both allowed and enabled, plus an internet
		// connection. The country test reads the field address_selected, and it is skipped when
		// that field is null.
		boolean userAllowsOnlineGeo = (AppSettingsManager.Instance().isOnlineGeocodingAllowed() && AppSettingsManager.Instance()
				.isOnlineGeocodingEnabled());
		result = userAllowsOnlineGeo;
		result = result && SystemManager.Instance().isInternetConnectionAvailable();

		// online geocoding is only used for addresses without a country or in Germany
		if ( address_selected != null )
		{
			Locale germany = Locale.GERMANY;
			// The country must be empty or equal, ignoring case, to the ISO3 code of
			// Locale.GERMANY ("DEU").
			result = ( result && ( address_selected.getCountry().isEmpty() || address_selected.getCountry().toLowerCase()
					.equals(germany.getISO3Country().toLowerCase()) ) );
		}

		return result;
	}

	private void executeDoneButton()
	{
		// Done picks the first entry; an empty list does nothing.
		if ( !adapter.isEmpty() )
		{
			handleListItems(0);
		}
	}

	/**
	 * Walks the history in its iteration order and collects distinct city names until
	 * MAX_HISTORY_ENTRIES. A city matches when the filter country is empty, the codes are equal,
	 * or the history entry has no country. Example: with filter "DEU", the entries Berlin/DEU,
	 * Paris/FRA, Berlin/DEU and Hamburg with no country give Berlin and Hamburg.
	 */
	private List<Waypoint> getLastHistoryCities(String country)
	{
		ArrayList<String> list = new ArrayList<String>();
		List<Waypoint> resultWptList = new ArrayList<Waypoint>();

		Iterable<Waypoint> historyIt = History.getHistoryIterator();

		if ( historyIt != null )
		{
			for ( Iterator<Waypoint> iterator = historyIt.iterator(); iterator.hasNext(); )
			{
				Waypoint wpt = iterator.next();
				String city = wpt.getCity();
				String country2 = wpt.getCountry();

				if ( !city.isEmpty() && ( !list.contains(city) ) )
				{
					if ( country.isEmpty() || ( wpt.getCountry().compareTo(country) == 0 ) || wpt.getCountry().isEmpty() )
					{
						list.add(city);

						// The result holds only the city and its postcode in UA_ZIP_CODE, so
						// handleListItems has to resolve it through the geocoder again.
						Waypoint tmp = new Waypoint();
						tmp.setCity(wpt.getCity());
						tmp.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
						tmp.setUserAttribute(UA_ZIP_CODE, wpt.getZIP());

						resultWptList.add(tmp);
					}
				}

				// The list grows by at most one per entry, so the loop stops at exactly
				// MAX_HISTORY_ENTRIES cities.
				if ( list.size() == MAX_HISTORY_ENTRIES )
				{
					break;
				}
			}
		}
		return resultWptList;
	}

	/**
	 * Collects distinct, non-empty house numbers from history entries with the same city and
	 * street, up to MAX_HISTORY_ENTRIES. Null city, street or history gives an empty list. The
	 * country is not compared; it is only copied into the results.
	 */
	private List<Waypoint> getLastHistoryHousenumbers(String curCountry, String curCity, String curStreet)
	{
		ArrayList<String> list = new ArrayList<String>();
		List<Waypoint> wptList;

		Iterable<Waypoint> it = History.getHistoryIterator();

		if ( ( curCity == null ) || ( curStreet == null ) || ( it == null ) )
		{
			wptList = new ArrayList<Waypoint>();
		}
		else
		{
			for ( Waypoint wpt : it )
			{
				String city = wpt.getCity();
				if ( !city.equals(curCity) )
				{
					continue;
				}
				String street = wpt.getStreet();
				if ( !street.equals(curStreet) )
				{
					continue;
				}
				String housenumber = wpt.getHouseNo();
				if ( housenumber.length() != 0 )
				{
					if ( !list.contains(housenumber) )
					{
						list.add(housenumber);
					}
					if ( list.size() == MAX_HISTORY_ENTRIES )
					{
						break;
					}
				}
			}
			// Sorted as strings, so "10" comes before "9".
			Collections.sort(list);

			wptList = new ArrayList<Waypoint>();

			for ( String number : list )
			{
				Waypoint wpt = new Waypoint();

				wpt.setCountry(curCountry);
				wpt.setCity(curCity);
				wpt.setStreet(curStreet);
				wpt.setHouseNo(number);
				wpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);

				wptList.add(wpt);
			}

		}

		return wptList;
	}

	/**
	 * Collects history streets in the chosen city whose postcode shares its first
	 * DIGITS_COUNT_FOR_ZIP_COMPARE characters with curZip; entries without a postcode are skipped.
	 * Example: curZip "10115" accepts "10117", unless postcodeSearch is set, which needs an exact
	 * match. A null city or history gives an empty list.
	 */
	private List<Waypoint> getLastHistoryStreets(String curCountry, String curCity, String curZip)
	{
		ArrayList<String> list = new ArrayList<String>();
		List<Waypoint> result = new ArrayList<Waypoint>();

		Iterable<Waypoint> historyIt = History.getHistoryIterator();

		if ( ( curCity == null ) || ( historyIt == null ) )
		{
			return result;
		}

		for ( Waypoint historyWpt : historyIt )
		{
			String city = historyWpt.getCity();

			if ( city.equals(curCity) && ( !historyWpt.getStreet().isEmpty() ) )
			{
				String postCode = historyWpt.getZIP();

				if ( ( !postCode.isEmpty() ) && ( !curZip.isEmpty() ) )
				{
					if ( ( postCode.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE).compareTo(curZip.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE)) == 0 )
							&& ( ( !postcodeSearch ) || ( postCode.contentEquals(curZip) ) ) )
					{
						// The key joins street and postcode, so the same street under two
						// postcodes is listed twice.
						String streetId = historyWpt.getStreet() + historyWpt.getZIP();
						if ( !streetId.isEmpty() )
						{
							if ( !list.contains(streetId) )
							{
								list.add(streetId);

								Waypoint tmpWpt = new Waypoint();

								tmpWpt.setCountry(curCountry);
								tmpWpt.setCity(curCity);
								tmpWpt.setZIP(historyWpt.getZIP());
								tmpWpt.setStreet(historyWpt.getStreet());
								tmpWpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
								result.add(tmpWpt);
							}

							if ( list.size() == MAX_HISTORY_ENTRIES )
							{
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	private String getSearchTerm()
	{
		return search_text.getText().toString();
	}

	/**
	 * Return the title depending on the search level.
	 */
	private String getTitle(byte level)
	{
		// Defaults to the city search title. With a selected waypoint, level 2 shows its city and
		// level 3 its street, in both house-number and crossroad mode.
		String title = getResources().getString(R.string.address_search_by_city);

		if ( address_selected == null )
		{
			switch ( level )
			{
				case SL_CITY_ZIP:
					break; // already set

				case SL_STREET:
					title = getResources().getString(R.string.address_search_street);
					break;

				case SL_HOUSENR_CROSSROAD:
					if ( searchMode == SearchAddressEnum.CROSSROADS )
					{
						title = getResources().getString(R.string.address_search_crossroad);
					}
					else
					{
						title = getResources().getString(R.string.address_search_house_number);
					}
					break;

				default:
					break;
			}
		}
		else
		{
			switch ( level )
			{
				case SL_CITY_ZIP:
					break; // already set

				case SL_STREET:
					title = address_selected.getCity();
					break;

				case SL_HOUSENR_CROSSROAD:
					title = address_selected.getStreet();
					break;

				default:
					break;
			}
		}

		return title;
	}

	/**
	 * Hides the keyboard, makes sure the waypoint has coordinates and opens the next screen. A
	 * position of exactly (0,0) counts as not yet geocoded. With doneClicked false, the house
	 * number or crossroad is geocoded by iteration index. With doneClicked true, the street center
	 * is geocoded, or the city center if the street is empty. A null waypoint or null position
	 * does nothing.
	 */
	private void handleGeocodingResult(Waypoint waypoint, boolean doneClicked)
	{
		View view = search_text;

		if ( getCurrentFocus() != null )
		{
			view = getCurrentFocus();
		}

		SystemManager.Instance().showKeyboard(false, view);

		if ( ( waypoint != null ) && ( waypoint.getPosition() != null ) )
		{
			if ( ( waypoint.getPosition().getXCoord() == 0.0 ) && ( waypoint.getPosition().getYCoord() == 0.0 ) )
			{
				int index = waypoint.getIterationIndex();

				if ( doneClicked == false )
				{
					if ( searchMode == SearchAddressEnum.CROSSROADS )
					{
						waypoint = Geocoder.geocodeCrossRoad(index);
					}
					else
					{
						waypoint = Geocoder.geocodeHouseNumber(index);
					}
				}
				else
				{
					if ( waypoint.getStreet().length() > 0 )
					{
						waypoint = Geocoder.geocodeStreetCenter(index);
					}
					else
					{
						waypoint = Geocoder.geocodeCityCenter(index);
					}
				}

				// Still unresolved: unblock searching and stay on this screen.
				if ( ( waypoint == null ) || ( ( waypoint.getPosition().getXCoord() == 0.0 ) && ( waypoint.getPosition().getYCoord() == 0.0 ) ) )
				{
					waitForNextActivity = false;
					return;
				}
			}

			Intent intent = null;

			// The target is picked in this order: the POI list when POI categories were passed in,
			// then the favorites save screen when any favorite or home/work flag is set, then the
			// itinerary, and otherwise the map.
			if ( getIntent().hasExtra("poi_categories") )
			{
				intent = new Intent(this, PoiListActivity.class);
			}
			else if ( Globals.ADD_NEW_FAVORITE || Globals.SET_HOME_ADDRESS || Globals.SET_WORK_ADDRESS || Globals.SET_EXPRESSFAV1_ADDRESS
					|| Globals.SET_EXPRESSFAV2_ADDRESS )
			{
				intent = new Intent(this, FavoritesSaveActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			else if ( Globals.ADD_NEW_STOPOVER )
			{
				intent = new Intent(this, ItineraryActivity.class);
			}
			else
			{
				intent = new Intent(this, MaptripApplication.getMapActivity());
				if ( geocodeWaypoint != null )
				{
					// Going to the map ends the external request: success is reported and the
					// static waypoint is cleared.
					MaptripApplication.Instance().getApplicationComponent().mtiHandlerNavigation().sendNavigateWithGuiGeocodingResult(true);
				}
				geocodeWaypoint = null;
			}

			if ( intent != null )
			{
				// The POI extras and the geocoded waypoint go to every target, so a POI search can
				// use the address as its starting point.
				intent.putExtra("poi_categories", (PoiCategory) getIntent().getParcelableExtra("poi_categories"));
				intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
				intent.putExtra("poi_starting_point", waypoint);

				if ( getIntent().hasExtra("poi_category_name") )
				{
					intent.putExtra("poi_category_name", getIntent().getStringExtra("poi_category_name"));
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if ( waypoint != null )
				{
					Waypoint wptCopy = new Waypoint(waypoint);

					intent.putExtra("waypoint", wptCopy);
				}

				startActivity(intent);
			}
		}
	}

	private void handleListItems(int pos)
	{
		// A center entry is recognized only at position 0 with an empty field. A copy of the
		// selected waypoint is geocoded with doneClicked true: on level 2 it has no street, so the
		// city center is used; on level 3 the street center is used.
		if ( ( getSearchTerm().isEmpty() ) && ( pos == 0 ) && hasCenterItem() && ( adapter.getItem(pos) != null )
				&& ( adapter.getItem(pos).getUserAttribute(CENTER_ITEM).length() > 0 ) )
		{
			waitForNextActivity = true;

			handleGeocodingResult(new Waypoint(address_selected), true);
		}
		else
		{
			// With an empty field outside postcode search the list shows history rather than the
			// last query, so the stored postcode count no longer matches positions and is dropped.
			if ( ( postcodeResultCount >= 0 ) && ( getSearchTerm().isEmpty() && ( !postcodeSearch ) ) )
			{
				postcodeResultCount = -1;
			}

			if ( postcodeResultCount >= 0 )
			{
				if ( pos < postcodeResultCount )
				{
					postcodeSearch = true;
				}
				else
				{
					postcodeSearch = false;
				}
			}

			Waypoint listItemWpt = adapter.getItem(pos);

			if ( listItemWpt != null )
			{
				// The crossroad entry switches this screen between house-number and crossroad mode
				// in place, updating the hint, the input type, the statistics and the list.
				if ( ( listItemWpt.getUserAttribute(CROSSROAD_ITEM).length() ) > 0 )
				{
					search_text.setText("");

					if ( searchMode == SearchAddressEnum.CITY )
					{
						search_text.setHint(R.string.address_search_by_crossroad);
						search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						searchMode = SearchAddressEnum.CROSSROADS;
					}
					else if ( searchMode == SearchAddressEnum.CROSSROADS )
					{
						search_text.setHint(R.string.address_search_house_number);
						search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
						searchMode = SearchAddressEnum.CITY;
					}

					logStatistics();

					searchResults();
				}
				else
				{
					// History entries are bare waypoints without an iteration index, so they are
					// looked up in the geocoder again before use.
					if ( listItemWpt.getUserAttribute(HISTORY_ITEM).length() > 0 )
					{
						Iterable<Waypoint> it = null;
						int index = 0;

						if ( search_level == SL_CITY_ZIP )
						{
							// Picks the first city result whose postcode prefix matches the stored
							// one. A postcode shorter than the prefix throws; the exception is
							// swallowed and that candidate is skipped.
							it = geocoderResult(Geocoder.listCities(listItemWpt.getCity(), listItemWpt.getCountry()));

							if ( it != null )
							{
								for ( Waypoint wpt : it )
								{
									try
									{
										String cutZip = listItemWpt.getUserAttribute(UA_ZIP_CODE).substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE);
										int comparisonZips = wpt.getZIP().substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE).compareTo(cutZip);

										if ( comparisonZips == 0 )
										{
											wpt.setUserAttribute(UA_ZIP_CODE, listItemWpt.getUserAttribute(UA_ZIP_CODE));
											listItemWpt = wpt;
											// Clearing it keeps the first-result fallback below
											// from replacing the match.
											it = null;
											break;
										}
									}
									catch ( Exception e )
									{
									} // just in case
								}
							}
						}
						else if ( search_level == SL_STREET )
						{
							if ( postcodeSearch )
							{
								String postcodeCountry = GeocoderHelper.getSelectedCountry();
								if ( !CountryData.checkValidISO3(postcodeCountry) )
								{
									postcodeCountry = "";
									GeocoderHelper.setSelectedCountry("");
								}

								it = geocoderResult(Geocoder.listPostCodes(level1SearchTerm, postcodeCountry));

								if ( ( it != null ) && ( it.iterator() != null ) )
								{
									for ( Iterator<Waypoint> iter = it.iterator(); iter.hasNext(); )
									{
										iter.next();
									}
								}
							}

							// Among the matching streets, the one with the same postcode as the
							// history entry is taken.
							it = geocoderResult(Geocoder.listStreets(address_selected.getIterationIndex(), listItemWpt.getStreet()));
							if ( it != null )
							{
								for ( Iterator<Waypoint> iter = it.iterator(); iter.hasNext(); )
								{
									Waypoint wpt = iter.next();

									if ( wpt.getZIP().compareTo(listItemWpt.getZIP()) == 0 )
									{
										listItemWpt = wpt;
										it = null;
										break;
									}
								}
							}
						}
						else if ( search_level == SL_HOUSENR_CROSSROAD )
						{
							index = address_selected.getIterationIndex();
							it = geocoderResult(Geocoder.listHouseNumbers(index, listItemWpt.getHouseNo()));
						}

						// Without an exact match, the first geocoder result is used; if there is
						// none, the history waypoint itself stays.
						if ( ( it != null ) && ( it.iterator().hasNext() ) )
						{
							listItemWpt = it.iterator().next();
						}
					}

					if ( search_level < SL_HOUSENR_CROSSROAD )
					{
						waitForNextActivity = true;

						// Guards against a position beyond the list, for example Done on a list
						// that has just changed.
						if ( pos < adapter.getCount() )
						{
							Intent search = new Intent(this, SearchAddressActivity.class); // prepare
																							// intent

							if ( search_level == SL_CITY_ZIP )
							{
								search.putExtra("waypoint", listItemWpt);
							}
							else if ( search_level == SL_STREET )
							{
								search.putExtra("waypoint", listItemWpt);
							}

							// The next instance continues one level deeper with the chosen
							// waypoint.
							search.putExtra("search_level", (byte) ( search_level + 1 ));

							if ( getIntent().hasExtra("poi_categories") )
							{
								search.putExtra("poi_categories", (PoiCategory) getIntent().getParcelableExtra("poi_categories"));
							}
							if ( getIntent().hasExtra("poi_category_name") )
							{
								search.putExtra("poi_category_name", getIntent().getStringExtra("poi_category_name"));
							}
							// Mode, postcode flag and first-level term are forwarded, because
							// onResume of the next instance reads them back.
							search.putExtra("search_address_mode", searchMode.getValue());
							search.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
							search.putExtra("is_postcode_search", postcodeSearch);
							search.putExtra("search_level1_term", level1SearchTerm);
							try
							{
								Log.i("SearchAddressActivity", "waypoint selected: " + WaypointHelper.getOneLineAddress(listItemWpt));
							}
							catch ( Exception e )
							{
							} // just in case

							startActivity(search); // proceed
						}
					}
					else
					{
						boolean isOnlineGecoExecuted = false;

						if ( doUseOnlineGeocoder(listItemWpt) )
						{
							// The typed text is used as the house number; with an empty field the
							// selected list entry's house number is used.
							isOnlineGecoExecuted = geocodeWithPreciseOnlineGeocoder(getSearchTerm().isEmpty() ? listItemWpt.getHouseNo() : getSearchTerm());
						}

						if ( !isOnlineGecoExecuted )
						{
							handleGeocodingResult(listItemWpt, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Checks if a center item has to be added to the list of items.
	 */
	private boolean hasCenterItem()
	{
		// Center entries exist only on levels 2 and 3 and never in crossroad mode.
		return ( ( searchMode != SearchAddressEnum.CROSSROADS ) && ( ( search_level == SL_STREET ) || ( search_level == SL_HOUSENR_CROSSROAD ) ) );
	}

	private boolean isCrossroadSearchAvailable()
	{
		boolean result = false;
		String provider = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER);

		// The provider name is compared ignoring case.
		result = !provider.toLowerCase().equals("osm");
		result = result && !provider.toLowerCase().equals("openstreetmap");
		return result;
	}

	private void logStatistics()
	{
		String logInfo = "";

		switch ( search_level )
		{
			case SL_CITY_ZIP:
				logInfo = "City-PostCode";
				break;

			case SL_STREET:
				logInfo = "Street";
				break;

			case SL_HOUSENR_CROSSROAD:
				if ( searchMode == SearchAddressEnum.CITY )
				{
					logInfo = "Housenumber";
				}
				else
				{
					logInfo = "Crossroad";
				}
				break;

			default:
				break;
		}

		// Tracked as "Address_" plus the level name, for example "Address_Street".
		Statistics.Instance().trackActivity("Address_" + logInfo);
	}

	/**
	 * Shows the hint.
	 *
	 * @param show
	 *            true to show, false to hide the hint.
	 */
	private void showHint(final boolean show)
	{
		// Shown only when the resources enable hint symbols; in landscape the call is ignored and
		// the hint keeps its current state.
		if ( ResourceManager.Instance().showAddressHintSymbols() )
		{

			Orientation orientation = SystemManager.Instance().getOrientation();

			switch ( orientation )
			{
				case LANDSCAPE_LEFT:
				case LANDSCAPE_RIGHT:
					break; // don't show hint in landscape orientation
				default:
					// Posted to the UI thread. The current level is drawn in purple, finished
					// levels get a check icon, and later levels are grey.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							View hint = findViewById(R.id.address_hint);

							if ( hint != null )
							{
								hint.setVisibility((show == true) ? View.VISIBLE : View.GONE);

								ImageView ivCity = (ImageView) findViewById(R.id.address_hint_city_icon);
								ImageView ivStreet = (ImageView) findViewById(R.id.address_hint_street_icon);
								ImageView ivNumber = (ImageView) findViewById(R.id.address_hint_number_icon);

								TextView tvCity = (TextView) findViewById(R.id.address_hint_city_text);
								TextView tvStreet = (TextView) findViewById(R.id.address_hint_street_text);
								TextView tvNumber = (TextView) findViewById(R.id.address_hint_number_text);

								switch ( search_level )
								{
									case SL_CITY_ZIP:
										ivCity.setImageResource(R.drawable.ic_address_hint_city_lila);
										ivStreet.setImageResource(R.drawable.ic_address_hint_street_grey);
										ivNumber.setImageResource(R.drawable.ic_address_hint_number_grey);

										tvCity.setTextColor(getResources().getColor(R.color.purple));
										tvStreet.setTextColor(getResources().getColor(R.color.grey));
										tvNumber.setTextColor(getResources().getColor(R.color.grey));

										tvNumber.setText(R.string.number);
										break;

									case SL_STREET:
										ivCity.setImageResource(R.drawable.ic_address_hint_ok);
										ivStreet.setImageResource(R.drawable.ic_address_hint_street_lila);
										ivNumber.setImageResource(R.drawable.ic_address_hint_number_grey);

										tvCity.setTextColor(getResources().getColor(R.color.grey));
										tvStreet.setTextColor(getResources().getColor(R.color.purple));
										tvNumber.setTextColor(getResources().getColor(R.color.grey));

										tvNumber.setText(R.string.number);
										break;

									case SL_HOUSENR_CROSSROAD:
										if ( searchMode == SearchAddressEnum.CROSSROADS )
										{
											ivCity.setImageResource(R.drawable.ic_address_hint_ok);
											ivStreet.setImageResource(R.drawable.ic_address_hint_ok);
											ivNumber.setImageResource(R.drawable.ic_address_hint_street_lila);

											tvNumber.setText(R.string.crossroad);
										}
										else
										{
											ivCity.setImageResource(R.drawable.ic_address_hint_ok);
											ivStreet.setImageResource(R.drawable.ic_address_hint_ok);
											ivNumber.setImageResource(R.drawable.ic_address_hint_number_lila);

											tvNumber.setText(R.string.number);
										}
										tvCity.setTextColor(getResources().getColor(R.color.grey));
										tvStreet.setTextColor(getResources().getColor(R.color.grey));
										tvNumber.setTextColor(getResources().getColor(R.color.purple));
										break;

									default:
										break;
								}
							}
						}
					});
					break;
			}
		}
	}

	/**
	 * Wraps a list, but iterator() hands out one shared iterator, so an instance can be walked
	 * only once.
	 */
	private class SearchLevel1Iterable implements Iterable<Waypoint>
	{
		SearchLevel1Iterator it;

		SearchLevel1Iterable(List<Waypoint> wl)
		{
			it = new SearchLevel1Iterator(wl);
		}

		public Iterator<Waypoint> iterator()
		{
			return it;
		}
	}

	private class SearchLevel1Iterator implements Iterator<Waypoint>
	{
		Iterator<Waypoint> iterator;

		public SearchLevel1Iterator(List<Waypoint> wl)
		{
			iterator = wl.iterator();
		}

		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		public Waypoint next()
		{
			return iterator.next();
		}

		public void remove()
		{
			// Removal is ignored, so the wrapped list never changes through this iterator.
			return;
		}
	}

	/**
	 * Blocks the calling thread until the task finishes, then returns its result. Callers check
	 * for null before iterating.
	 */
	private static Iterable<Waypoint> geocoderResult(Task<Iterable<Waypoint>> task) {
		task.join();
		return task.getResult();
	}
}
