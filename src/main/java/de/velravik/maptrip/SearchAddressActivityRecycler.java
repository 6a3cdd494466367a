/*
 * Runs a three-level address search: level 1 lists postcodes and cities for the typed text, level
 * 2 lists streets of the chosen entry, and level 3 lists house numbers or crossroads of the chosen
 * street. Each deeper level is a new instance of this same activity, started with the chosen
 * waypoint and search_level + 1 as intent extras that onResume reads back to set the hint, title,
 * adapter and listeners. Typing runs searchResults, which blocks on geocoder tasks and refills the
 * adapter; an empty field shows center entries and items built from the history. Picking an item
 * either opens the next level or geocodes the waypoint and passes it on to a POI list, favorites,
 * itinerary or map activity. When online geocoding applies, a house number is instead sent to an
 * online geocoder on the editor's done action.
 */
package de.velravik.maptrip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.History;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.gui.IconContextMenu;
import de.velravik.maptrip.adapter.WaypointItemRecyclerAdapter;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.SearchAddressEnum;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.resource.CountryData;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

/**
 * Registers itself as a speech recognizer listener, so spoken input lands in the search field like
 * typed text.
 */
public class SearchAddressActivityRecycler extends AppActivity implements MapTripSpeechRecognizerListener {

	/**
	 * User-attribute key and value that mark the synthetic center entries added by
	 * addCenterItemsToList.
	 */
	private final String CENTER_ITEM = "CENTER_ITEM";
	private final int CONTEXT_MENU_ID = 0;
	/**
	 * Marks the entry that switches between house-number and crossroad search; handleListItems
	 * tests for it with a non-empty getUserAttribute value.
	 */
	private final String CROSSROAD_ITEM = "CROSSROAD_ITEM";
	/**
	 * Marks entries built from the history; on selection such an entry is looked up again through
	 * the geocoder to get a real result.
	 */
	private final String HISTORY_ITEM = "HISTORY_ITEM";
	/**
	 * Recognizer results that carry any other id are ignored in onRecognizerResults.
	 */
	private final int SPEECHRECOGNIZER_ID = 644646;
	private WaypointItemRecyclerAdapter adapter;
	/**
	 * Entry chosen on the previous level, or null at level 1. Its iteration index keys the street,
	 * house-number and crossroad lookups, so it must be set at levels 2 and 3.
	 */
	private Waypoint address_selected;
	/**
	 * True when the system reports country-specific geocoding; enables the country menu at level
	 * 1.
	 */
	private boolean isCountrySelectAvailable = false;
	/**
	 * Cleared in onCreate for OSM map providers, which hides the crossroad switch entry at level
	 * 3.
	 */
	private boolean isCrossroadSearchAvailable = true;
	private Iterator<Waypoint> itWpt = null;
	private Iterator<Waypoint> itWptNew = null;
	private boolean lastSearchHasItems = true;
	/**
	 * Level-1 text, forwarded to deeper levels as "search_level1_term" so level 2 can query
	 * postcodes with it again.
	 */
	private String level1SearchTerm = "";
	private OnlineGeocoder onlineGeocoder;
	/**
	 * Number of leading postcode entries in the level-1 list. Postcodes are added before cities,
	 * so positions below this count are postcodes.
	 */
	private int postcodeResultCount = 0;
	/**
	 * Set when a postcode entry was chosen; it suppresses history items and the city-center entry
	 * on the next level.
	 */
	private boolean postcodeSearch = false;
	private AppSettingsManager settingsManager;
	private SearchAddressEnum searchMode;
	private EditText search_text;
	/**
	 * Current level, 1 to 3; it changes from 1 only when the intent carries both a waypoint and
	 * "search_level".
	 */
	private byte search_level = 1;
	private SlideInBottomAnimationAdapter slideAdapter;
	private TextWatcher textWatcher = null;
	private Waypoint wptCityCenter;
	private Waypoint wptCrossroadSearch;
	private Waypoint wptPostcodeCenter;
	private Waypoint wptStreetCenter;
	/**
	 * While true, searchResults returns at once so the list isn't refilled while the next activity
	 * is starting or a geocoding result is pending.
	 */
	private boolean waitForNextActivity;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Static API state is needed by every later step, so without it the activity hands off and
		// closes.
		if (ApiHelper.Instance() == null) {
			// The API is not initialized (e.g. the app was destroyed by the OS),
			// so restart from the start activity.
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		} else {
			String prov = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER);
			// Crossroad lookups are turned off for OpenStreetMap data; prov is compared in lower
			// case.
			if (prov.toLowerCase().equals("osm") || prov.toLowerCase().equals("openstreetmap"))
				isCrossroadSearchAvailable = false;

			settingsManager = AppSettingsManager.Instance();
			
			setContentView(R.layout.search_address_view_recycler);
			
