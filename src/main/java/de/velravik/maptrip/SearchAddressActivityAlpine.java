/*
 * Runs a three-step address search: city or postcode, then street, then house number or crossroad.
 * Each pick starts a new instance of this same activity one level deeper, passing the picked
 * waypoint, the search mode, the postcode flag and the level-1 term as intent extras.
 * searchResults is the hub: text changes, resume, country changes and mode switches all call it,
 * and it fills the WaypointItemAdapter from blocking Geocoder queries, special rows and history
 * entries. A list tap, the editor's Done action or a matching externally typed phrase reaches
 * handleListItems. That method either opens the next level or geocodes the final waypoint (online
 * when eligible, otherwise offline) and hands it to the map, POI list, favorites or itinerary
 * screen. In broadcast-search mode the list is hidden; the screen instead broadcasts possible next
 * characters and selectable phrases, built alongside the rows in the same order so that a chosen
 * phrase's index serves as the row position.
 */
package de.velravik.maptrip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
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
import de.velravik.android.api.ApiHelper;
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
import de.velravik.maptrip.enums.AppVersion;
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
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchAddressActivityAlpine extends AppActivity implements MapTripSpeechRecognizerListener
{
	/**
	 * Key and value of the user attribute that marks the synthetic "center" rows, so
	 * handleListItems can tell them apart from geocoder results.
	 */
	private final String CENTER_ITEM;
	private final String CROSSROAD_ITEM;

	private final String ALL_ITEM;

	/**
	 * Number of leading ZIP characters compared when matching history entries to fresh geocoder
	 * entries; with 2, ZIPs "12345" and "12999" count as the same area.
	 */
	private final int DIGITS_COUNT_FOR_ZIP_COMPARE;

	private final String HISTORY_ITEM;
	private final String UA_ZIP_CODE;

	/**
	 * Cap on distinct history values collected per list; each history reader stops once its
	 * de-duplicated list reaches this size.
	 */
	private final int MAX_HISTORY_ENTRIES;

	/**
	 * The three search levels. They are ordered, so checks like "search_level < SL_STREET" mean
	 * level 1 only, and the next level is search_level + 1.
	 */
	private final byte SL_CITY_ZIP = 1;
	private final byte SL_STREET = 2;
	private final byte SL_HOUSENR_CROSSROAD = 3;

	private final int SPEECHRECOGNIZER_ID;

	/**
	 * Separator used when joining phrase parts for the external input; executeDoneButton and
	 * searchResults cut text at its first occurrence to recover the leading part.
	 */
	private final static String BC_DELIMITER = ", ";

	/**
	 * Broadcast action used for every message sent to the external input (allowed keys and
	 * phrases).
	 */
	private final static String ACTION_IDRIVE_INPUT = "forceInput";

	/**
	 * Current level; the constructor starts it at level 1, and onResume replaces it from the
	 * "search_level" extra whenever a "waypoint" extra is present.
	 */
	private byte search_level;
	/**
	 * Text typed at level 1; it is forwarded to deeper levels so the street level can repeat the
	 * postcode query.
	 */
	private String level1SearchTerm = "";
	private SearchAddressEnum searchMode;
	/**
	 * Waypoint chosen at the previous level; its iteration index scopes the street, house-number
	 * and crossroad queries. It is null at level 1.
	 */
	private Waypoint address_selected;
	private WaypointItemAdapter adapter;
	/**
	 * Set once a transition to another screen or an online geocode has started; while true,
	 * searchResults does nothing. onResume clears it.
	 */
	private boolean waitForNextActivity;
	private OnlineGeocoder onlineGeocoder;

	/**
	 * Synthetic rows reused across searches. The center rows carry CENTER_ITEM, the crossroad
	 * switch carries CROSSROAD_ITEM and the "search in all results" row carries ALL_ITEM; their
	 * labels are also compared with typed text in broadcast mode.
	 */
	private Waypoint wptCityCenter;
	private Waypoint wptPostcodeCenter;
	private Waypoint wptStreetCenter;
	private Waypoint wptCrossroadSearch;
	private Waypoint wptAllSearch;

	private TextWatcher textWatcher;
	private EditText search_text;

	// Audi stuff

	private boolean broadcastSearch = false;

	/**
	 * Set by the text watcher when the whole text is replaced from position 0 by more than one
	 * character, so searchResults can check whether an externally typed phrase was chosen;
	 * previousTextInput holds the text from before that replacement.
	 */
	private boolean completeReplace = false;
	private String previousTextInput;
	private boolean lastSearchHasItems = true;

	/**
	 * Static, so the state reported by the keyboard receiver survives into the next instance of
	 * this activity; until the first report arrives, searchResults delays its broadcast by one
	 * second.
	 */
	private static boolean keyboardReceiverActive = false;
	private static boolean keyboardVisible = false;
	private KeyboardBroadcastReceiver broadcastReceiver;

	/**
	 * Phrases sent to the external input, added in the same order as the matching adapter rows so
	 * that a phrase's index can be used as a row position.
	 */
	private ArrayList<String> possibleEntries = new ArrayList<String>();

	/**
	 * Concatenated next-possible characters from the level-1 postcode and city queries; when
	 * non-null it takes precedence over the geocoder's current value in sendBroadcastSearch.
	 */
	private String nextCharacters = null;

	/**
	 * Number of leading rows at level 1 that came from the postcode query (the "all" row
	 * included); a tap on a position below it counts as a postcode search.
	 */
	private int postcodeResultCount = 0;
	private boolean postcodeSearch = false;

	/**
	 * Fills the final constants and starts at level 1; onResume may later replace the level from
	 * the intent.
	 */
	public SearchAddressActivityAlpine()
	{
		ALL_ITEM = "ALL_ITEM";
		CENTER_ITEM = "CENTER_ITEM";
		CROSSROAD_ITEM = "CROSSROAD_ITEM";

		DIGITS_COUNT_FOR_ZIP_COMPARE = 2;

		HISTORY_ITEM = "HISTORY_ITEM";
		MAX_HISTORY_ENTRIES = 15;
		SPEECHRECOGNIZER_ID = 644646;
		UA_ZIP_CODE = "UA_ZIP_CODE";
		search_level = SL_CITY_ZIP;
	}

	@Override
	public void onCreate(final Bundle icicle)
	{
		super.onCreate(icicle);

		// Without an initialised API none of the geocoder calls can work, so the start activity is
		// launched and this one finishes; Android then goes straight to onDestroy without onStart
		// or onResume.
		if(ApiHelper.Instance() == null)
		{
			// API not initialized.
			final Intent newIntent = new Intent(SearchAddressActivityAlpine.this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}
		else
		{
			setContentView(R.layout.search_address_view);

			final int color = ResourceManager.Instance().getActivityBackgroundColorRes();
			if(color != -1)
			{
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(color));
			}

			// Broadcast-search mode depends only on the app version and drives every later branch
			// on broadcastSearch.
			broadcastSearch = MaptripApplication.getAppVersion().equals(AppVersion.MAPTRIP_IDRIVE);

			setLogo(ActivityName.ADDRESS);

			search_text = ((EditText)this.findViewById(R.id.search_text));

			float marginTop = ResourceManager.Instance().getSearchEditMarginTop();
			if(marginTop > 0)
			{
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)search_text.getLayoutParams();
				lp.topMargin = (int)marginTop;

				search_text.setLayoutParams(lp);
			}

			// In broadcast mode the keyboard is shown at once, because the result list is hidden
			// in onResume and input is the only way to choose.
			if(broadcastSearch)
			{
				SystemManager.Instance().showKeyboard(true, search_text);
			}

			// The synthetic rows are built once here with localized labels; the center rows put
			// the label in the street or house-number field so that formatText shows it at the
			// matching level.
			wptCityCenter = new Waypoint();
			wptCityCenter.setStreet(this.getResources().getString(R.string.address_city_center));
			wptCityCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

			wptPostcodeCenter = new Waypoint();
			wptPostcodeCenter.setStreet(this.getResources().getString(R.string.address_postcode_center));
			wptPostcodeCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

			wptStreetCenter = new Waypoint();
			wptStreetCenter.setHouseNo(getResources().getString(R.string.address_street_center));
			wptStreetCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

			wptCrossroadSearch = new Waypoint();
			wptCrossroadSearch.setHouseNo(getResources().getString(R.string.address_search_crossroad).toUpperCase());
			wptCrossroadSearch.setUserAttribute(CROSSROAD_ITEM, CROSSROAD_ITEM);

			wptAllSearch = new Waypoint();
			wptAllSearch.setCity(getString(R.string.search_in_all_results));
			wptAllSearch.setStreet(getString(R.string.search_in_all_results));
			wptAllSearch.setUserAttribute(ALL_ITEM, ALL_ITEM);

			// The hint icons are shown until a search term or history entries exist.
			showHint(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The country menu is only offered at level 1 and only when country-specific geocoding is
		// reported as available.
		boolean hasSystemResource = Api.getSystemAttribute(SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE) != null;

		if(hasSystemResource && search_level < SL_STREET)
		{
			getMenuInflater().inflate(R.menu.searchaddress, menu);

			String iso3 = GeocoderHelper.getSelectedCountry();
			// An empty selection means "all countries", which is shown with the flag for "*".
			if(iso3.length() == 0)
			{
				iso3 = "*";
			}
			if(iso3.length() > 0)
			{
				final int resid = CountryData.getCountryFlagRes(iso3, false);
				if(resid != -1)
				{
					menu.findItem(R.id.menu_searchaddress_country).setIcon(resid);
				}
			}

			// With one country or none there is nothing to choose, so the menu item is hidden.
			if(GeocoderHelper.getCountryCount() <= 1)
			{
				menu.findItem(R.id.menu_searchaddress_country).setVisible(false);
			}

			KeyHandling.makeActionbarFocusable(this, findViewById(R.id.search_text), R.id.menu_searchaddress_country);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// The back key aborts a running online query before the default back handling runs.
			abortRunningOnlineGeocoder();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			// The home button returns to the map activity; CLEAR_TOP removes the search screens
			// stacked above it.
			Intent intent = new Intent(SearchAddressActivityAlpine.this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(item.getItemId() == R.id.menu_searchaddress_country)
		{
			final Dialog dlg = createCountryDialog();
			if(dlg != null)
			{
				dlg.show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * onPostResume runs after onResume, so the adapter and the text watcher already exist when the
	 * first list is filled.
	 */
	@Override
	public void onPostResume()
	{
		super.onPostResume();
		searchResults();
	}

	/**
	 * Only results for this screen's recognizer id are used; the first hypothesis replaces the
	 * text, and the text watcher then starts the search.
	 */
	@Override
	public void onRecognizerResults(int id, ArrayList<String> results)
	{
		if(results != null)
		{
			if(id == SPEECHRECOGNIZER_ID && results.size() != 0)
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

		final Intent intent = getIntent();
		// Clears the guard from an earlier transition, so returning to this screen allows
		// searching again.
		waitForNextActivity = false;

		// request Focus
		search_text.requestFocus();
		// Reset the previous inputType
		search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Reads the state carried over from the previous level; missing extras keep the current
		// values, and the mode defaults to CITY.
		if(intent.hasExtra("is_postcode_search"))
		{
			postcodeSearch = intent.getExtras().getBoolean("is_postcode_search");
		}
		if(intent.hasExtra("search_level1_term"))
		{
			level1SearchTerm = intent.getExtras().getString("search_level1_term");
		}
		if(intent.hasExtra("search_address_mode"))
		{
			searchMode = SearchAddressEnum.getByInt(intent.getExtras().getInt("search_address_mode"));
		}
		else
		{
			searchMode = SearchAddressEnum.CITY;
		}

		// The level is only taken from the intent when a waypoint came with it, so a plain launch
		// stays at level 1.
		if(intent.getExtras() != null)
		{
			address_selected = intent.getExtras().getParcelable("waypoint");
			if(address_selected != null)
			{
				search_level = intent.getExtras().getByte("search_level");
			}
		}

		// Sets the prompt and keyboard type for the level; house numbers get a numeric keyboard
		// except in broadcast mode, which uses a text postal-address type.
		switch(search_level)
		{
		case SL_STREET:
			search_text.setHint(R.string.address_search_street);
			break;
		case SL_HOUSENR_CROSSROAD:
			if(searchMode == SearchAddressEnum.CROSSROADS)
			{
				search_text.setHint(R.string.address_search_by_crossroad);
			}
			else
			{
				search_text.setHint(R.string.address_search_house_number);
				if(broadcastSearch)
				{
					search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				}
				else
				{
					search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
			}
			break;
		case SL_CITY_ZIP:
		default:
			search_text.setHint(R.string.address_search_by_city);
			// Text kept from before (for example after returning) may need the country menu
			// rebuilt, so the menu is invalidated.
			if(search_text.length() > 0)
			{
				invalidateOptionsMenu();
			}
			break;
		}

		setTitle(getTitle(search_level));
		logStatistics();

		if(broadcastSearch)
		{
			initAudiDemonstratorInputs();

			// The receiver is registered on each resume and unregistered on pause; registration
			// errors are ignored.
			if(broadcastReceiver == null)
			{
				IntentFilter broadCastIntentfilter = new IntentFilter();
				broadCastIntentfilter.addAction("com.synctec.softkeyboard");
				broadcastReceiver = new KeyboardBroadcastReceiver();
				try
				{
					registerReceiver(broadcastReceiver, broadCastIntentfilter);
				}
				catch(Exception e)
				{
				}
			}
		}

		// onResume can run many times, so the previous watcher is detached first to keep a single
		// search trigger per edit.
		if(textWatcher != null)
		{
			search_text.removeTextChangedListener(textWatcher);
		}
		textWatcher = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				String search_term = getSearchTerm();
				Log.i("Search Text", search_term);
				searchResults();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				Log.i("Search Text", "");

				// A change at position 0 that adds more than one character is treated as a full
				// replacement, for example a phrase chosen on the external input; the old text is
				// kept so it can be restored afterwards.
				if(start == 0 && after > 1)
				{
					// Audi Demonstrator
					previousTextInput = getSearchTerm();
					completeReplace = true;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		};
		search_text.addTextChangedListener(textWatcher);

		// A null event comes from an IME action, so both IME actions and key-down events run the
		// Done logic; returning true consumes every event.
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// do not trigger on ACTION_UP events
				if(event == null || event.getAction() != KeyEvent.ACTION_UP)
				{
					// Outside broadcast mode, Done selects a row; in broadcast mode a click key
					// only brings the keyboard back.
					if(!broadcastSearch)
					{
						executeDoneButton();
					}
					else
					{
						if(event != null && event.getKeyCode() == KeyHandling.keycode_click)
						{
							// Tipparea of Grabble after startup
							SystemManager.Instance().showKeyboard(true, search_text);
						}
					}
				}
				// mark event as handled
				return true;
			}
		});

		final ListView search_address_list = (ListView)this.findViewById(R.id.search_address_list);

		search_address_list.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				return KeyHandling.handleLeftRightListNavigation(event, search_address_list, false);
			}
		});

		// In broadcast mode the list is hidden; the external input shows the phrases instead.
		if(broadcastSearch)
		{
			search_address_list.setVisibility(View.GONE);
		}

		// The adapter starts empty and is filled by searchResults; the formatter reads
		// search_level at draw time, so the same row shows city, street, house number or crossroad
		// text depending on the level.
		adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(), R.layout.waypoint_search_item_view);
		adapter.setBackgroundId(3);
		adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
		{
			@Override
			public String formatText(final Waypoint wpt)
			{
				String returnText = "";
				if(wpt == null)
				{
					returnText = "";
				}
				else
				{
					switch(search_level)
					{
					case SL_CITY_ZIP:
						returnText = WaypointHelper.getCityAddressString(wpt);
						break;
					case SL_STREET:
						returnText = WaypointHelper.getStreetAddressString(wpt);
						break;
					case SL_HOUSENR_CROSSROAD:
						// At level 3 a crossroad result carries the crossing street in its street
						// field, while a house-number result is shown by its house number.
						returnText = searchMode == SearchAddressEnum.CROSSROADS ? wpt.getStreet() : wpt.getHouseNo();
						break;
					default:
						returnText = "";
						break;
					}
				}

				return returnText;
			}

			@Override
			public String formatTitle(Waypoint wpt)
			{
				return null;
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
				handleListItems(position);
			}
		});

		// Registered on each resume and removed in onStop.
		MapTripSpeechRecognizer.Instance().addListener(this);
	}

	/**
	 * Rebuilds the list for the current text and level and returns false when skipped (transition
	 * pending) or when a full-text replacement matched a phrase and was handled as a selection. It
	 * is synchronized because it is called from lifecycle callbacks, the text watcher and dialogs,
	 * and its geocoder calls block until their tasks end.
	 */
	public synchronized boolean searchResults()
	{
		Log.i("SearchAddressActivity", "searchResults");
		boolean handled = true;
		if(waitForNextActivity)
		{
			handled = false;
		}
		else
		{
			List<Waypoint> lw;
			Iterable<Waypoint> it = null;

			String search_term = this.getSearchTerm();

			// check for possible selection of history items: replacement term = history item
			if(broadcastSearch && completeReplace)
			{
				// A replaced text that equals a phrase picks the row at the same index, as if it
				// had been tapped.
				int index = possibleEntries.indexOf(search_term);
				if(index >= 0)
				{
					// The watcher is detached so that the setText calls below do not run this
					// method again.
					if(textWatcher != null)
					{
						search_text.removeTextChangedListener(textWatcher);
					}

					// Removes the ", …" and " (country)" parts so that only the leading name
					// remains; for a phrase built as ZIP, city and country this leaves just the
					// ZIP.
					int delimPos = search_term.indexOf(BC_DELIMITER);
					if(delimPos > 0)
					{
						search_term = search_term.substring(0, delimPos);
					}
					delimPos = search_term.indexOf(" (");
					if(delimPos > 0)
					{
						search_term = search_term.substring(0, delimPos);
					}
					handleListItems(index);

					// put back the original search text term
					search_text.setText(search_term);
					// The text from before the replacement wins when one was saved, so the field
					// does not keep the chosen phrase.
					if(previousTextInput != null)
					{
						search_text.setText(previousTextInput);
						previousTextInput = null;
					}
					completeReplace = false;
					return false;
				}
			}

			Log.i("SearchAddressActivity", "searchResults " + search_term);
			showHint(search_term.length() == 0);
			// An empty term shows center and history rows instead of querying, except in crossroad
			// mode, where the empty term falls through and lists all crossroads.
			if(search_term.isEmpty() && !(search_level == SL_HOUSENR_CROSSROAD && searchMode == SearchAddressEnum.CROSSROADS))
			{
				possibleEntries.clear();

				adapter.Clear();
				addCenterItemsToList();
				addHistoryItemsToList();
				adapter.notifyUI();

				// Until the keyboard receiver has reported once, the broadcast is posted on the
				// main looper one second later; after that it is only sent while the keyboard is
				// reported visible.
				if(!keyboardReceiverActive)
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							sendBroadcastSearch();
						}
					}, 1000);
				}
				else if(keyboardVisible)
				{
					sendBroadcastSearch();
				}
			}
			else
			{
				// Both phrase lists and next characters are rebuilt from scratch for each search.
				possibleEntries.clear();
				nextCharacters = null;
				lw = new ArrayList<Waypoint>();
				// One counter caps the rows added across all queries of a level: the check
				// "count-- < 0" lets rows through while count is 100 down to 0, so at most 101
				// results are added. At level 1 the postcode and city queries share it, so if
				// postcodes reach the cap, the city loop stops on its first check.
				int count = 100;
				// At level 1 a non-empty term puts the "search in all results" row first, at
				// position 0.
				if(!search_term.isEmpty() && search_level < SL_STREET)
				{
					lw.add(wptAllSearch);
					possibleEntries.add(wptAllSearch.getCity());
				}
				switch(search_level)
				{
				case SL_CITY_ZIP:
					// The level-1 term is remembered so it can be forwarded to the street level.
					level1SearchTerm = search_term;

					String iso3 = GeocoderHelper.getSelectedCountry();
					// An invalid stored country is reset to empty (all countries) before it is
					// used for the query.
					if(!CountryData.checkValidISO3(iso3))
					{
						iso3 = "";
						GeocoderHelper.setSelectedCountry("");
					}
					it = geocoderResult(Geocoder.listPostCodes(search_term, iso3));
					if(it != null)
					{
						for(final Waypoint wpt : it)
						{
							if(count-- < 0)
							{
								break;
							}
							lw.add(wpt);
							if(broadcastSearch)
							{
								// A district that is empty or contains "~" is left out of the
								// phrase, which then reads ZIP, city and country.
								if(wpt.getDistrict().contains("~") || wpt.getDistrict().length() == 0)
								{
									possibleEntries.add(wpt.getZIP() + BC_DELIMITER + wpt.getCity() + " (" + wpt.getCountry() + ")");
								}
								else
								{
									possibleEntries.add(wpt.getZIP() + BC_DELIMITER + wpt.getCity() + BC_DELIMITER + wpt.getDistrict() + " (" + wpt.getCountry() + ")");
								}
							}
						}
						// Recorded after the postcode loop, so it counts the "all" row plus the
						// postcode rows; with 3 postcodes the value is 4, and taps on positions 0
						// to 3 count as postcode selections.
						postcodeResultCount = lw.size();
					}
					// Next possible characters are read right after each query and concatenated,
					// postcodes first and then cities.
					nextCharacters = Geocoder.getNextPossibleChars();
					it = geocoderResult(Geocoder.listCities(search_term, GeocoderHelper.getSelectedCountry()));
					if(it != null)
					{
						for(final Waypoint wpt : it)
						{
							if(count-- < 0)
							{
								break;
							}
							lw.add(wpt);
							if(broadcastSearch)
							{
								if(wpt.getDistrict().contains("~") || wpt.getDistrict().length() == 0)
								{
									possibleEntries.add(wpt.getCity() + " (" + wpt.getCountry() + ")");
								}
								else
								{
									possibleEntries.add(wpt.getCity() + BC_DELIMITER + wpt.getDistrict() + " (" + wpt.getCountry() + ")");
								}
							}
						}
					}
					nextCharacters += Geocoder.getNextPossibleChars();

					// The combined list is wrapped so that the adapter receives a single iterator
					// over all rows.
					it = new SearchLevel1Iterable(lw);
					break;
				case SL_STREET:
					// Tells the external input to wait while the street query runs.
					sendBroadcastPleaseWait();

					if(postcodeSearch)
					{
						String iso3a = GeocoderHelper.getSelectedCountry();
						if(!CountryData.checkValidISO3(iso3a))
						{
							iso3a = "";
							GeocoderHelper.setSelectedCountry("");
						}
						it = geocoderResult(Geocoder.listPostCodes(level1SearchTerm, iso3a));
						if(it != null && it.iterator() != null)
						{
							Iterator<Waypoint> iter = it.iterator();
							while(iter.hasNext())
							{
								if(count-- < 0)
								{
									break;
								}
								else
								{
									iter.next();
								}
							}
						}
					}

					// The counter is reset so that the street list gets its own cap of 101 rows.
					count = 100;
					// Streets are searched within the city picked at level 1; after an "all
					// results" pick, index -1 is passed instead of that city's index.
					int index = address_selected.getIterationIndex();
					if(address_selected.getUserAttribute(ALL_ITEM).length() > 0)
					{
						index = -1;
					}
					it = geocoderResult(Geocoder.listStreets(index, search_term));
					if(it != null)
					{
						for(final Waypoint wpt : it)
						{
							if(count-- < 0)
							{
								break;
							}
							lw.add(wpt);
							if(broadcastSearch)
							{
								if(wpt.getDistrict().isEmpty())
								{
									possibleEntries.add(wpt.getStreet() + BC_DELIMITER + "\n" + wpt.getCity());
								}
								else
								{
									possibleEntries.add(wpt.getStreet() + BC_DELIMITER + "\n" + wpt.getCity() + "\n" + "(" + wpt.getDistrict() + ")");
								}
							}
						}
					}

					it = new SearchLevel1Iterable(lw);
					break;
				// At level 3 crossroads or house numbers are queried within the picked street,
				// again with -1 after an "all results" pick; when online geocoding is usable,
				// house numbers are not queried offline.
				case SL_HOUSENR_CROSSROAD:
					if(searchMode == SearchAddressEnum.CROSSROADS)
					{
						index = address_selected.getIterationIndex();
						if(address_selected.getUserAttribute(ALL_ITEM).length() > 0)
						{
							index = -1;
						}
						it = geocoderResult(Geocoder.listCrossRoads(index, search_term));
					}
					else
					{
						if(!doUseOnlineGeocoder(address_selected))
						{
							index = address_selected.getIterationIndex();
							if(address_selected.getUserAttribute(ALL_ITEM).length() > 0)
							{
								index = -1;
							}
							it = geocoderResult(Geocoder.listHouseNumbers(index, search_term));
						}
					}
					if(it != null)
					{
						for(final Waypoint wpt : it)
						{
							if(count-- < 0)
							{
								break;
							}
							lw.add(wpt);
							if(broadcastSearch)
							{
								if(searchMode == SearchAddressEnum.CROSSROADS)
								{
									possibleEntries.add(wpt.getStreet());
								}
								else
								{
									possibleEntries.add(wpt.getHouseNo());
								}
							}
						}
					}
					// With online geocoding usable, the picked address itself is added as a row
					// labelled with the start-calculation text, so that any house number can be
					// sent to the online query.
					if(doUseOnlineGeocoder(address_selected))
					{
						address_selected.setHouseNo(getString(R.string.map_calc_start).toUpperCase());
						lw.add(address_selected);
					}
					it = new SearchLevel1Iterable(lw);
					break;
				default:
					break;
				}
				// The adapter is cleared before the new rows are set; addCenterItemsToList clears
				// it again.
				adapter.Clear();

				if(broadcastSearch)
				{
					sendBroadcastSearch();
				}

				// With a non-empty term and lastSearchHasItems set, only the query rows are shown;
				// otherwise center rows come first, and with an empty term history rows follow.
				if(!search_term.isEmpty() && lastSearchHasItems)
				{
					// nothing to do (only adapter.Clear()
				}
				else
				{
					addCenterItemsToList();

					if(search_term.isEmpty())
					{
						addHistoryItemsToList();
					}
				}

				// The new iterator is handed to the adapter after any center or history rows were
				// added.
				adapter.setNewIterator(it);
				adapter.notifyDataSetChanged();
			}
		}
		return handled;
	}

	/**
	 * The receiver may already have been removed in onPause or handleGeocodingResult; errors from
	 * unregistering are ignored, and the field is nulled so that the next resume registers it
	 * again.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if(broadcastReceiver != null)
		{
			try
			{
				unregisterReceiver(broadcastReceiver);
			}
			catch(Exception e)
			{
			}
			broadcastReceiver = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if(broadcastReceiver != null)
		{
			try
			{
				unregisterReceiver(broadcastReceiver);
			}
			catch(Exception e)
			{
			}
			broadcastReceiver = null;
		}
	}

	/**
	 * Removes the speech listener added in onResume, so results no longer arrive while the screen
	 * is not visible.
	 */
	@Override
	protected void onStop()
	{
		Statistics.Instance().onStop();
		MapTripSpeechRecognizer.Instance().removeListener(this);
		super.onStop();
	}

	/**
	 * Starts an online geocode of the picked address with the given house number and returns true
	 * if it started. It only applies at level 3 in house-number mode with online geocoding usable;
	 * otherwise it returns false and the caller geocodes offline.
	 */
	boolean geocodeWithPreciseOnlineGeocoder(final String housenumber)
	{
		boolean started = true;
		// Any earlier query is aborted first, so only one online query runs at a time.
		abortRunningOnlineGeocoder();
		if(doUseOnlineGeocoder(address_selected) && search_level == SL_HOUSENR_CROSSROAD && searchMode != SearchAddressEnum.CROSSROADS)
		{
			// Blocks further searches while the query runs; the failure path clears this again.
			waitForNextActivity = true;
			Log.i("Geocoder", search_level + " use online geocoder");
			// wpt is the same object as address_selected, so the house number is also written into
			// the selected address.
			final Waypoint wpt = address_selected;
			if(search_level == SL_HOUSENR_CROSSROAD)
			{
				wpt.setHouseNo(housenumber);
			}

			OnlineGeocodingFinishedListener menuStarter = new OnlineGeocodingFinishedListener()
			{
				@Override
				public void onGeocodingFinished(List<Waypoint> waypoint)
				{
					final Waypoint gcoWaypoint; // OfflineGeocoding or OnlineGeocoding
					// The first online result is used with its country cleared; with no online
					// result the address is geocoded offline through GeocoderHelper.
					if(waypoint != null && !waypoint.isEmpty())
					{
						gcoWaypoint = waypoint.get(0);
						gcoWaypoint.setCountry("");
						Log.i("Geocoder", "online result " + waypoint.toString());
					}
					else // fallback, do OfflineGeocoding
					{
						gcoWaypoint = GeocoderHelper.listAndGeocodeSingleAddress(wpt);
					}

					// The callback may not run on the UI thread, so the toast and the flag reset
					// are posted to it.
					if(gcoWaypoint == null)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								waitForNextActivity = false;
								Toast.makeText(SearchAddressActivityAlpine.this, getString(R.string.error_geocoding), Toast.LENGTH_LONG).show();
							}
						});
					}
					else
					{
						handleGeocodingResult(gcoWaypoint, true);
					}
				}
			};

			onlineGeocoder = new OnlineGeocoder(wpt, menuStarter, this);
			onlineGeocoder.doQuery();
		}
		else
		{
			started = false;
		}
		return started;
	}

	/**
	 * Safe to call with no query started; the field keeps the last geocoder after it finishes.
	 */
	private void abortRunningOnlineGeocoder()
	{
		if(onlineGeocoder != null)
		{
			onlineGeocoder.abort();
		}
	}

	/**
	 * Rebuilds the list with only the center rows for the level. At level 2 the city-center row is
	 * shown only in CITY mode and not for postcode searches; at level 3 in house-number mode the
	 * street-center row is added, followed by the crossroad switch when the map provider supports
	 * crossroads.
	 */
	private void addCenterItemsToList()
	{
		adapter.Clear();
		possibleEntries.clear();
		if(hasCenterItem())
		{
			switch(search_level)
			{
			case SL_STREET:
				if(searchMode == SearchAddressEnum.CITY && !postcodeSearch)
				{
					adapter.addItem(wptCityCenter);
					possibleEntries.add(wptCityCenter.getStreet());
				}
				break;
			case SL_HOUSENR_CROSSROAD:
				if(searchMode != SearchAddressEnum.CROSSROADS)
				{
					adapter.addItem(wptStreetCenter);
					possibleEntries.add(wptStreetCenter.getHouseNo());

					if(isCrossroadSearchAvailable())
					{
						adapter.addItem(wptCrossroadSearch);
						possibleEntries.add(wptCrossroadSearch.getHouseNo());
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Appends history rows for the current level: cities filtered by the selected country at level
	 * 1, streets of the picked city at level 2, and house numbers of the picked street at level 3
	 * in house-number mode. Entries flagged NO_HISTORY are skipped.
	 */
	private void addHistoryItemsToList()
	{
		// abfrage hist list
		List<Waypoint> list = new ArrayList<Waypoint>();

		if(search_level == SL_CITY_ZIP)
		{
			list = getLastHistoryCities(GeocoderHelper.getSelectedCountry());
		}
		else if(search_level == SL_STREET)
		{
			if(address_selected != null)
			{
				list = getLastHistoryStreets(address_selected.getCountry(), address_selected.getCity(), address_selected.getZIP());
			}
		}
		else if(search_level == SL_HOUSENR_CROSSROAD && searchMode != SearchAddressEnum.CROSSROADS)
		{
			if(address_selected != null)
			{
				list = getLastHistoryHousenumbers(address_selected.getCountry(), address_selected.getCity(), address_selected.getStreet());
			}
		}
		// fill adapter list
		for(Waypoint wpt : list)
		{
			if(!UserAttributeHelper.getBoolean(wpt, "NO_HISTORY"))
			{
				adapter.addItem(wpt);

				if(broadcastSearch)
				{
					switch(search_level)
					{
					case SL_CITY_ZIP:
						String item = wpt.getCity();
						// In broadcast mode a real district, non-empty and without "~", is used as
						// the phrase in place of the city, matching getLastHistoryCities.
						if(broadcastSearch && !wpt.getDistrict().isEmpty() && !wpt.getDistrict().contains("~"))
						{
							item = wpt.getDistrict();
						}
						possibleEntries.add(item);
						break;
					case SL_STREET:
						possibleEntries.add(wpt.getStreet());
						break;
					case SL_HOUSENR_CROSSROAD:
						break;
					}
				}
			}
		}
		// hide hint icons if the history list is not empty
		if(list.size() > 0)
		{
			// Any history entry hides the hint icons, even when NO_HISTORY filtered all of them
			// out.
			showHint(false);
		}
	}

	/**
	 * Builds the country chooser: "*" (all countries) first, then every available country in the
	 * order of CountryData's sorted names. It returns null when the geocoder lists no countries.
	 */
	private Dialog createCountryDialog()
	{
		Iterable<Waypoint> it = Geocoder.listAvailableCountries();
		if(it == null)
		{
			return null;
		}

		List<String> apiList = new ArrayList<String>();
		for(final Waypoint wpt : it)
		{
			apiList.add(wpt.getCountry());
		}

		IconContextMenu menu = new IconContextMenu(this, R.layout.cm_list_item_view, 0);

		menu.addItem(getResources(), CountryData.getCountryNameISO3("*"), CountryData.getCountryFlagRes("*", true), CountryData.getCountryId("*"));

		Map<String, String> mapSorted = CountryData.getSortedCountryNames(); // iso, country
		for(Map.Entry<String, String> entry : mapSorted.entrySet())
		{
			String countryCode = entry.getKey();
			// Only countries that the geocoder reports and that have a display name are listed;
			// missing names are logged.
			if(apiList.contains(entry.getKey()))
			{
				if(CountryData.getCountryNameISO3(countryCode) != null)
				{
					menu.addItem(getResources(), CountryData.getCountryNameISO3(countryCode), CountryData.getCountryFlagRes(countryCode, true), CountryData.getCountryId(countryCode));
				}
				else
				{
					Log.e("Country", "Missing country name for: " + countryCode);
				}
			}
		}

		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener()
		{
			@Override
			public void onClick(final int menuId)
			{
				// A negative id clears the selection; "*" is also stored as an empty string, so
				// both mean all countries.
				if(menuId < 0)
				{
					GeocoderHelper.setSelectedCountry(""); // clear country
				}
				else
				{
					String country = CountryData.getISO3ById(menuId);
					if(country.equals("*"))
					{
						country = "";
					}
					GeocoderHelper.setSelectedCountry(country);
				}

				// Runs the search again for the new country and rebuilds the menu so the flag icon
				// updates.
				searchResults();
				invalidateOptionsMenu();
			}

			@Override
			public void onCancel()
			{
			}
		});

		return menu.createMenu((String)getResources().getText(R.string.address_select_country));
	}

	/**
	 * Returns true when online geocoding is allowed, enabled and an internet connection is
	 * available, unless the selected address has a non-empty country different from
	 * Locale.GERMANY's ISO3 code "DEU", compared case-insensitively.
	 */
	private boolean doUseOnlineGeocoder(Waypoint addressToGeocode)
	{
		boolean useOnline = false;

		if(	AppSettingsManager.Instance().isOnlineGeocodingAllowed() && 
			AppSettingsManager.Instance().isOnlineGeocodingEnabled() && 
			SystemManager.Instance().isInternetConnectionAvailable()) 
		{
			if(address_selected != null)
			{
				final Locale germany = Locale.GERMANY;
				if(!address_selected.getCountry().isEmpty() && !address_selected.getCountry().toLowerCase().equals(germany.getISO3Country().toLowerCase()))
				{
					return useOnline;
				}
			}
			useOnline = true;
		}

		return useOnline;
	}

	/**
	 * Handles the editor's Done action. It does nothing with an empty list; in broadcast mode it
	 * picks the first row whose level-specific text equals the typed text, and otherwise, or when
	 * nothing matches, the first row.
	 */
	private void executeDoneButton()
	{
		if(!adapter.isEmpty())
		{
			if(broadcastSearch)
			{
				// Only the text before the first ", " is compared, so a phrase such as "A, B" is
				// matched as "A".
				String searchtext = search_text.getText().toString();
				if(searchtext.contains(BC_DELIMITER))
				{
					int pos = searchtext.indexOf(BC_DELIMITER);
					searchtext = searchtext.substring(0, pos);
				}
				// The row text is built per level: the ZIP for postcode searches, city plus
				// district when the district has no "~", the street, or the crossroad or house
				// number at level 3.
				for(int i = 0; i < adapter.getCount(); i++)
				{
					Waypoint wpt = adapter.getItem(i);
					String itemText = "";
					switch(search_level)
					{
					case SL_CITY_ZIP:
						if(postcodeSearch)
						{
							itemText = wpt.getZIP();
						}
						else
						{
							itemText = wpt.getCity();
							if(!wpt.getDistrict().contains("~"))
							{
								itemText += BC_DELIMITER + wpt.getDistrict();
							}
						}
						break;
					case SL_STREET:
						itemText = wpt.getStreet();
						break;
					case SL_HOUSENR_CROSSROAD:
						if(searchMode == SearchAddressEnum.CROSSROADS)
						{
							itemText = wpt.getStreet();
						}
						else
						{
							itemText = wpt.getHouseNo();
						}
						break;
					}
					if(itemText.equals(searchtext))
					{
						handleListItems(i);
						return;
					}
				}
			}

			handleListItems(0);
		}
	}

	/**
	 * Collects up to 15 distinct city names from history that match the country filter. A filter
	 * that is empty, an equal country, or an entry without a country all pass. Each result is a
	 * new waypoint holding only the city (plus the district in broadcast mode), the HISTORY_ITEM
	 * marker and the entry's ZIP in UA_ZIP_CODE; these have no iteration index, so handleListItems
	 * looks them up again.
	 */
	private List<Waypoint> getLastHistoryCities(final String country)
	{
		List<String> list = new ArrayList<String>();
		List<Waypoint> resultWptList = new ArrayList<Waypoint>();

		Iterable<Waypoint> historyIt = History.getHistoryIterator();

		if(historyIt != null)
		{
			for(final Waypoint wpt : historyIt)
			{
				// In broadcast mode a real district is the de-duplication key, so two districts of
				// one city count as separate entries.
				String item = wpt.getCity();
				if(broadcastSearch && !wpt.getDistrict().isEmpty() && !wpt.getDistrict().contains("~"))
				{
					item = wpt.getDistrict();
				}

				String getntry = wpt.getCountry();
				if(!item.isEmpty() && !list.contains(item) && (country.isEmpty() || (wpt.getCountry().compareTo(country) == 0) || wpt.getCountry().isEmpty()))
				{
					list.add(item);

					Waypoint tmp = new Waypoint();
					tmp.setCity(wpt.getCity());
					if(broadcastSearch)
					{
						tmp.setDistrict(wpt.getDistrict());
					}
					tmp.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
					tmp.setUserAttribute(UA_ZIP_CODE, wpt.getZIP());
					resultWptList.add(tmp);
				}
				// The cap counts distinct names, so duplicates and entries that were filtered out
				// do not use it up.
				if(list.size() == MAX_HISTORY_ENTRIES)
				{
					break;
				}
			}
		}

		return resultWptList;
	}

	/**
	 * Returns up to 15 distinct house numbers from history entries whose city and street exactly
	 * match, sorted as strings, so that "9", "10" and "2" come out as "10", "2" and "9". Each
	 * becomes a new waypoint marked HISTORY_ITEM; with a null city or street, or no history, the
	 * list is empty.
	 */
	private List<Waypoint> getLastHistoryHousenumbers(String curCountry, String curCity, String curStreet)
	{
		List<String> list = new ArrayList<String>();
		List<Waypoint> wptList;

		Iterable<Waypoint> it = History.getHistoryIterator();
		if((curCity != null) && (curStreet != null) && (it != null))
		{
			for(Waypoint wpt : it)
			{
				String city = wpt.getCity();

				if(!city.equals(curCity))
				{
					continue; // next entry
				}

				String street = wpt.getStreet();
				if(!street.equals(curStreet))
				{
					continue; // next entry
				}

				String housenumber = wpt.getHouseNo();
				if(housenumber.length() == 0)
				{
					continue; // skip entries without house number
				}

				// add only once !
				if(!list.contains(housenumber))
				{
					list.add(housenumber);
				}

				if(list.size() == MAX_HISTORY_ENTRIES)
				{
					break;
				}
			}

			Collections.sort(list);

			// fill waypoint list (iterator)
			wptList = new ArrayList<Waypoint>();
			for(String number : list)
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
		else
		{
			wptList = new ArrayList<Waypoint>();
		}

		return wptList;
	}

	/**
	 * Returns up to 15 history streets in the picked city whose ZIP shares its first two
	 * characters with the picked ZIP; for a postcode search the ZIP must match fully. Entries
	 * without a street or ZIP, or a picked address without a ZIP, give no rows.
	 */
	private List<Waypoint> getLastHistoryStreets(String curCountry, String curCity, String curZip)
	{
		List<String> ids = new ArrayList<String>();
		List<Waypoint> result = new ArrayList<Waypoint>();

		Iterable<Waypoint> historyIt = History.getHistoryIterator();

		if(curCity != null && historyIt != null)
		{
			for(Waypoint historyWpt : historyIt)
			{
				String city = historyWpt.getCity();

				if(city.equals(curCity) && !historyWpt.getStreet().isEmpty())
				{
					String postCode = historyWpt.getZIP();

					if(!postCode.isEmpty() && !curZip.isEmpty())
					{
						// Example: picked ZIP "12345" and history ZIP "12999" share "12" and are
						// kept, unless this is a postcode search.
						if(postCode.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE).compareTo(curZip.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE)) == 0)
						{
							if(postcodeSearch)
							{
								if(!postCode.contentEquals(curZip))
								{
									continue;
								}
							}
							// Street plus ZIP is the de-duplication key, so the same street name
							// under two ZIPs gives two rows.
							String streetId = historyWpt.getStreet() + historyWpt.getZIP();
							if(!streetId.isEmpty())
							{
								if(!ids.contains(streetId))
								{
									ids.add(streetId);
									Waypoint tmpWpt = new Waypoint();
									tmpWpt.setCountry(curCountry);
									tmpWpt.setCity(curCity);
									tmpWpt.setZIP(historyWpt.getZIP());
									tmpWpt.setStreet(historyWpt.getStreet());
									tmpWpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
									// do not set house number
									result.add(tmpWpt);
								}

								if(ids.size() == MAX_HISTORY_ENTRIES)
								{
									break;
								}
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
	 * Builds the screen title. Without a picked address it is the prompt for the level; with one,
	 * level 2 shows the picked city and level 3 the picked street, while level 1 keeps the city
	 * prompt.
	 */
	private String getTitle(byte level)
	{
		String city = getResources().getString(R.string.address_search_by_city);

		if(address_selected == null)
		{
			switch(level)
			{
			case SL_CITY_ZIP:
				city = getResources().getString(R.string.address_search_by_city);
				break;
			case SL_STREET:
				city = getResources().getString(R.string.address_search_street);
				break;
			case SL_HOUSENR_CROSSROAD:
				if(searchMode == SearchAddressEnum.CROSSROADS)
				{
					city = getResources().getString(R.string.address_search_crossroad);
				}
				else
				{
					city = getResources().getString(R.string.address_search_house_number);
				}
				break;
			}
		}
		else
		{
			switch(level)
			{
			case SL_CITY_ZIP:
				break;
			case SL_STREET:
				city = address_selected.getCity();
				break;
			case SL_HOUSENR_CROSSROAD:
				city = address_selected.getStreet();
				break;
			}
		}

		return city;
	}

	/**
	 * Finishes a selection: it hides the keyboard, geocodes the waypoint if it has no coordinates
	 * yet, picks the target screen and starts it with a copy of the waypoint. A null waypoint or
	 * one without a position starts nothing.
	 */
	private void handleGeocodingResult(Waypoint waypoint, boolean doneClicked)
	{
		View view = search_text;
		if(getCurrentFocus() != null)
		{
			view = getCurrentFocus();
		}

		SystemManager.Instance().showKeyboard(false, view);

		if(waypoint != null && waypoint.getPosition() != null)
		{
			// Coordinates (0, 0) mean not yet geocoded, so the waypoint is resolved by its
			// iteration index: a row tap gives a crossroad or house number, while a center pick
			// (doneClicked) gives the street center, or the city center when there is no street.
			if(waypoint.getPosition().getXCoord() == 0 && waypoint.getPosition().getYCoord() == 0)
			{
				final int index = waypoint.getIterationIndex();
				if(!doneClicked)
				{
					if(searchMode == SearchAddressEnum.CROSSROADS)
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
					if(waypoint.getStreet().length() > 0)
					{
						waypoint = Geocoder.geocodeStreetCenter(index);
					}
					else
					{
						waypoint = Geocoder.geocodeCityCenter(index);
					}
				}

				// Still no coordinates means geocoding failed; the guard is cleared so the user
				// can pick again.
				if(waypoint == null || (waypoint.getPosition().getXCoord() == 0 && waypoint.getPosition().getYCoord() == 0))
				{
					waitForNextActivity = false;
					return; // geocoding Failed
				}
			}

			Intent intent = null;

			// Target order: the POI list when this search came from the POI search, then favorites
			// saving when any favorite or home/work flag is set, then the itinerary for a new
			// stopover, and otherwise the map.
			if(getIntent().hasExtra("poi_categories"))
			{
				// new search started in poi search
				intent = new Intent(SearchAddressActivityAlpine.this, PoiListActivity.class);
			}
			else if(Globals.ADD_NEW_FAVORITE || Globals.SET_HOME_ADDRESS || Globals.SET_WORK_ADDRESS || Globals.SET_EXPRESSFAV1_ADDRESS || Globals.SET_EXPRESSFAV2_ADDRESS)
			{
				intent = new Intent(this, FavoritesSaveActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			else if(Globals.ADD_NEW_STOPOVER)
			{
				intent = new Intent(this, ItineraryActivity.class);
			}
			else
			{
				intent = new Intent(SearchAddressActivityAlpine.this, MaptripApplication.getMapActivity());
			}

			// The receiver is removed before leaving, so keyboard broadcasts no longer reach this
			// screen.
			if(broadcastReceiver != null)
			{
				try
				{
					unregisterReceiver(broadcastReceiver);
				}
				catch(Exception e)
				{
				}
				broadcastReceiver = null;
			}

			if(intent != null)
			{
				// The POI extras are always forwarded, using default values when absent; the
				// target receives a copy of the waypoint under "waypoint", and the waypoint itself
				// as the POI starting point.
				intent.putExtra("poi_categories", (PoiCategory)getIntent().getParcelableExtra("poi_categories"));
				intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
				intent.putExtra("poi_starting_point", waypoint);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear activity stack
				if(waypoint != null)
				{
					// send a copy to the next activity
					Waypoint wptCopy = new Waypoint(waypoint);
					intent.putExtra("waypoint", wptCopy);
				}

				if(broadcastSearch)
				{
					initAudiDemonstratorInputs();
				}

				startActivity(intent);
			}
		}
	}

	/**
	 * Acts on the row at pos: a center pick, the crossroad switch, a history entry (looked up
	 * again in the geocoder), or a regular result. Levels 1 and 2 open the next level; level 3
	 * geocodes and leaves the search.
	 */
	private void handleListItems(int pos)
	{
		String search_term = getSearchTerm();
		boolean allItem = false;
		// In broadcast mode a text equal to one of the special row labels counts as empty; the
		// "all results" label is also remembered so it is not taken as a center pick.
		if(broadcastSearch)
		{
			allItem = search_term.equals(wptAllSearch.getStreet());
			if(search_term.equals(wptCityCenter.getStreet()) || search_term.equals(wptStreetCenter.getHouseNo()) || search_term.equals(wptCrossroadSearch.getHouseNo()) || search_term.equals(wptAllSearch.getCity()) || search_term.equals(wptAllSearch.getStreet()))
			{
				search_term = "";
			}
		}

		// Row 0 of an empty-term list at levels 2 and 3 in house-number mode is the center row, so
		// the picked address itself is geocoded to its center.
		if(search_term.isEmpty() && pos == 0 && hasCenterItem() && !allItem)
		{
			// center button - use center of position1
			waitForNextActivity = true;
			handleGeocodingResult(new Waypoint(address_selected), true);
		}
		else
		{
			// An empty-term list holds no postcode rows, so the count is reset before the position
			// check below.
			if(search_term.isEmpty())
			{
				postcodeResultCount = 0;
			}

			if(pos < postcodeResultCount)
			{
				postcodeSearch = true;
			}
			else
			{
				postcodeSearch = false;
			}

			Waypoint listItemWpt = adapter.getItem(pos);

			if(listItemWpt != null)
			{
				// special cases?
				if(listItemWpt.getUserAttribute(CROSSROAD_ITEM).length() > 0)
				{
					// The crossroad row toggles between house-number and crossroad mode, resets
					// hint and keyboard type, and clears the text so the list is rebuilt for the
					// new mode.
					if(searchMode == SearchAddressEnum.CITY)
					{
						searchMode = SearchAddressEnum.CROSSROADS;
						search_text.setHint(R.string.address_search_by_crossroad);
						search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						search_text.setText("");
					}
					else if(searchMode == SearchAddressEnum.CROSSROADS)
					{
						search_text.setHint(R.string.address_search_house_number);
						searchMode = SearchAddressEnum.CITY;
						if(broadcastSearch)
						{
							search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						}
						else
						{
							search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
						search_text.setText(""); // to clear list
					}
					else
					{
						search_text.setText(""); // to clear text
					}
					// searchResults may have detached the watcher during a phrase selection, so in
					// broadcast mode it is attached again.
					if(broadcastSearch)
					{
						if(textWatcher != null)
						{
							// renew textwatcher
							search_text.removeTextChangedListener(textWatcher);
							search_text.addTextChangedListener(textWatcher);
						}
					}
					logStatistics();
					searchResults();
				}
				else
				{
					// History rows have no iteration index, so a fresh geocoder entry is looked up
					// and replaces the row before going on.
					if(listItemWpt.getUserAttribute(HISTORY_ITEM).length() > 0)
					{
						Iterable<Waypoint> it = null;
						boolean result = false;
						// At level 1 the cities are listed again by name, or by district in
						// broadcast mode. Broadcast mode takes the entry whose city and district
						// both match; otherwise it takes the first entry with the same
						// two-character ZIP prefix as the stored UA_ZIP_CODE and copies that
						// attribute onto it.
						if(search_level == SL_CITY_ZIP)
						{
							String searchItem = listItemWpt.getCity();
							if(broadcastSearch && !listItemWpt.getDistrict().isEmpty() && !listItemWpt.getDistrict().contains("~"))
							{
								searchItem = listItemWpt.getDistrict();
							}
							it = geocoderResult(Geocoder.listCities(searchItem, listItemWpt.getCountry()));

							if(it != null)
							{
								for(final Waypoint wpt : it)
								{
									try
									{
										if(broadcastSearch)
										{
											// choose up-to-date entry by city and district
											Log.v("SearchAddress", "history city wpt " + wpt.getCity() + " city " + wpt.getDistrict());
											Log.v("SearchAddress", "history city listItemWpt " + listItemWpt.getCity() + " city " + listItemWpt.getDistrict());
											if(!wpt.getCity().equals(listItemWpt.getCity()) || ((wpt.getDistrict().equals(listItemWpt.getDistrict())) == false))
											{
												continue;
											}
											listItemWpt = wpt;
											it = null;
											Log.i("SearchAddress", "history selected city " + listItemWpt.getCity() + " city " + listItemWpt.getDistrict() + " " + listItemWpt.getIterationIndex());
											result = true;
											break;
										}
										else
										{
											// choose uptodate entry by ZIP
											Log.d("SearchAddress", "history city wpt " + wpt.getZIP() + " listItem " + listItemWpt.getUserAttribute(UA_ZIP_CODE));
											// Any exception from this comparison is caught below
											// and the loop moves on to the next entry.
											if(wpt.getZIP().substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE).compareTo(listItemWpt.getUserAttribute(UA_ZIP_CODE).substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE)) == 0)
											{
												wpt.setUserAttribute(UA_ZIP_CODE, listItemWpt.getUserAttribute(UA_ZIP_CODE));
												listItemWpt = wpt;
												it = null;
												Log.i("SearchAddress", "history city " + listItemWpt.getCity() + " " + listItemWpt.getIterationIndex());
												result = true;
												break;
											}
										}
									}
									catch(Exception exc)
									{
										exc.printStackTrace();
									}
								}
								// When no entry matched, the query is run again and its first
								// result is taken by the generic selection below.
								if(it != null)
								{
									it = geocoderResult(Geocoder.listCities(searchItem, listItemWpt.getCountry()));
								}
							}
						}
						else if(search_level == SL_STREET)
						{
							// At level 2 the streets of the picked city are searched by the stored
							// name, looking for the entry whose ZIP equals the stored ZIP.
							it = geocoderResult(Geocoder.listStreets(address_selected.getIterationIndex(), listItemWpt.getStreet()));
							if(it != null)
							{
								Iterator<Waypoint> iterator = it.iterator();
								while(iterator.hasNext())
								{
									Waypoint tmpWpt = iterator.next();
									if(tmpWpt.getZIP().compareTo(listItemWpt.getZIP()) == 0) // only take the street iteration with the matching ZIP
									{
										listItemWpt = tmpWpt;
										it = null; // skip the generic selection below
										break;
									}
								}
							}
						}
						else if(search_level == SL_HOUSENR_CROSSROAD)
						{
							// At level 3 the first house-number result for the stored number is
							// taken.
							it = geocoderResult(Geocoder.listHouseNumbers(address_selected.getIterationIndex(), listItemWpt.getHouseNo()));
						}
						if(it != null)
						{
							if(it.iterator().hasNext())
							{
								listItemWpt = it.iterator().next();
								result = true;
								Log.i("SearchAddress", "history next city " + listItemWpt.getCity() + " " + listItemWpt.getStreet() + " " + listItemWpt.getIterationIndex());
							}
						}
						// Unless a fresh entry was confirmed through result, the text is cleared
						// and no screen is opened.
						if(result == false)
						{
							search_text.setText("");
							return;
						}
					}

					// Levels 1 and 2 open a new instance of this activity one level deeper; the
					// guard stops this instance from searching again until it resumes.
					if(search_level < SL_HOUSENR_CROSSROAD)
					{
						waitForNextActivity = true;
						if(pos < adapter.getCount())
						{
							Intent search = new Intent(this, SearchAddressActivityAlpine.class);

							if(search_level == SL_CITY_ZIP)
							{
								search.putExtra("waypoint", listItemWpt);
							}
							else if(search_level == SL_STREET)
							{
								search.putExtra("waypoint", listItemWpt);
							}

							// Level, mode, POI extras, the postcode flag and the level-1 term
							// travel with the intent; onResume reads them back in the new
							// instance.
							search.putExtra("search_level", (byte)(search_level + 1));
							if(getIntent().hasExtra("poi_categories"))
							{
								search.putExtra("poi_categories", (PoiCategory)getIntent().getParcelableExtra("poi_categories"));
							}
							search.putExtra("search_address_mode", searchMode.getValue());
							search.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
							search.putExtra("is_postcode_search", postcodeSearch);
							search.putExtra("search_level1_term", level1SearchTerm);
							startActivity(search);
						}
					}
					else // search_level == SL_HOUSENR_CROSSROAD
					{
						// geocode & switch to map activity if list item is selected
						boolean isOnlineGecoExecuted = false;
						// At level 3 the online query is tried first, with the typed text or, when
						// none was typed, the row's house number; if it does not start, the row is
						// geocoded offline.
						if(doUseOnlineGeocoder(listItemWpt))
						{
							isOnlineGecoExecuted = geocodeWithPreciseOnlineGeocoder(search_term.isEmpty() ? listItemWpt.getHouseNo() : search_term);
						}
						if(!isOnlineGecoExecuted)
						{
							handleGeocodingResult(listItemWpt, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Center rows exist at level 2, and at level 3 only in house-number mode.
	 */
	private boolean hasCenterItem()
	{
		return (searchMode != SearchAddressEnum.CROSSROADS && ((search_level == SL_STREET) || (search_level == SL_HOUSENR_CROSSROAD)));
	}

	/**
	 * Sends empty allowed keys to the external input, resetting it when a search ends or the
	 * screen resumes.
	 */
	private void initAudiDemonstratorInputs()
	{
		Intent UpdateNvcIntent = new Intent();

		UpdateNvcIntent.setAction(ACTION_IDRIVE_INPUT);
		UpdateNvcIntent.putExtra("keys", "");

		sendBroadcast(UpdateNvcIntent);
	}

	/**
	 * Crossroad search is offered unless the map provider attribute equals "osm" or
	 * "openstreetmap", ignoring case.
	 */
	private boolean isCrossroadSearchAvailable()
	{
		String provider = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER);
		return !provider.toLowerCase().equals("osm") && !provider.toLowerCase().equals("openstreetmap");
	}

	/**
	 * Records one activity label per level, for example "Address_Street"; level 3 is "Housenumber"
	 * in CITY mode and "Crossroad" in any other mode.
	 */
	private void logStatistics()
	{
		String logInfo = "";
		switch(search_level)
		{
		case SL_CITY_ZIP:
			logInfo = "City-PostCode";
			break;
		case SL_STREET:
			logInfo = "Street";
			break;
		case SL_HOUSENR_CROSSROAD:
			logInfo = (searchMode == SearchAddressEnum.CITY) ? "Housenumber" : "Crossroad";
			break;
		}

		Statistics.Instance().trackActivity("Address_" + logInfo);
	}

	/**
	 * Sends the next possible characters, or none for an empty text, with the please-wait phrase
	 * as the only phrase.
	 */
	private void sendBroadcastPleaseWait()
	{
		Intent UpdateNvcIntent = new Intent();
		UpdateNvcIntent.setAction(ACTION_IDRIVE_INPUT);
		String nextKeys = Geocoder.getNextPossibleChars().toLowerCase();
		if(getSearchTerm().isEmpty())
		{
			nextKeys = "";
		}
		UpdateNvcIntent.putExtra("keys", nextKeys);

		UpdateNvcIntent.putExtra("phrases", getString(R.string.please_wait));

		sendBroadcast(UpdateNvcIntent);
	}

	/**
	 * Sends the allowed keys and the current phrases. nextCharacters from level 1 wins over the
	 * geocoder's current value, and empty text sends no geocoder keys.
	 */
	private void sendBroadcastSearch()
	{
		Intent UpdateNvcIntent = new Intent();
		UpdateNvcIntent.setAction(ACTION_IDRIVE_INPUT);
		String nextKeys = Geocoder.getNextPossibleChars().toLowerCase();
		if(getSearchTerm().isEmpty())
		{
			nextKeys = "";
		}
		UpdateNvcIntent.putExtra("keys", nextCharacters != null ? nextCharacters.toLowerCase() : nextKeys);

		Log.i("SearchAddress", "sendBroadcastSearch entries: " + possibleEntries.size() + " nextKeys " + nextKeys);

		String phrases = "";
		for(String entry : possibleEntries)
		{
			phrases += entry + ";";
		}
		// Phrases are joined with ";" and the trailing separator is removed; ["A", "B"] becomes
		// "A;B".
		if(phrases.length() > 0)
		{
			phrases = phrases.substring(0, phrases.length() - 1);
		}
		UpdateNvcIntent.putExtra("phrases", phrases);

		sendBroadcast(UpdateNvcIntent);
	}

	/**
	 * Shows or hides the level hint icons when the resource set enables them; landscape
	 * orientations skip it. The view work is posted to the UI thread.
	 */
	private void showHint(final boolean show)
	{
		if(ResourceManager.Instance().showAddressHintSymbols())
		{
			Orientation orientation = SystemManager.Instance().getOrientation();
			switch(orientation)
			{
			case LANDSCAPE_LEFT:
			case LANDSCAPE_RIGHT:
				break;
			default:
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						View hint = findViewById(R.id.address_hint);
						if(hint != null)
						{
							hint.setVisibility(show ? View.VISIBLE : View.GONE);

							ImageView ivCity, ivStreet, ivNumber;
							TextView tvCity, tvStreet, tvNumber;
							ivCity = (ImageView)findViewById(R.id.address_hint_city_icon);
							ivStreet = (ImageView)findViewById(R.id.address_hint_street_icon);
							ivNumber = (ImageView)findViewById(R.id.address_hint_number_icon);
							tvCity = (TextView)findViewById(R.id.address_hint_city_text);
							tvStreet = (TextView)findViewById(R.id.address_hint_street_text);
							tvNumber = (TextView)findViewById(R.id.address_hint_number_text);

							// The active step is purple and completed steps show the ok icon; at
							// level 3 the third step is labelled crossroad or number according to
							// the mode.
							switch(search_level)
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
								if(searchMode == SearchAddressEnum.CROSSROADS)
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
	 * Receives keyboard visibility reports from the external input. It records them in the static
	 * fields and, when the keyboard becomes visible, sends the current keys and phrases.
	 */
	public class KeyboardBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			de.velravik.util.Log.i("KeyboardBroadcastReceiver", "context " + context + " intent " + intent);
			if(intent.getAction().equals("com.synctec.softkeyboard"))
			{
				keyboardReceiverActive = true;
				boolean visible = intent.getBooleanExtra("visible", false);
				de.velravik.util.Log.i("KeyboardBroadcastReceiver", "context " + context + " intent " + intent);
				keyboardVisible = visible;
				if(keyboardVisible)
				{
					SearchAddressActivityAlpine.this.sendBroadcastSearch();
				}
			}
		}
	}

	/**
	 * Wraps a prepared row list for the adapter. iterator() returns the same iterator on every
	 * call, so the rows can be walked only once through one instance.
	 */
	private class SearchLevel1Iterable implements Iterable<Waypoint>
	{
		SearchLevel1Iterator iterator;

		SearchLevel1Iterable(final List<Waypoint> waypoints)
		{
			iterator = new SearchLevel1Iterator(waypoints);
		}

		@Override
		public Iterator<Waypoint> iterator()
		{
			return iterator;
		}
	}

	/**
	 * Forwards to the list's iterator; remove() does nothing, so the list cannot be changed
	 * through it.
	 */
	private class SearchLevel1Iterator implements Iterator<Waypoint>
	{
		Iterator<Waypoint> iterator;

		public SearchLevel1Iterator(final List<Waypoint> waypoints)
		{
			iterator = waypoints.iterator();
		}

		@Override
		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		@Override
		public Waypoint next()
		{
			return iterator.next();
		}

		@Override
		public void remove()
		{
		}
	}

	/**
	 * Blocks until the geocoder task finishes and returns its result, which callers check for
	 * null.
	 */
	private static Iterable<Waypoint> geocoderResult(Task<Iterable<Waypoint>> task) {
		task.join();
		return task.getResult();
	}
}