			// -1 means no custom background color is configured.
			int color = ResourceManager.Instance().getActivityBackgroundColorRes();
			if (color != -1)
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(color));

			// Set logo
			this.setLogo(ActivityName.ADDRESS);

			search_text = (EditText) findViewById(R.id.search_text);
			// Only a positive configured margin overrides the layout's top margin.
			float marginTop = ResourceManager.Instance().getSearchEditMarginTop();
			if (marginTop > 0)
			{
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search_text.getLayoutParams();
				lp.topMargin = (int)marginTop;
				search_text.setLayoutParams(lp);
			}

			// Each synthetic entry fills the one field the formatter shows at its level: the city
			// center in the street field (level 2), the street center and the crossroad switch in
			// the house-number field (level 3).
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

			// Only whether the attribute exists counts, not its value.
			isCountrySelectAvailable = (Api
					.getSystemAttribute(SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE) != null);

			// Sent once per creation, not on each resume.
			Intent UpdateNvcIntent = new Intent();
			UpdateNvcIntent.setAction("forceInput");
			UpdateNvcIntent.putExtra("keys", "abcdefghijklmnopqrstuvwxyz0123456789");
			sendBroadcast(UpdateNvcIntent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The country menu exists only at level 1, where cities and postcodes are searched.
		if (isCountrySelectAvailable && (search_level < 2)) {
			getMenuInflater().inflate(R.menu.searchaddress, menu);

			String currentCountry = GeocoderHelper.getSelectedCountry();
			// An empty selection stands for all countries, shown with the "*" flag; after this
			// mapping the length check below always holds.
			if (currentCountry.length() == 0)
				currentCountry = "*";
			if (currentCountry.length() > 0) {
				int resid = CountryData.getCountryFlagRes(currentCountry, false);
				if (resid != -1)
					menu.findItem(R.id.menu_searchaddress_country).setIcon(resid);
			}

			// Don't show dialog if only one country available.
			if (GeocoderHelper.getCountryCount() <= 1) {
				menu.findItem(R.id.menu_searchaddress_country).setVisible(false);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any online query started by the done action before the default back
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (onlineGeocoder != null))
			onlineGeocoder.abort();

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == android.R.id.home) {
			// Back to MapActivity on top of activity stack.
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			// CLEAR_TOP returns to the existing map activity and drops all search levels stacked
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_searchaddress_country) {
			Dialog dlg = createCountryDialog();
			if (dlg != null)
				dlg.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();

		// After returning here, a remaining search term reruns the search. With an empty term at
		// level 2 or 3 the center entries are shown; at level 1 only history follows.
		if (getSearchTerm().length() > 0)
			searchResults();
		else if (search_level > 1)
			addCenterItemsToList();

		if (getSearchTerm().length() == 0)
			addHistoryItemsToList();

		// This runs after the history step, so in crossroad mode the full crossroad list replaces
		// whatever was shown before.
		if ((search_level == 3) && (searchMode == SearchAddressEnum.CROSSROADS)) {
			// Crossroad search lists results even without a search term.
			searchResults();
		}
	}
	
	@Override
	public void onRecognizerResults(int id, ArrayList<String> results) {
		// Only the first recognized phrase is used. Setting the text fires the TextWatcher
		// installed in onResume, which reruns the search.
		if (results != null && id == SPEECHRECOGNIZER_ID) {
			if (results.size()==0)
				return;
			
			String res = results.get(0);
			Log.i("SpeechRecognizer", "Addressinput " + res);
			
			search_text.setText(res);
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getIntent();

		// Cleared so a level reached again with Back can search again after its earlier selection
		// set the flag.
		waitForNextActivity = false;
		search_text.requestFocus();
		// Reset on each resume because the house-number level switches the field to numeric input.
		search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		if (intent.hasExtra("is_postcode_search"))
			postcodeSearch = intent.getExtras().getBoolean("is_postcode_search");

		if (intent.hasExtra("search_level1_term"))
			level1SearchTerm = intent.getExtras().getString("search_level1_term");

		// Without a mode extra, searchMode falls back to CITY, which means house numbers at level
		// 3.
		if (intent.hasExtra("search_address_mode"))
			searchMode = SearchAddressEnum.getByInt(intent.getExtras().getInt("search_address_mode"));
		else
			searchMode = SearchAddressEnum.CITY;

		if (intent.getExtras() != null) {
			// search_level is read only when a waypoint was passed; otherwise it keeps its current
			// value, which is 1 for a new instance.
			address_selected = (Waypoint) intent.getExtras().getParcelable("waypoint");
			if (address_selected != null)
				search_level = intent.getExtras().getByte("search_level");
		}

		switch (search_level) {
		case 2:
			search_text.setHint(R.string.address_search_street);
			break;
		case 3:
			if (searchMode == SearchAddressEnum.CROSSROADS)
				search_text.setHint(R.string.address_search_by_crossroad);
			else {
				search_text.setHint(R.string.address_search_house_number);
				search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			break;
		default:
			search_text.setHint(R.string.address_search_by_city);
			// At level 1 with text already present, the menu is rebuilt so the country flag stays
			// in sync.
			if(search_text.length() > 0)
				invalidateOptionsMenu();
			break;
		}

		this.setTitle(getTitle(search_level));

		// Log address level for statistics
		logStatistics();

		// The previous watcher is removed because each resume adds a new one; without this, a
		// single keystroke would run the search once per earlier resume.
		if (textWatcher != null)
			search_text.removeTextChangedListener(textWatcher);
		textWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String search_term = getSearchTerm();
				Log.i("Search Text", search_term);
				searchResults();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		};

		search_text.addTextChangedListener(textWatcher);
		// Any editor action, not only Done, runs executeDoneButton; returning true consumes the
		// event.
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				executeDoneButton();
				return true;
			}
		});

		// Set list items for view
		RecyclerView search_address_list = (RecyclerView) findViewById(R.id.search_address_list);
		// A fresh, empty adapter is built on each resume; onPostResume then fills it.
		adapter = new WaypointItemRecyclerAdapter(this, new ArrayList<Waypoint>(),
				R.layout.waypoint_search_item_view);
		
		adapter.setBackgroundId(3);
		// Add listener for proper formatting of the items
		adapter.setFormatListener(new WaypointItemRecyclerAdapter.WaypointItemAdapterFormaterListener() {

			@Override
			public String formatText(Waypoint wpt) {
				String s;

				if( wpt == null )
				{
					s = "";
				}
				else
				{
					// The text shown depends on the level: city line, street line, or at level 3
					// the street (crossroads) or the house number.
					switch (search_level) {
					case 1:
						s = WaypointHelper.getCityAddressString(wpt);
						break;
					case 2:
						s = WaypointHelper.getStreetAddressString(wpt);
						break;
					case 3:
						s = searchMode == SearchAddressEnum.CROSSROADS ? wpt.getStreet() : wpt.getHouseNo();
						break;
					default:
						s = "";
					}
				}
				
				return s;
			}

			@Override
			public String formatTitle(Waypoint wpt) {
				return null;
			}

			@Override
			public Drawable setIcon(Waypoint wpt) {
				return null;
			}

		});
		// slideAdapter wraps adapter; searchResults notifies it on the UI thread after each
		// search.
		slideAdapter = new SlideInBottomAnimationAdapter(adapter);
		search_address_list.setAdapter(adapter);
		search_address_list.setLayoutManager(new LinearLayoutManager(this));
		adapter.setOnItemClickListener(new WaypointItemRecyclerAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View itemView, int position) {
				handleListItems(position);
			}
		});
		

		// Added on each resume and removed in onStop.
		MapTripSpeechRecognizer.Instance().addListener(this);
	}

	/**
	 * Synchronized so overlapping calls from the watcher, the country dialog or speech input don't
	 * interleave adapter updates. Returns false only when blocked by waitForNextActivity.
	 */
	public synchronized boolean searchResults() {
		Iterable<Waypoint> it = null;
		boolean searchFinished = false;

		Log.i("SearchAddressActivity", "searchResults");

		if (waitForNextActivity)
			return false;

		// In online house-number mode nothing is listed; the query runs when the done action
		// fires.
		if (doUseOnlineGeocoder(address_selected) && (search_level == 3) && (searchMode != SearchAddressEnum.CROSSROADS)) {
			// Nothing to do, searching will be done later on.
			adapter.Clear();
			return true;
		}

		int searchLength;
		String search_term = getSearchTerm();
		searchLength = search_term.length();

		// An empty term shows history, except for crossroads at level 3, which are listed even
		// with no filter text.
		if ((searchLength == 0)
				&& !((search_level == 3) && (searchMode == SearchAddressEnum.CROSSROADS))) {
			adapter.Clear();
			addHistoryItemsToList();
			adapter.notifyUI();
		} else {
			// Perform search
			if (search_level == 1)
				level1SearchTerm = search_term;

			switch (search_level) {
			case 1:
				String country = GeocoderHelper.getSelectedCountry();
				// An invalid stored country is cleared both here and in GeocoderHelper, so the
				// search covers all countries.
				if (!CountryData.checkValidISO3(country)) {
					country = "";
					GeocoderHelper.setSelectedCountry("");
				}

				// First search postcodes and than cities.
				List<Waypoint> lw = new ArrayList<Waypoint>();
				// check if there are postcodes
				postcodeResultCount = 0;
				// Postcodes go first and cities after them in one list. Example: 2 postcodes and 5
				// cities give postcodeResultCount 2, so positions 0 and 1 are postcodes.
				it = geocoderResult(Geocoder.listPostCodes(search_term, country));
				if (it != null) {
					Geocoder.getNextPossibleChars();
					for (Waypoint wpt : it)
						lw.add(wpt);
					postcodeResultCount = lw.size();

					if ((postcodeResultCount > 0) && (search_level == 1) && (searchLength == 1)) {
						// Automatically move to street level if there is only
						// one item in list for the first char.
						// Currently disabled.
					}
				}
				// check if there are cities
				it = geocoderResult(Geocoder.listCities(search_term, GeocoderHelper.getSelectedCountry()));
				if (it != null) {
					for (Waypoint wpt : it) {
						lw.add(wpt);
					}
				}

				it = new SearchLevel1Iterable(lw);
				break;
			case 2:
				if (postcodeSearch) {
					country = GeocoderHelper.getSelectedCountry();
					if (!CountryData.checkValidISO3(country)) {
						country = "";
						GeocoderHelper.setSelectedCountry("");
					}

					// check if there are postcodes
					it = geocoderResult(Geocoder.listPostCodes(level1SearchTerm, country));
					if ((it != null) && (it.iterator() != null)) {
						Iterator<Waypoint> iter = it.iterator();
						while (iter.hasNext()) {
							iter.next();
						}
					}
				}

				// check if there are streets
				lw = new ArrayList<Waypoint>();
				// Streets are keyed by the iteration index of the chosen city or postcode, so
				// address_selected must be non-null here.
				int index = address_selected.getIterationIndex();
				it = geocoderResult(Geocoder.listStreets(index, search_term));
				if (it != null) {
					Geocoder.getNextPossibleChars();
					for (Waypoint wpt : it)
						lw.add(wpt);
				}

				it = new SearchLevel1Iterable(lw);
				break;
			// In online house-number mode the earlier return has already run, so one of these two
			// lookups is made.
			case 3:
				if (searchMode == SearchAddressEnum.CROSSROADS) {
					int index2 = address_selected.getIterationIndex();
					it = geocoderResult(Geocoder.listCrossRoads(index2, search_term));
				} else if (!doUseOnlineGeocoder(address_selected)) {
					int index3 = address_selected.getIterationIndex();
					it = geocoderResult(Geocoder.listHouseNumbers(index3, search_term));
				}

				// A null result becomes an empty list, so the adapter always gets an iterable.
				lw = new ArrayList<Waypoint>();
				if (it != null) {
					Geocoder.getNextPossibleChars();
					for (Waypoint wpt : it)
						lw.add(wpt);
				}

				it = new SearchLevel1Iterable(lw);
				break;
			default:
				break;
			}

			// reloadList clears the adapter and may add center entries before the new results are
			// set.
			reloadList();
			adapter.setNewIterator(it);

			// The notification is posted to the UI thread because this method can be called from
			// other threads.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					slideAdapter.notifyDataSetChanged();
				}
			});
		}

		searchFinished = true;

		return searchFinished;
	}

	@Override
	protected void onStop() {
		// Stops the statistics session and unregisters speech input, which onResume adds again.
		Statistics.Instance().onStop();

		// Remove speech recognition listener
		MapTripSpeechRecognizer.Instance().removeListener(this);

		super.onStop();
	}

	/**
	 * Always clears first. Level 2 gets the city center only in CITY mode and not after a postcode
	 * choice; level 3 outside crossroad mode gets the street center and, if available, the
	 * crossroad switch.
	 */
	private void addCenterItemsToList() {
		adapter.Clear();

		if (hasCenterItem()) {
			switch (search_level) {
			case 2:
				if ((searchMode == SearchAddressEnum.CITY) && !postcodeSearch)
					adapter.addItem(wptCityCenter);
				break;
			case 3:
				if (searchMode != SearchAddressEnum.CROSSROADS) {
					adapter.addItem(wptStreetCenter);
					if (isCrossroadSearchAvailable) {
						adapter.addItem(wptCrossroadSearch);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Appends without clearing, so callers clear the adapter first. Nothing is added after a
	 * postcode choice or in crossroad mode, and levels 2 and 3 need address_selected.
	 */
	private void addHistoryItemsToList() {
		if (!postcodeSearch)
		{
			List<Waypoint> list = null;
			
			if (search_level == 1)
				list = getLastHistoryCities();
			else if (search_level == 2) {
				if (address_selected != null)
					list = getLastHistoryStreets(address_selected.getCountry(), address_selected.getCity());
			} else if (search_level == 3) {
				if (searchMode != SearchAddressEnum.CROSSROADS) {
					if(address_selected != null)
						list = getLastHistoryHousenumbers(address_selected.getCountry(), address_selected.getCity(), address_selected.getStreet());
				}
			}
			
			if(list != null)
			{
				for(Waypoint wpt : list)
					adapter.addItem(wpt);
			}
		}
	}

	/**
	 * Returns null when the geocoder lists no countries, and onOptionsItemSelected then shows
	 * nothing.
	 */
	private Dialog createCountryDialog() {
		Dialog dialog = null;

		// Get available countries, build dialog menu
		Iterable<Waypoint> it = Geocoder.listAvailableCountries();
		if (it == null)
			return null;

		List<String> apiList = new ArrayList<String>();
		for (Waypoint wpt : it)
			apiList.add(wpt.getCountry());

		IconContextMenu menu = new IconContextMenu(this, R.layout.cm_list_item_view, CONTEXT_MENU_ID);
		// The all-countries "*" entry is always the first item.
		menu.addItem(getResources(), CountryData.getCountryNameISO3("*"), CountryData.getCountryFlagRes("*",
				true), CountryData.getCountryId("*"));
		Map<String, String> mapSorted = CountryData.getSortedCountryNames();
		// Only countries the geocoder offers are shown, in the order of the sorted name map; codes
		// without a name are logged and skipped.
		for (Map.Entry<String, String> entry : mapSorted.entrySet()) {
			String countryCode = entry.getKey();
			if (apiList.contains(entry.getKey())) {
				if (CountryData.getCountryNameISO3(countryCode) != null) {
					menu.addItem(getResources(), CountryData.getCountryNameISO3(countryCode), CountryData
							.getCountryFlagRes(countryCode, true), CountryData.getCountryId(countryCode));
				} else {
					Log.e("Country", "Missing country name for: " + countryCode);
				}
			}
		}

		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			@Override
			public void onClick(int menuId) {
				// A negative id, or the "*" entry, selects all countries, stored as an empty
				// string.
				if (menuId < 0)
					GeocoderHelper.setSelectedCountry("");
				else {
					String country = CountryData.getISO3ById(menuId);
					if (country.equals("*"))
						country = "";
					GeocoderHelper.setSelectedCountry(country);
				}

				// The list is searched again with the new country, and the menu is rebuilt to show
				// its flag.
				searchResults();
				invalidateOptionsMenu();
			}

			@Override
			public void onCancel() {
			}
		});

		dialog = menu.createMenu((String) getResources().getText(R.string.address_select_country));

		return dialog;
	}

	/**
	 * True only when online geocoding is both allowed and enabled, and either no address is
	 * selected or the selected country equals Locale.GERMANY's ISO3 code, compared
	 * case-insensitively.
	 */
	private boolean doUseOnlineGeocoder(Waypoint addressToGeocode) {
		boolean doUseOnlineGeocoder = false;

		if (settingsManager.isOnlineGeocodingAllowed() && settingsManager.isOnlineGeocodingEnabled()) {
			if (address_selected != null) {
				Locale germany = Locale.GERMANY;
				if (address_selected.getCountry().toLowerCase().equals(germany.getISO3Country().toLowerCase()))
					doUseOnlineGeocoder = true;
			} else
				doUseOnlineGeocoder = true;
		}

		return doUseOnlineGeocoder;
	}

	private void executeDoneButton() {
		String searchedText = getSearchTerm();

		if (doUseOnlineGeocoder(address_selected) && (search_level == 3) && (searchMode != SearchAddressEnum.CROSSROADS)) {

			// Enhance address to be geocoded with current
			// address_search_entry.
			final Waypoint wpt = address_selected;
			// Blocks list searches until the online result is handled.
			waitForNextActivity = true;
			Log.i("Geocoder", search_level + " use online geocoder");
			// Handle type of Search, Crossroad or HouseNumber.
			if (search_level == 3)
				wpt.setHouseNo(searchedText);

			// With no online result, it falls back once to
			// GeocoderHelper.listAndGeocodeSingleAddress; otherwise the first result is used.
			// Passing true makes handleGeocodingResult resolve an ungeocoded point to the street
			// or city center.
			OnlineGeocodingFinishedListener menuStarter = new OnlineGeocodingFinishedListener() {
				@Override
				public void onGeocodingFinished(List<Waypoint> waypoint) {

					Waypoint gcoWaypoint = null;

					// Try once to geocode one found waypoint(s)
					if (waypoint == null) {
						gcoWaypoint = GeocoderHelper.listAndGeocodeSingleAddress(wpt);
					}
					if (waypoint != null) {
						// take the first result
						gcoWaypoint = waypoint.get(0);
						
						Log.i("Geocoder", "online result " + waypoint.toString());
					}

					boolean terminateMenu = true;
					handleGeocodingResult(gcoWaypoint, terminateMenu);
				}
			};

			onlineGeocoder = new OnlineGeocoder(wpt, menuStarter, this);
			onlineGeocoder.doQuery();

			SystemManager.Instance().showKeyboard(false, search_text);

		} else {
			// Otherwise take the first list item as if it had been selected.
			if (adapter.getItem(0) != null) {
				handleListItems(0);

				SystemManager.Instance().showKeyboard(false, search_text);
			}
		}
	}

	/**
	 * Collects distinct non-empty cities in history order, stopping at 15. Example: history cities
	 * A, A, B give two entries. Each entry carries only the city and the history marker.
	 */
	private List<Waypoint> getLastHistoryCities() {
		ArrayList<String> list = new ArrayList<String>();
		List<Waypoint> wptList;

		Iterable<Waypoint> it = History.getHistoryIterator();
		if (it != null) {
			// Get first 15 cities
			for (Waypoint wpt : it) {
				String city = wpt.getCity();
				if (city.length() == 0)
					continue;
				if (!list.contains(city))
					list.add(city);

				if (list.size() == 15)
					break;
			}
			
			wptList = new ArrayList<Waypoint>();
			
			for (String str : list) {
				Waypoint wpt = new Waypoint();
				wpt.setCity(str);
				wpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
				wptList.add(wpt);
			}
		} else {
			wptList = new ArrayList<Waypoint>();
		}

		return wptList;
	}

	/**
	 * Matches history entries on exact city and street, keeps up to 15 distinct house numbers,
	 * then sorts them as strings, so "10" comes before "9". A null city or street yields an empty
	 * list.
	 */
	private List<Waypoint> getLastHistoryHousenumbers(String curCountry, String curCity, String curStreet) {
		ArrayList<String> list = new ArrayList<String>();
		List<Waypoint> wptList;

		if (curCity == null)
			wptList = new ArrayList<Waypoint>();
		else if (curStreet == null)
			wptList = new ArrayList<Waypoint>();
		else {
			Iterable<Waypoint> it = History.getHistoryIterator();
			if (it != null) {
				// Get first 15 house numbers
				for (Waypoint wpt : it) {
					String city = wpt.getCity();
					if (!city.equals(curCity))
						continue;

					String street = wpt.getStreet();
					if (!street.equals(curStreet))
						continue;

					String housenumber = wpt.getHouseNo();
					if (housenumber.length() == 0)
						continue;

					if (!list.contains(housenumber))
						list.add(housenumber);

					if (list.size() == 15)
						break;
				}
				// Sort the housenumber strings
				Collections.sort(list);
				
				wptList = new ArrayList<Waypoint>();
				for (String str : list) {
					Waypoint wpt = new Waypoint();
					wpt.setCountry(curCountry);
					wpt.setCity(curCity);
					wpt.setStreet(curStreet);
					wpt.setHouseNo(str);
					wpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
					wptList.add(wpt);
				}

			} else {
				wptList = new ArrayList<Waypoint>();
			}
		}

		return wptList;
	}

	/**
	 * Like the house-number variant but filtered only by exact city, and kept in history order
	 * rather than sorted.
	 */
	private List<Waypoint> getLastHistoryStreets(String curCountry, String curCity) {
		ArrayList<String> list = new ArrayList<String>();
		List<Waypoint> wptList;

		if (curCity == null)
			wptList = new ArrayList<Waypoint>();
		else {
			Iterable<Waypoint> it = History.getHistoryIterator();
			if (it != null) {
				// Get first 15 streets
				for (Waypoint wpt : it) {
					String city = wpt.getCity();
					if (!city.equals(curCity))
						continue;

					String street = wpt.getStreet();
					if (street.length() == 0)
						continue;

					if (!list.contains(street))
						list.add(street);

					if (list.size() == 15)
						break;
				}
				
				wptList = new ArrayList<Waypoint>();
				for (String str : list) {
					Waypoint wpt = new Waypoint();
					wpt.setCountry(curCountry);
					wpt.setCity(curCity);
					wpt.setStreet(str);
					wpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
					wptList.add(wpt);
				}

			} else {
				wptList = new ArrayList<Waypoint>();
			}
		}

		return wptList;
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty everywhere.
	 */
	private String getSearchTerm() {
		String search_term = search_text.getText().toString().trim();
		return search_term;
	}

	/**
	 * Without a selected address the title is the generic label for the level; with one it shows
	 * the city at level 2 and the street at level 3. Level 1 always uses the search-by-city label.
	 */
	private String getTitle(byte level) {
		String city = getResources().getString(R.string.address_search_by_city);

		if (address_selected == null) {
			switch (level) {
			case 2:
				city = getResources().getString(R.string.address_search_street);
				break;
			case 3:
				if (searchMode == SearchAddressEnum.CROSSROADS)
					city = getResources().getString(R.string.address_search_crossroad);
				else
					city = getResources().getString(R.string.address_search_house_number);
				break;
			default:
				break;
			}
		} else {
			switch (level) {
			case 2:
				city = address_selected.getCity();
				break;
			case 3:
				city = address_selected.getStreet();
				break;
			default:
				break;
			}
		}

		return city;
	}

	private void handleGeocodingResult(Waypoint waypoint, boolean doneClicked) {
		if ((waypoint != null) && (waypoint.getPosition() != null)) {
			String ort = waypoint.getCity();
			Position pos = waypoint.getPosition();
			double breite = pos.getLatitude();
			double laenge = pos.getLongitude();
			Log.i("handleGeocodingResult", "Waypoint in " + ort + ", Breite " + breite + ", Laenge " + laenge);
		}

		// Hide the keyboard
		View view = search_text;
		// The keyboard is hidden on the focused view, falling back to the search field.
		if (null != getCurrentFocus()) {
			view = getCurrentFocus();
		}
		SystemManager.Instance().showKeyboard(false, view);

		if ((waypoint != null) && (waypoint.getPosition() != null)) {
			// X and Y both 0.0 mean the entry has not been geocoded yet. A list tap geocodes the
			// crossroad or house number; Done or a center entry geocodes the street center, or the
			// city center when the street is empty.
			if ((waypoint.getPosition().getXCoord() == 0.0) && (waypoint.getPosition().getYCoord() == 0.0)) {
				int index = waypoint.getIterationIndex();
				if (!doneClicked) {
					if (searchMode == SearchAddressEnum.CROSSROADS)
						waypoint = Geocoder.geocodeCrossRoad(index);
					else
						waypoint = Geocoder.geocodeHouseNumber(index);
				} else {
					if (waypoint.getStreet().length() > 0)
						waypoint = Geocoder.geocodeStreetCenter(index);
					else
						waypoint = Geocoder.geocodeCityCenter(index);
				}

				// On failure the activity stays and searching is enabled again.
				if ((waypoint == null)
						|| ((waypoint.getPosition().getXCoord() == 0.0) && (waypoint.getPosition().getYCoord() == 0.0))) {
					waitForNextActivity = false;
					return;
				}
			}

			// Debug
			String ort = waypoint.getCity();
			Position pos = waypoint.getPosition();
			double breite = pos.getLatitude();
			double laenge = pos.getLongitude();
			Log.i("handleGeocodingResult1", "Waypoint in " + ort + ", Breite " + breite + ", Laenge " + laenge);

			Intent intent = null;
			// The target is checked in this order: a POI category extra, then any favorite, home,
			// work or express flag, then a stopover flag, and otherwise the map.
			if (getIntent().hasExtra("poi_categories")) {
				intent = new Intent(this, PoiListActivity.class);
			} else if (Globals.ADD_NEW_FAVORITE || Globals.SET_HOME_ADDRESS || Globals.SET_WORK_ADDRESS
					|| Globals.SET_EXPRESSFAV1_ADDRESS || Globals.SET_EXPRESSFAV2_ADDRESS) {
				intent = new Intent(this, FavoritesSaveActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			} else if (Globals.ADD_NEW_STOPOVER) {
				intent = new Intent(this, ItineraryActivity.class);
			} else {
				intent = new Intent(this, MaptripApplication.getMapActivity());
			}

			if (intent != null) {
				// POI extras from the incoming intent are forwarded whatever the target; the
				// waypoint is also sent as a copy.
				intent.putExtra("poi_categories", (PoiCategory) getIntent().getParcelableExtra("poi_categories"));
				intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
				intent.putExtra("poi_starting_point", waypoint);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (waypoint != null) {
					Waypoint wptCopy = new Waypoint(waypoint);
					intent.putExtra("waypoint", wptCopy);
				}

				startActivity(intent);
			}
		}
	}

	private void handleListItems(int pos) {
		String searchedText = getSearchTerm();
		boolean isEmptySearchText = false;

		if (searchedText.length() == 0)
			isEmptySearchText = true;

		// With empty text, position 0 is the center entry, so the selected address itself is
		// geocoded in center mode.
		if (isEmptySearchText && (pos == 0) && hasCenterItem()) {
			waitForNextActivity = true;
			handleGeocodingResult(new Waypoint(address_selected), true);
		} else {
			// Empty text shows no postcodes, so no position may count as one.
			if (isEmptySearchText)
				postcodeResultCount = 0;

			if (pos < postcodeResultCount)
				postcodeSearch = true;
			else
				postcodeSearch = false;
			
			Waypoint listItemWpt = adapter.getItem(pos);
			if (listItemWpt != null) {
				// The switch entry toggles CITY and CROSSROADS, changing the hint and input type,
				// then searches again. In crossroad mode an empty term lists all crossroads.
				if (listItemWpt.getUserAttribute(CROSSROAD_ITEM).length() > 0) {
					search_text.setText("");
					if (searchMode == SearchAddressEnum.CITY) {
						search_text.setHint(R.string.address_search_by_crossroad);
						search_text.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						searchMode = SearchAddressEnum.CROSSROADS;
					} else if (searchMode == SearchAddressEnum.CROSSROADS) {
						search_text.setHint(R.string.address_search_house_number);
						search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
						searchMode = SearchAddressEnum.CITY;
					}
	
					logStatistics();
					searchResults();
					if (searchMode != SearchAddressEnum.CROSSROADS)
						reloadList();
				} else {
					// Resolve a history item to a geocoder result.
					if (listItemWpt.getUserAttribute(HISTORY_ITEM).length() > 0) {
						Iterable<Waypoint> it = null;
						if (search_level == 1)
							it = geocoderResult(Geocoder.listCities(listItemWpt.getCity(), listItemWpt.getCountry()));
						else if (search_level == 2)
							it = geocoderResult(Geocoder.listStreets(address_selected.getIterationIndex(), listItemWpt
									.getStreet()));
						else if (search_level == 3)
							it = geocoderResult(Geocoder.listHouseNumbers(address_selected.getIterationIndex(),
									listItemWpt.getHouseNo()));
	
						// If the lookup finds nothing, the history entry itself is used.
						if ((it != null) && (it.iterator().hasNext()))
							listItemWpt = it.iterator().next();
					}
	
					// Levels 1 and 2 open the next level; level 3 ends with geocoding.
					if (search_level < 3) {
						waitForNextActivity = true;
	
						if (pos < adapter.getCount()) {
							// One item selected
							Intent search = new Intent(this, SearchAddressActivityRecycler.class);
							
							if (search_level == 1)
								search.putExtra("waypoint", listItemWpt);
							else if (search_level == 2)
								search.putExtra("waypoint", listItemWpt);
	
							// The next instance reads these extras in onResume.
							search.putExtra("search_level", (byte) (search_level + 1));
							if (getIntent().hasExtra("poi_categories"))
								search.putExtra("poi_categories", (PoiCategory) getIntent().getParcelableExtra(
										"poi_categories"));
	
							search.putExtra("search_address_mode", searchMode.getValue());
							search.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
							search.putExtra("is_postcode_search", postcodeSearch);
							search.putExtra("search_level1_term", level1SearchTerm);
	
							startActivity(search);
						}
					} else {
						handleGeocodingResult(listItemWpt, false);
					}
				}
			}
		}
	}

	/**
	 * Center entries exist only at levels 2 and 3 outside crossroad mode.
	 */
	private boolean hasCenterItem() {
		boolean centerItem = false;

		switch (search_level) {
		case 2:
			if (searchMode != SearchAddressEnum.CROSSROADS)
				centerItem = true;
			break;
		case 3:
			if (searchMode != SearchAddressEnum.CROSSROADS)
				centerItem = true;
			break;
		default:
			break;
		}

		return centerItem;
	}

	/**
	 * Builds the tracked name from "Address_" and the level label; at level 3 any mode other than
	 * CITY counts as Crossroad.
	 */
	private void logStatistics() {
		String logInfo = "";
		switch (search_level) {
		case 1:
			logInfo = "City-PostCode";
			break;
		case 2:
			logInfo = "Street";
			break;
		case 3:
			if (searchMode == SearchAddressEnum.CITY)
				logInfo = "Housenumber";
			else
				logInfo = "Crossroad";
			break;
		default:
			break; // Do nothing.
		}
		Statistics.Instance().trackActivity("Address_" + logInfo);
	}

	private void reloadList() {

		Log.i("SearchAddressActivity", "reloadList");

		String search_term = getSearchTerm();
		int searchLength = search_term.length();

		adapter.Clear();

		// Center entries appear for an empty term or after an empty previous search; history
		// appears only for an empty term.
		if ((searchLength == 0) || !lastSearchHasItems) {
			addCenterItemsToList();

			if (searchLength == 0)
				addHistoryItemsToList();
		}
	}

	/**
	 * Wraps a list iterator whose remove does nothing, so callers can't drop result entries.
	 */
	private class SearchLevel1Iterator implements Iterator<Waypoint> {
		Iterator<Waypoint> iterator;

		public SearchLevel1Iterator(List<Waypoint> wl) {
			iterator = wl.iterator();
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public Waypoint next() {
			return iterator.next();
		}

		public void remove() {
			// do nothing
		}

	}

	/**
	 * iterator() returns the single iterator made in the constructor, so the results can be walked
	 * once; a second pass sees no entries.
	 */
	private class SearchLevel1Iterable implements Iterable<Waypoint> {
		SearchLevel1Iterator iterator;

		SearchLevel1Iterable(List<Waypoint> wl) {
			this.iterator = new SearchLevel1Iterator(wl);
		}

		public Iterator<Waypoint> iterator() {
			return iterator;
		}

	}

	/**
	 * Blocks the calling thread until the geocoder task finishes, then returns its result, which
	 * callers check for null.
	 */
	private static Iterable<Waypoint> geocoderResult(Task<Iterable<Waypoint>> task) {
		task.join();
		return task.getResult();
	}
}
