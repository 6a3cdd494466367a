/*
 * Drives a three-step structured address entry: city or postcode, then street, then house number.
 * Each step is a new instance of this same activity, which receives the previous choice as its
 * "waypoint" extra and a raised "search_level". Typed text becomes a partial Waypoint query. It
 * goes either to the Geocoder task API, whose result arrives in taskFinished, or to an online
 * geocoder with its own callback, and both paths refill the shared list adapter. With empty text
 * the list shows a center entry and recent history instead. In broadcast mode an external keyboard
 * reports its visibility, and the activity answers with "forceInput" broadcasts carrying the
 * phrases in possibleEntries; when the whole text is replaced by one of them, the row at that
 * phrase's index is selected.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.History;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.IconContextMenu;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.GeocoderType;
import de.velravik.maptrip.enums.SearchAddressEnum;
import de.velravik.onlinegeocoder.OnlineGeocoderAbstract;
import de.velravik.onlinegeocoder.OnlineGeocoderNominatim;
import de.velravik.onlinegeocoder.OnlineGeocoderPhoton;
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
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance handles exactly one level, fixed in onResume from its intent. It receives Geocoder
 * results through TaskListener and voice input through the speech recognizer listener.
 */
public class SearchAddressActivityOffboardStructuredAlpine extends AppActivity implements MapTripSpeechRecognizerListener, TaskListener {
	/**
	 * User attribute key and value that mark the synthetic center entries built in onCreate.
	 */
	private final String CENTER_ITEM = "CENTER_ITEM";

	private final int DIGITS_COUNT_FOR_ZIP_COMPARE = 2;
	private final String HISTORY_ITEM = "HISTORY_ITEM";
	/**
	 * Upper bound on distinct entries each history helper collects for one level.
	 */
	private final int MAX_HISTORY_ENTRIES = 15;
	/**
	 * Level numbers are 1 for city or postcode, 2 for street and 3 for house number.
	 * continueWithSearchResult passes level+1 to the next screen, and hasCenterItem compares
	 * against the literals 2 and 3, so these values must stay as they are.
	 */
	private final byte SL_CITY_ZIP=1;
	private final byte SL_HOUSENR=3;
	private final byte SL_STREET=2;
	/**
	 * onRecognizerResults ignores results carrying any other id.
	 */
	private final int SPEECHRECOGNIZER_ID = 644646;
	/**
	 * City history entries store the ZIP of their source waypoint under this key.
	 */
	private final String UA_ZIP_CODE = "UA_ZIP_CODE";
	/**
	 * Separates city from district, and street from city, inside keyboard phrases. searchResults
	 * cuts a matched phrase at its first occurrence, and handleListItems keeps a row's district
	 * only when the typed text contains it.
	 */
	private static final String BC_DELIMITER = ", ";

	/**
	 * Center waypoints are built once in onCreate and carry their label in the street or
	 * house-number field. handleListItems compares the typed text against that label.
	 */
	private Waypoint wptCityCenter;
	private Waypoint wptPostcodeCenter;
	private Waypoint wptStreetCenter;
	/**
	 * True only for the MAPTRIP_IDRIVE app version. It turns on the keyboard broadcast protocol,
	 * searching while typing, and phrase lists.
	 */
	private boolean broadcastSearch = false;
	/**
	 * The choice from the previous level, read from the intent. It is null at level 1, and levels
	 * 2 and 3 copy city, district, country and street from it into each query.
	 */
	private Waypoint address_selected;
	private WaypointItemAdapter adapter;
	/**
	 * Set once a selection starts the next screen. searchResults returns false while it is set,
	 * and onResume clears it.
	 */
	private boolean waitForNextActivity;
	/**
	 * Set by the text watcher when text from position 0 is replaced by more than one character.
	 * searchResults consumes it to try a phrase match.
	 */
	private boolean completeReplace = false;
	private EditText search_text;

	private GeocoderType geocoderType = GeocoderType.MAPTRIP;
	/**
	 * Latest Geocoder task, assigned by both searchResults and handleListItems. taskFinished
	 * compares against it to tell whether a geocoding error belongs to the current search.
	 */
	private Task<Iterable<Waypoint>> geocodeTask;
	private OnlineGeocoderAbstract onlineGeocoder; 
	/**
	 * In broadcast mode it is started with 1 on every text change, and its timeout runs
	 * searchResults.
	 */
	private de.velravik.util.TimeoutHandler startGeocodingHandler;
	/**
	 * Trimmed text captured just before a complete replacement. It is written back into the field
	 * after a phrase has selected a row.
	 */
	private String previousTextInput;
	private KeyboardBroadcastReceiver broadcastReceiver;
	private boolean lastSearchHasItems = true;
	/**
	 * City-level text, read from the intent and forwarded unchanged to every following level.
	 */
	private String level1SearchTerm = "";
	/**
	 * Phrases offered to the external keyboard, joined by sendBroadcastSearch. searchResults looks
	 * up the full typed text here and uses the found index as the list position. It is cleared
	 * whenever the list is rebuilt.
	 */
	private ArrayList<String> possibleEntries = new ArrayList<String>();
	private ProgressDialog progressDialog = null;
	private SearchAddressEnum searchMode;
	/**
	 * True while an online geocoder query runs. The keyboard receiver does not resend phrases
	 * while it is set.
	 */
	private boolean searchActive = false;
	/**
	 * Starts at level 1. onResume overwrites it only when the intent carries a waypoint.
	 */
	private byte search_level=SL_CITY_ZIP;
	private TextWatcher textWatcher;

	/**
	 * Static, so shared by every instance. keyboardReceiverActive is only ever set to true, on the
	 * first keyboard broadcast. After that, empty-text states resend phrases immediately, and only
	 * when keyboardVisible is true.
	 */
	private static boolean keyboardReceiverActive = false;
	private static boolean keyboardVisible = false;


	/**
	 * Listens for the keyboard's visibility action. When the keyboard becomes visible and no
	 * online query is running, it resends the current phrases.
	 */
	public class KeyboardBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			de.velravik.util.Log.i("KeyboardBroadcastReceiver", "context "+context+" intent "+intent);
			// Other actions are ignored. A missing "visible" extra counts as hidden.
			if (intent.getAction().equals("com.synctec.softkeyboard"))
			{
				keyboardReceiverActive = true;
				boolean visible = intent.getBooleanExtra("visible", false);
				de.velravik.util.Log.i("KeyboardBroadcastReceiver", "context "+context+" intent "+ intent);

				keyboardVisible = visible;

				if (visible) {
					if (searchActive == false)
					 {
						sendBroadcastSearch();
					}
				}
			}
		}	
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Without an API instance the start activity is launched and this one finishes before
		// setContentView, so none of the fields below get initialized.
		if (ApiHelper.Instance() == null) {
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
			return;
		}

		// A missing network only shows a dialog; setup continues.
		if (!SystemManager.Instance().isInternetConnectionAvailable()) {
			CommonDialogs.showNoNetworkDialog(this);
		}

		setContentView(R.layout.search_address_view);
		
    	int color = ResourceManager.Instance().getActivityBackgroundColorRes();
    	
    	// -1 means no background colour override.
    	if (color != -1)
    		getWindow().getDecorView().setBackgroundColor(getResources().getColor(color));

		broadcastSearch = MaptripApplication.getAppVersion() == AppVersion.MAPTRIP_IDRIVE;

		// Only the presence of the extra matters, not its value; otherwise the geocoder is
		// MAPTRIP.
		if (getIntent().hasExtra("geocoder_nominatim")) {
			this.geocoderType = GeocoderType.NOMINATIM;
		} else {
			this.geocoderType = GeocoderType.MAPTRIP;
		}

		// Configured once here; taskFinished dismisses it after each Geocoder task.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.progress_olgeocoding));
		progressDialog.setIndeterminate(true);
		
		setLogo(ActivityName.ADDRESS);

		this.search_text = (EditText) findViewById(R.id.search_text);
		
	   	// Adjust Margin top of the search Editbox
    	float dpTop = ResourceManager.Instance().getSearchEditMarginTop();
    	// The margin is applied only when positive. The cast requires the field's layout params to
    	// be MarginLayoutParams.
    	if (dpTop > 0)
    	{
    		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.search_text.getLayoutParams();
    		lp.topMargin = (int) dpTop;
    		this.search_text.setLayoutParams(lp);
    	}	

		if (broadcastSearch) {
			SystemManager.Instance().showKeyboard(true, this.search_text);
		}
		
		// add "City center" button 
		this.wptCityCenter = new Waypoint();
		// The label is stored in the street field. addCenterItemsToList offers that field as the
		// phrase, and handleListItems treats typed text equal to it as empty.
		this.wptCityCenter.setStreet(getResources().getString(R.string.address_city_center));
		this.wptCityCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

		// add "Postcode center" button 
		this.wptPostcodeCenter = new Waypoint();
		this.wptPostcodeCenter.setStreet(getResources().getString(R.string.address_postcode_center));
		this.wptPostcodeCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

		// add "Street center" button
		this.wptStreetCenter = new Waypoint();
		// This label is stored in the house-number field because the entry is listed at the
		// house-number level.
		this.wptStreetCenter.setHouseNo(getResources().getString(R.string.address_street_center));
		this.wptStreetCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

		// initAudiDemonstratorInputs sends a forceInput with empty keys before the receiver is
		// registered. Registration failures are swallowed, and onResume registers again if onPause
		// released the receiver.
		if (broadcastSearch) {
			initAudiDemonstratorInputs();

			if (broadcastReceiver == null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.synctec.softkeyboard");
				broadcastReceiver = new KeyboardBroadcastReceiver();
				try {
					registerReceiver(broadcastReceiver, filter);
				} catch (Exception e) {
				}
			}
		}
			
		final ListView search_address_list = (ListView) findViewById(R.id.search_address_list);
		search_address_list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v,int keyCode,KeyEvent event) {
				// Left and right keys are routed to KeyHandling for list navigation.
				return KeyHandling.handleLeftRightListNavigation(event, search_address_list, false);
			}
		});

		// Starts empty. It is filled by searchResults, taskFinished, the online callbacks and the
		// center and history helpers.
		adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(),R.layout.waypoint_search_item_view);

		adapter.setBackgroundId(3);
		adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener() {
			@Override
			public String formatText(Waypoint wpt) {
				if(wpt == null)
					return "";
				// Row text follows the current level: a city string at level 1, a street string at
				// level 2 and the bare house number at level 3. Any other level gives an empty
				// row.
				switch (search_level) {
				case SL_CITY_ZIP:
					return WaypointHelper.getCityAddressString(wpt);
				case SL_STREET:
					return WaypointHelper.getStreetAddressString(wpt);
				case SL_HOUSENR:
					return wpt.getHouseNo();
				default:
					break;
				}
				return "";
			}

			@Override
			public Drawable setIcon(Waypoint wpt) {
				return null;
			}

			@Override
			public String formatTitle(Waypoint wpt) {
				return null;
			}
			
		});

		search_address_list.setAdapter(adapter);
		search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				handleListItems(position);
			}	
		});

		search_address_list.setVisibility(View.GONE);

        MapTripSpeechRecognizer.Instance().addListener(this);

        // The timeout runs searchResults, which is the search path while typing in broadcast mode.
        startGeocodingHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				searchResults();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The country menu appears only when the API reports country-specific geocoding.
		// search_level < SL_HOUSENR-1 means level < 2, so only level 1 gets it.
		if(Api.getSystemAttribute(SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE) != null )
		{
			if(search_level<SL_HOUSENR-1)
			{
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.searchaddress, menu);

				String currentCountry = GeocoderHelper.getSelectedCountry();
				// An empty selection means all countries and is looked up as "*" to find its flag.
				if (currentCountry.length() == 0)
					currentCountry = "*";
				
				if (currentCountry.length() > 0) {
					int resid = CountryData.getCountryFlagRes(currentCountry, false);
					if (resid != -1)
						menu.findItem(R.id.menu_searchaddress_country).setIcon(resid);
				}

				// The country entry is hidden when the geocoder offers at most one country.
				if (GeocoderHelper.getCountryCount() <= 1)
					menu.findItem(R.id.menu_searchaddress_country).setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home returns to the map activity and clears the activities above it.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MaptripApplication.getMapActivity());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_searchaddress_country)
		{
			// createCountryDialog returns null when the geocoder lists no countries.
			Dialog dlg = createCountryDialog();
			if (dlg != null)
				dlg.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostResume()
	{
		super.onPostResume();
		// Reruns the search for the current text after every resume, once onResume has set the
		// level and watcher. The list then matches the text, or shows center and history entries
		// when the text is empty.
		searchResults();
	}

	@Override
	public void onRecognizerResults(int id, ArrayList<String> matches) {
		if (matches != null && 
				id == SPEECHRECOGNIZER_ID &&
				matches.size() != 0) {
			// Only the top-ranked match is used. Setting the text fires the watcher, which starts
			// the search timer in broadcast mode.
			String res = matches.get(0);
			Log.i("SpeechRecognizer", "Addressinput "+res);
			
			this.search_text.setText(res);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getIntent();
		// Cleared so searches run again after returning from the next screen.
		waitForNextActivity = false;

		if (broadcastSearch && broadcastReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.synctec.softkeyboard");
			broadcastReceiver = new KeyboardBroadcastReceiver();
			try {
				registerReceiver(broadcastReceiver, filter);
			} catch (Exception e) {
			}
		}

		this.search_text.requestFocus();
		// Plain text without suggestions by default; the house-number level overrides this below.
		this.search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		if (intent.hasExtra("search_level1_term"))
			level1SearchTerm = intent.getExtras().getString("search_level1_term");
		
		if(intent.hasExtra("search_address_mode"))
			searchMode = SearchAddressEnum.getByInt(intent.getExtras().getInt("search_address_mode"));
		else
			searchMode = SearchAddressEnum.CITY;
		
		// search_level is read only when a waypoint extra is present. A missing byte extra reads
		// as 0, which falls into the default branch of the switch.
		if (intent.getExtras() != null) {
			address_selected = intent.getExtras().getParcelable("waypoint");
			if(address_selected != null) {
				search_level = intent.getExtras().getByte("search_level");
			}
		}

		switch (search_level) {
			case SL_STREET:
				this.search_text.setHint(R.string.address_search_street);
				break;
			case SL_HOUSENR:
				this.search_text.setHint(R.string.address_search_house_number);
				if (broadcastSearch) {
					// Broadcast mode keeps a text keyboard with the postal-address variation;
					// otherwise the house number is entered on a numeric keypad.
					this.search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				} else {
					this.search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				break;
			default: // SL_CITY_ZIP
				this.search_text.setHint(R.string.address_search_by_city);
				// add options menu items for first level
				if (search_text.length() > 0) {
					// At level 1 the menu is rebuilt only when text is already present.
					invalidateOptionsMenu();
				}
				break;
		}

		setTitle(getTitle(search_level));

		// onResume runs on every return. Without removing the previous watcher, each resume would
		// add another one, and every keystroke would fire all of them.
		if (this.textWatcher != null)
			this.search_text.removeTextChangedListener(this.textWatcher);
		textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Catches replacement from the first character by more than one character, as when
				// a whole phrase is inserted. A typed character has after == 1. Replacing "Be"
				// with "Berg (DEU)" gives start 0 and after 10.
				if (start == 0 && after > 1) {
					previousTextInput = getSearchTerm();	// store only past search term
					completeReplace = true; // completely replaced
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				String search_term = getSearchTerm();
				Log.i("Search Text", search_term);

				// Only broadcast mode searches while typing. Otherwise a search runs on Done, on
				// resume, or after a country change.
				if (broadcastSearch)
					startGeocodingHandler.start(1);
			}
		};
		this.search_text.addTextChangedListener(textWatcher);

		this.search_text.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// If triggered by an enter key, this is the event;
				// otherwise, this is null.
				if (event != null) {
					// Consumes the key-up half of an Enter press, so only the key-down reaches the
					// code below.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
				}

				// IME_ACTION_DONE is 6, so the mask accepts any actionId sharing a bit with 6.
				// DONE (6 & 6 = 6) and NEXT (5 & 6 = 4) pass. A hardware Enter arrives with 0 (0 &
				// 6 = 0), takes the else branch, may reopen the keyboard for the click key code,
				// and returns false.
				if ((actionId&EditorInfo.IME_ACTION_DONE) > 0) {
					// Outside broadcast mode, Done runs the search and then executeDoneButton
					// picks whatever row is first in the adapter.
					if (!broadcastSearch) {
						searchResults();
						executeDoneButton();
					}
				} else {
					if (event.getKeyCode()==de.velravik.util.KeyHandling.keycode_click) {
						SystemManager.Instance().showKeyboard(true, search_text);
					}
					return false;
				}
				return true;
			}
		});

		// Records a statistics screen name for the current level.
		logStatistics();
			
		String search_term = getSearchTerm();
		boolean bShowHint = search_term.length() == 0;

		showHint(bShowHint);

		// Empty text shows center and history entries, then sends phrases to the keyboard. Before
		// any keyboard broadcast has arrived, the phrases go out after 1000 ms on the main looper;
		// afterwards they go out immediately, and only if the keyboard is visible.
		if (search_term.length() == 0) {
			adapter.Clear();

			addCenterItemsToList();

			addHistoryItemsToList();

			adapter.notifyUI();

			if (keyboardReceiverActive == false) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						sendBroadcastSearch();
					}
				}, 1000);
			} else {
				if (keyboardVisible)
					sendBroadcastSearch();
			}
		}
	}

	/**
	 * Synchronized because the timer, Done, onPostResume and the country dialog all call it. It
	 * returns false when blocked by waitForNextActivity or when a phrase selected a row, and true
	 * otherwise.
	 */
	public synchronized boolean searchResults()
	{
		Log.i("SearchAddressActivity", "searchResults");

		if(waitForNextActivity) return false;

		String search_term = getSearchTerm();

		// The text must equal a phrase exactly. The watcher is removed first, so the setText calls
		// below do not restart the timer. It stays removed until the next onResume installs a new
		// watcher.
		if (broadcastSearch && completeReplace) {
			int index = possibleEntries.indexOf(search_term);

			if (index >= 0) {
				if (this.textWatcher != null) 
					search_text.removeTextChangedListener(this.textWatcher);

				// "Berg, Nord (DEU)" is cut at ", " to "Berg", and the " (" cut then finds
				// nothing. "Berg (DEU)" passes the first cut unchanged and the second cut gives
				// "Berg".
				int normalCityMarker = search_term.indexOf(BC_DELIMITER);
				if (normalCityMarker > 0)
					search_term = search_term.substring(0, normalCityMarker);

				normalCityMarker = search_term.indexOf(" (");
				if (normalCityMarker > 0)
					search_term = search_term.substring(0, normalCityMarker);

				// The row at the phrase's index is selected before the text is rewritten.
				handleListItems(index);

				search_text.setText(search_term);

				// When a pre-replacement text was stored, it overrides the cut term, so the field
				// shows what was typed before the phrase arrived.
				if (previousTextInput != null) {
					search_text.setText(previousTextInput);
					previousTextInput = null;
				}

				completeReplace = false;

				return false;
			}			
		}

		boolean showHint = search_term.length() == 0;
		showHint(showHint);
		// Empty text shows center and history entries. The exception is level 3 in crossroads
		// mode, where the empty term is still geocoded.
		if(search_term.isEmpty() && !(search_level == 3 && searchMode == SearchAddressEnum.CROSSROADS)) {
			possibleEntries.clear();
			adapter.Clear();

			addCenterItemsToList();

			addHistoryItemsToList();
			
			adapter.notifyUI();

			if (keyboardReceiverActive == false) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						sendBroadcastSearch();
					}
				}, 1000);
			} else {
				if (keyboardVisible)
					sendBroadcastSearch();
			}

			return true;
		}

		Waypoint wpt = new Waypoint();

		if (progressDialog != null)
			MySpinHelper.registerMySpinDialog(progressDialog);

		// Registered before every search so that taskFinished receives the Geocoder result.
		Geocoder.registerTaskListener(this);

		possibleEntries.clear();
		adapter.Clear();

		switch (search_level) {
		case SL_CITY_ZIP:
			// The level-1 term is kept for forwarding and is also passed to the geocoder as the
			// EXPRESSION attribute.
			level1SearchTerm = search_term;
			
			wpt.setCity(search_term);
			UserAttributeHelper.setString(wpt, "EXPRESSION", search_term);
			break;
		case SL_STREET:
			// Levels 2 and 3 read address_selected. onResume moves past level 1 only when it found
			// a waypoint extra.
			wpt.setCity(address_selected.getCity());
			wpt.setDistrict(address_selected.getDistrict());
			wpt.setCountry(address_selected.getCountry());
			wpt.setStreet(search_term);
			break;
		case SL_HOUSENR:
			wpt.setCity(address_selected.getCity());
			wpt.setDistrict(address_selected.getDistrict());
			wpt.setStreet(address_selected.getStreet());
			wpt.setCountry(address_selected.getCountry());
			wpt.setHouseNo(search_term);
			break;
		}

		if (geocoderType == GeocoderType.MAPTRIP) {
			// The country copied from the previous level is replaced by "*". listAddress returns a
			// task at once, and the result comes through taskFinished.
			wpt.setCountry("*");

			if(broadcastSearch)
				sendBroadcastPleaseWait();

			geocodeTask = Geocoder.listAddress(wpt);
		}
		else if (geocoderType == GeocoderType.NOMINATIM) {
			// The callback filters results, replaces the list, clears searchActive and resends the
			// new phrases to the keyboard.
			onlineGeocoder = new OnlineGeocoderNominatim(wpt, new OnlineGeocodingFinishedListener() {
				@Override
				public void onGeocodingFinished(List<Waypoint> waypoints) {
					filterResults(waypoints);
					adapter.setNewList(waypoints);

					searchActive = false;
					sendBroadcastSearch();
				}
			});

			if(broadcastSearch)
				sendBroadcastPleaseWait();

			searchActive = true;
			onlineGeocoder.doQuery();
		}
		else if (geocoderType == GeocoderType.PHOTON) {
			onlineGeocoder = new OnlineGeocoderPhoton(wpt, new OnlineGeocodingFinishedListener() {
				@Override
				public void onGeocodingFinished(List<Waypoint> waypoints) {
					filterResults(waypoints);
					adapter.setNewList(waypoints);

					searchActive = false;
					sendBroadcastSearch();
				}
			});

			if(broadcastSearch)
				sendBroadcastPleaseWait();

			searchActive = true;
			onlineGeocoder.doQuery();
		}

		return true;
	}

	@Override
	public void taskProgress(BaseTask task) { }

	/**
	 * Method being executed after the task has been finished. Note that the
	 * return value of the task can contain an error code.
	 * 
	 * @param task
	 *            reference
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void taskFinished(BaseTask task)
	{
		// True when the finishing task is not the one last stored in geocodeTask.
		boolean newSearch = !task.equals(geocodeTask);

		try
		{
			// Failures while dismissing the progress dialog are ignored.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		catch (Exception e)
		{
		}

		ApiError curError = task.getReturnValue();

		// A network error shows a dialog and empties the list on the UI thread.
		if (curError == ApiError.NETWORK)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(SearchAddressActivityOffboardStructuredAlpine.this);
					builder.setTitle(R.string.network_title);
					builder.setMessage(R.string.network_message_geocoding);
					builder.setNeutralButton(R.string.ok, null);
					builder.show();
					
					adapter.Clear();
					adapter.notifyDataSetChanged();
				}
			});
			showHint(true);
		}
		else if (curError == ApiError.GEOCODING)
		{
			// The no-address toast appears only for the task still stored in geocodeTask. The list
			// is cleared either way.
			final boolean isNewSearch = newSearch;
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					if (!isNewSearch)
					{
						Toast.makeText(SearchAddressActivityOffboardStructuredAlpine.this, R.string.map_toast_no_address, Toast.LENGTH_SHORT).show();
					}
					adapter.Clear();
					adapter.notifyDataSetChanged();
				}
			});
			showHint(true);
		}
		else if (curError != ApiError.OK)
		{
			// Any other non-OK code only shows the hint and leaves the list as it is.
			showHint(true);
		}
		else
		{
			// The result is treated as a list of waypoints, and a null result counts as no hits.
			Task<Iterable<Waypoint>> wptTask = (Task<Iterable<Waypoint>>) task;
			Iterable<Waypoint> it = wptTask.getResult();
			
			if (it == null)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						Toast.makeText(SearchAddressActivityOffboardStructuredAlpine.this, R.string.map_toast_no_address, Toast.LENGTH_LONG).show();
						adapter.Clear();
						adapter.notifyDataSetChanged();
					}
				});
				
				showHint(true);
				return;
			}
			
			int cCount=0;

			if (it != null)
			{
				final ArrayList<Waypoint> wptList = new ArrayList<Waypoint>();
								
				// Copies the hits into a fresh list, rewriting each country code and counting them
				// in cCount. The adapter update is then posted through runOnUiThread.
				for (Waypoint w : it)
				{
					// No Country output in logfile
					Log.i("SearchAdressActvity","Geocode City At: " + cCount + " " + w.getCity());
					
					// Replace simple country code with api code.
					CountryData.replaceGCSimpleCountryCodeWithApiCode(w);

					wptList.add(w);
					cCount++;
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						adapter.setNewList(wptList);
						adapter.notifyDataSetChanged();
					}
				});
			}
			
			// Zero hits show a toast and empty the list.
			if (cCount == 0)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						Toast.makeText(SearchAddressActivityOffboardStructuredAlpine.this, R.string.map_toast_no_address, Toast.LENGTH_LONG).show();
						adapter.Clear();
						adapter.notifyDataSetChanged();
					}
				});
			}
			
			// The hint is visible exactly when there were no hits.
			showHint(cCount == 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver is registered in onCreate and again in onResume, and released in onPause.
		// Failures of unregisterReceiver are ignored.
		if (broadcastReceiver != null) {
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
			broadcastReceiver = null;
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Released on every pause; onResume registers it again in broadcast mode.
		if (broadcastReceiver != null) {
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
			broadcastReceiver = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Pairs with the removal in onStop. onCreate adds the listener the first time.
		MapTripSpeechRecognizer.Instance().addListener(this);
	}

	@Override
	protected void onStop()	{
		Statistics.Instance().onStop();

        MapTripSpeechRecognizer.Instance().removeListener(this);
        super.onStop();
	}

	private void addCenterItemsToList() {
		// add center items
		adapter.Clear();		
		possibleEntries.clear();
		
		if(hasCenterItem())
		{
			switch (search_level) {
			case SL_CITY_ZIP:
				break;
			case SL_STREET:
				// The street level offers the city center only in CITY mode. The house-number
				// level offers the street center in every mode except crossroads, and level 1
				// offers none.
				if(searchMode == SearchAddressEnum.CITY)
				{
					adapter.addItem(wptCityCenter);
					possibleEntries.add(wptCityCenter.getStreet());
				}
				break;
			case SL_HOUSENR:
				if(searchMode != SearchAddressEnum.CROSSROADS)
				{
					adapter.addItem(wptStreetCenter);
					possibleEntries.add(wptStreetCenter.getHouseNo());
				}
				break;
			}
		}
	}

	private void addHistoryItemsToList() {
		List<Waypoint> listAdd = new ArrayList<Waypoint>();
		
		// The history source depends on the level. Street and house-number lists need
		// address_selected, and crossroads mode gets no house-number history.
		if (search_level == SL_CITY_ZIP)
		{
			listAdd = getLastHistoryCities(GeocoderHelper.getSelectedCountry());
		}
		else if (search_level == SL_STREET)
		{
			if(address_selected != null)
				listAdd = getLastHistoryStreets(address_selected.getCountry(), address_selected.getCity(), address_selected.getZIP());
		}
		else if (search_level == SL_HOUSENR)
		{			
			if(searchMode != SearchAddressEnum.CROSSROADS)
			{
				if(address_selected != null)
					listAdd = getLastHistoryHousenumbers(address_selected.getCountry(), address_selected.getCity(), address_selected.getStreet());
			}
		}
		
		for(Waypoint wpt : listAdd) {
			// Waypoints flagged NO_HISTORY are not listed.
			if(UserAttributeHelper.getBoolean(wpt, "NO_HISTORY") == false) {
				adapter.addItem(wpt);
				// Phrases are built only in broadcast mode and only at levels 1 and 2. At level 1
				// the phrase is the district when set, otherwise the city.
				if (broadcastSearch) {
					switch (search_level) {
					case SL_CITY_ZIP:
						String item = wpt.getCity();
						if (broadcastSearch && !wpt.getDistrict().isEmpty()) {
							item = wpt.getDistrict();
						}
						possibleEntries.add(item);
						break;
					case SL_STREET:
						possibleEntries.add(wpt.getStreet());
						break;
					default:
						break;
					}
				}
			}
		}
		// The hint is hidden as soon as any history entry was found.
		if(listAdd.size() > 0)
			showHint(false);
	}

	private void continueWithSearchResult(Waypoint searchWpt)
	{
		// stop all other GUI events
		waitForNextActivity = true;
		
		// Starts a fresh instance of this activity one level deeper. The chosen waypoint is passed
		// only from levels 1 and 2. Geocoder choice, POI extras, mode and the level-1 term are
		// carried along for the next onResume to read.
		Intent search = new Intent(this, SearchAddressActivityOffboardStructuredAlpine.class);

		switch(search_level)
		{
		case SL_CITY_ZIP:
			search.putExtra("waypoint", searchWpt);
			break;				
		case SL_STREET:
			search.putExtra("waypoint", searchWpt);
			break;					
		default:
			break;
		}
		
		switch (geocoderType) {
		case NOMINATIM:
			search.putExtra("geocoder_nominatim", true);
			break;
		}					

		search.putExtra("search_level", (byte)(search_level+1));
		// POI categories are copied only when the current intent has them.
		if(getIntent().hasExtra("poi_categories"))
			search.putExtra("poi_categories", (PoiCategory)getIntent().getParcelableExtra("poi_categories"));
		search.putExtra("search_address_mode", searchMode.getValue());
		search.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));

		search.putExtra("search_level1_term", level1SearchTerm);
				
		startActivity(search);
	}

	@SuppressWarnings("static-access")
	private Dialog createCountryDialog() {
		// Offers only countries the geocoder lists; a null list means no dialog.
		final Iterable<Waypoint> it = Geocoder.listAvailableCountries();
		if (it == null)
			return null;

		List<String> apiList = new ArrayList<String>();
		for (Waypoint w : it)
			apiList.add(w.getCountry());

		IconContextMenu menu = new IconContextMenu(this, R.layout.cm_list_item_view, 0);
		// The "*" entry comes first. Sorted country names follow, limited to those the geocoder
		// offers, and a country without an ISO3 name is logged and left out.
		menu.addItem(getResources(), CountryData.getCountryNameISO3("*"), CountryData.getCountryFlagRes("*", true), CountryData.getCountryId("*"));

		Map<String, String> mapSorted = CountryData.getSortedCountryNames();

		for (Map.Entry<String, String> entry : mapSorted.entrySet()) {
			String countryCode = entry.getKey();

			if (apiList.contains(entry.getKey()))
			{
				if (CountryData.getCountryNameISO3(countryCode) != null)
					menu.addItem(getResources(), CountryData.getCountryNameISO3(countryCode), CountryData.getCountryFlagRes(countryCode, true), CountryData.getCountryId(countryCode));
				else
					Log.e("Country", "Missing country name for: "+countryCode);
			}
		}

		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			@Override
			public void onClick(int id) {
				// A negative id and the "*" entry both store an empty selection, which means all
				// countries. Afterwards the search reruns and the menu is rebuilt so the flag
				// follows the choice.
				if (id < 0) {
					GeocoderHelper.setSelectedCountry("");
				} else {
					String country = CountryData.getISO3ById(id);
					
					if(country.equals("*"))
						country = "";

					GeocoderHelper.setSelectedCountry(country);
				}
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
	 * Returns true only when online geocoding is both allowed and enabled in settings, a
	 * connection is available, and the previous choice has an empty country or Germany's ISO3
	 * code, compared case-insensitively.
	 */
	private boolean doUseOnlineGeocoder(Waypoint addressToGeocode) {
		if (!AppSettingsManager.Instance().isOnlineGeocodingAllowed() ||
			!AppSettingsManager.Instance().isOnlineGeocodingEnabled() ) {
			return false;
		}

		if (!SystemManager.Instance().isInternetConnectionAvailable()) {
			return false;
		}

		boolean allowed = true;
		if (address_selected != null) {
			Locale germany = Locale.GERMANY;
			if (!address_selected.getCountry().isEmpty() &&
				!address_selected.getCountry().toLowerCase().equals(germany.getISO3Country().toLowerCase())) {
				allowed = false;
			}
		}

		return allowed;
	}

	private void executeDoneButton() {
		// Selects the first row when the list has any rows.
		if (!adapter.isEmpty()) {
			handleListItems(0);
		}
	}

	/**
	 * For the current level, drops results lacking the field that level lists and appends a phrase
	 * for each kept one. Phrases are appended here, not cleared. The caller's list is trimmed in
	 * place by retainAll.
	 */
	private void filterResults(List<Waypoint> waypoints) {
		if (waypoints == null) return;

		ArrayList<Waypoint> filteredList = new ArrayList<Waypoint>(waypoints);

		for (Waypoint wpt : waypoints) {
			switch(this.search_level) {
			case SL_CITY_ZIP:
				if(wpt.getCity().isEmpty()) {
					filteredList.remove(wpt);
					continue;
				}

				if(!wpt.getDistrict().isEmpty()) {
					// City "Berg", district "Nord", country "deu" gives "Berg, Nord (DEU)";
					// without a district it gives "Berg (DEU)".
					possibleEntries.add(wpt.getCity() + BC_DELIMITER + wpt.getDistrict() + " (" + wpt.getCountry().toUpperCase() + ")");
				} else {
					possibleEntries.add(wpt.getCity() + " (" + wpt.getCountry().toUpperCase() + ")");
				}
				break;
			case SL_STREET:
				if(wpt.getStreet().isEmpty()) {
					filteredList.remove(wpt);
					continue;
				}

				if(wpt.getDistrict().isEmpty()) {
					// Street phrases put the city after ", " and a line break, and a district
					// follows on its own line in parentheses.
					possibleEntries.add(wpt.getStreet() + BC_DELIMITER+'\n' + wpt.getCity());
				} else {
					possibleEntries.add(wpt.getStreet() + BC_DELIMITER+'\n' + wpt.getCity() + '\n' + '(' + wpt.getDistrict() + ')');
				}
				break;
			case SL_HOUSENR:
				if(wpt.getHouseNo().isEmpty()) {
					filteredList.remove(wpt);
					continue;
				}
				possibleEntries.add(wpt.getHouseNo());
				break;
			}
		}
		waypoints.retainAll(filteredList);
	}

	private List<Waypoint> getLastHistoryCities(String country) {
		ArrayList<String> cities = new ArrayList<String>();
		String city;
		List<Waypoint> listAdd = new ArrayList<Waypoint>();

		// Add last history entries
		Iterable<Waypoint> itHistory = History.getHistoryIterator();
		if (itHistory != null) {
			for(Waypoint wpt : itHistory) {
				city = wpt.getCity();
				// In broadcast mode the deduplication key is the district, unless that district is
				// empty or contains "~". Otherwise it is the city.
				if (broadcastSearch && !wpt.getDistrict().isEmpty() && !wpt.getDistrict().contains("~")) {
					city = wpt.getDistrict();
				}
				// Empty or repeated keys are skipped. With a country filter of "DEU", entries from
				// "DEU" or with no country are kept and "AUT" is skipped.
				if (city.isEmpty() ||
					cities.contains(city) ||
					(!country.isEmpty() && !(wpt.getCountry().compareTo(country) == 0) && !wpt.getCountry().isEmpty()))
					continue;
				
				cities.add(city);

				// Each entry is a fresh waypoint holding only the city, the district in broadcast
				// mode, the history marker and the ZIP attribute.
				Waypoint tmp = new Waypoint();
				tmp.setCity(wpt.getCity());
				
				if (broadcastSearch) {
					tmp.setDistrict(wpt.getDistrict());
				}
				tmp.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
				tmp.setUserAttribute(UA_ZIP_CODE, wpt.getZIP());
				listAdd.add(tmp);
				
				// Stops after 15 distinct keys.
				if (cities.size()==MAX_HISTORY_ENTRIES) {
					break;
				}
			}
		}

		return listAdd;
	}

	/***
	 * Get the last history entries.
	 * 
	 * @param curCountry
	 *            Selected country
	 * @param curCity
	 *            Selected city
	 * @param curStreet
	 *            Selected street
	 * @return List of selected waypoints
	 */
	private List<Waypoint> getLastHistoryHousenumbers(String curCountry, String curCity, String curStreet) {
		final ArrayList<String> housenumbers = new ArrayList<String>();
		String city,street,housenumber;
		List<Waypoint> listAdd;

		// Add last history entries
		Iterable<Waypoint> itHistory = History.getHistoryIterator();

		// Returns an empty list when the city or street is null or there is no history. Matching
		// on city and street is exact.
		if(curCity != null && curStreet != null && itHistory != null) {
			for(Waypoint wpt : itHistory) {
				city = wpt.getCity();
				if (!city.equals(curCity))
					continue;
				
				street = wpt.getStreet();
				if (!street.equals(curStreet))
					continue;
				
				housenumber = wpt.getHouseNo();
				if (housenumber.length() == 0)
					continue;
				
				// Keeps distinct non-empty house numbers, at most 15.
				if (!housenumbers.contains(housenumber))
					housenumbers.add(housenumber);
				
				if (housenumbers.size()==MAX_HISTORY_ENTRIES) {
					break;
				}
			}
		}

		// sort housenumbers
		Collections.sort(housenumbers);

		listAdd = new ArrayList<Waypoint>();	
		for (String number : housenumbers)
		{
			Waypoint wpt = new Waypoint();
			wpt.setCountry(curCountry);
			wpt.setCity(curCity);
			wpt.setStreet(curStreet);
			wpt.setHouseNo(number);

			wpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
			listAdd.add(wpt);
		}

		return listAdd;
	}

	/***
	 * Get the last history entries.
	 * 
	 * @param curCountry
	 *            Selected country
	 * @param curCity
	 *            Selected city
	 * @param curZip
	 *            Selected zip (not used)
	 * @return List of selected waypoints
	 */
	private List<Waypoint> getLastHistoryStreets(String curCountry, String curCity, String curZip) {
		final ArrayList<String> streets = new ArrayList<String>();
		Waypoint waypoint;
		String city, street, streetId;
		List<Waypoint> result = new ArrayList<Waypoint>();
		Waypoint tmp;

		// Add last history entries
		Iterable<Waypoint> itHistory = History.getHistoryIterator();
		// Only entries with exactly the given city and a non-empty street count.
		if (curCity != null && itHistory != null) {
			for(Iterator<Waypoint> it = itHistory.iterator(); it.hasNext();) {
				waypoint = it.next();
				city = waypoint.getCity();
				if (!city.equals(curCity))
					continue;

				street = waypoint.getStreet();
				if (street.isEmpty())
					continue;

				// The key joins street and ZIP, so "Hauptstr" with ZIP "12345" and "Hauptstr" with
				// ZIP "54321" are listed separately.
				streetId = street + waypoint.getZIP();

				if (streetId.isEmpty())
					continue;
				
				if(!streets.contains(streetId)) {
					streets.add(streetId);

					// Country and city come from the parameters; ZIP and street come from the
					// history entry.
					tmp = new Waypoint();
					tmp.setCountry(curCountry);
					tmp.setCity(curCity);
					tmp.setZIP(waypoint.getZIP());
					tmp.setStreet(waypoint.getStreet());


					tmp.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
					result.add(tmp);
				}					

				if (streets.size() == MAX_HISTORY_ENTRIES) {
					break;
				}
			}
		}

		return result;
	}

	private String getSearchTerm() {
		// Trimmed, so text made only of spaces counts as empty everywhere.
		String search_term=this.search_text.getText().toString().trim();
		return search_term;
	}

	/**
	 * Get title of first or second hierachy level
	 * 
	 * @param level
	 *            Current address inquiry hierarchy level
	 * @return Return title
	 */
	private String getTitle(byte level) {
		String title = getResources().getString(R.string.address_search_by_city);

		// With a previous choice, the title is the chosen city at level 2 and the chosen street at
		// level 3. Level 1 keeps the city-search text.
		if(this.address_selected == null) {
			switch(level) {
			case SL_STREET:
				title = getResources().getString(R.string.address_search_street);
				break;
			case SL_HOUSENR:
				title = getResources().getString(R.string.address_search_house_number);
				break;
			}
		} else {
			switch(level) {
			case SL_STREET:
				title = address_selected.getCity();
				break;
			case SL_HOUSENR:
				title = address_selected.getStreet();
				break;
			}
		}
		return title;
	}

	private void handleGeocodingResult(final Waypoint wpt, boolean wptDoneSelected) {
		// Blocks further searches and hides the keyboard on the focused view, or on the search
		// field when nothing has focus.
		waitForNextActivity = true;

		View keyboardToHide = search_text;
		if (getCurrentFocus() != null)
			keyboardToHide = getCurrentFocus();
		SystemManager.Instance().showKeyboard(false, keyboardToHide);

		if (wpt != null) {
			// Check if the calling activity is an favorite activity
			// or need to go back to the itinerary activity
			Intent intent = null;
			// The target is chosen in this order: the POI list when poi_categories was passed, the
			// favorites screen when any favorite or home/work flag is set, the itinerary for a new
			// stopover, and the map otherwise.
			if (getIntent().hasExtra("poi_categories")) {
				intent = new Intent(this, PoiListActivity.class); 
			} else if (Globals.ADD_NEW_FAVORITE
					|| Globals.SET_HOME_ADDRESS
					|| Globals.SET_WORK_ADDRESS
					|| Globals.SET_EXPRESSFAV1_ADDRESS
					|| Globals.SET_EXPRESSFAV2_ADDRESS) {
				intent = new Intent(this, FavoritesSaveActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			} else if (Globals.ADD_NEW_STOPOVER) {
				intent = new Intent(this, ItineraryActivity.class);
			} else {
				intent = new Intent(this, MaptripApplication.getMapActivity());
			}
			
			// The keyboard receiver is released before leaving.
			if (broadcastReceiver != null) {
				try {
					unregisterReceiver(broadcastReceiver);
				} catch (Exception e) {
				}
				broadcastReceiver = null;
			}

			if (intent != null) {
				// The result travels both as "poi_starting_point" and as a copy under "waypoint".
				// CLEAR_TOP returns to an existing instance of the target.
				intent.putExtra("poi_categories", (PoiCategory)getIntent().getParcelableExtra("poi_categories"));
				intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
				intent.putExtra("poi_starting_point", wpt);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				switch(geocoderType) {
				case NOMINATIM:
					intent.putExtra("geocoder_nominatim", true);
					break;
				}

				if (wpt != null) {
					Waypoint tmp = new Waypoint(wpt);
					intent.putExtra("waypoint", tmp);
				}

				startActivity(intent);
			}
		}					
	}

	private void handleListItems(int position) {
		String search_term = getSearchTerm();

		// In broadcast mode, text equal to a center label counts as empty.
		if (broadcastSearch && (
			search_term.equals(wptCityCenter.getStreet()) || search_term.equals(wptStreetCenter.getHouseNo()))
			) {
			search_term = "";
		} 

		// Empty text on row 0 at a center-capable level finishes with a copy of the previous
		// choice; at level 2 that is the chosen city itself.
		if (search_term.isEmpty() && position==0 && hasCenterItem()) {
			waitForNextActivity = true;
			handleGeocodingResult(new Waypoint(address_selected), true);
			return;
		}

		final Waypoint listItemWpt = adapter.getItem(position);
		if (listItemWpt == null)
			return;

		// In broadcast mode the district is cleared on the list item itself, unless the typed text
		// contains ", " as a district phrase does.
		if (broadcastSearch && !search_term.contains(BC_DELIMITER)) {
			listItemWpt.setDistrict("");
		}

		// History rows are geocoded again, with fields below the current level cleared. A MAPTRIP
		// result comes back through taskFinished and refills the list, while an online result's
		// first hit moves straight on to the next level.
		if(listItemWpt.getUserAttribute(HISTORY_ITEM).length() > 0) {
			Waypoint searchWpt = new Waypoint(listItemWpt);
			// use selection as new search term
			if(search_level == SL_CITY_ZIP) {
				searchWpt.setStreet("");
				searchWpt.setHouseNo("");
			} else if(search_level == SL_STREET) {
				searchWpt.setHouseNo("");
			}

			// execute geocoding
			if (geocoderType == GeocoderType.MAPTRIP) {
				searchWpt.setCountry("*");

				if(broadcastSearch)
					sendBroadcastPleaseWait();

				geocodeTask = Geocoder.listAddress(searchWpt);
			}
			else if (geocoderType == GeocoderType.NOMINATIM) {
				onlineGeocoder = new OnlineGeocoderNominatim(searchWpt, new OnlineGeocodingFinishedListener() {
					@Override
					public void onGeocodingFinished(List<Waypoint> waypoints) {
						searchActive = false;
						if (waypoints != null && !waypoints.isEmpty())
							continueWithSearchResult(waypoints.get(0));
					}
				});

				if(broadcastSearch)
					sendBroadcastPleaseWait();

				searchActive = true;
				onlineGeocoder.doQuery();
			}
			else if (geocoderType == GeocoderType.PHOTON) {
				onlineGeocoder = new OnlineGeocoderPhoton(searchWpt, new OnlineGeocodingFinishedListener() {
					@Override
					public void onGeocodingFinished(List<Waypoint> waypoints) {
						searchActive = false;
						if (waypoints != null && !waypoints.isEmpty())
							continueWithSearchResult(waypoints.get(0));
					}
				});

				if(broadcastSearch)
					sendBroadcastPleaseWait();

				searchActive = true;
				onlineGeocoder.doQuery();
			}
		} else if (search_level == SL_HOUSENR) {
			handleGeocodingResult(listItemWpt, true);
		} else {
			continueWithSearchResult(listItemWpt);
		}
	}

	private boolean hasCenterItem() {
		// Only levels 2 and 3 outside crossroads mode can have a center entry.
		return (searchMode != SearchAddressEnum.CROSSROADS && (search_level == 2 || search_level == 3));
	}

	private void initAudiDemonstratorInputs() {
		// Sends forceInput with empty keys and no phrases.
		Intent forceInput = new Intent();
		forceInput.setAction("forceInput");

		forceInput.putExtra("keys", "");

		this.sendBroadcast(forceInput);
	}

	private boolean isCrossroadSearchAvailable() {
		return false;
	}

	private void logStatistics() {
		String screenName = "";

		// Level 3 in any mode other than CITY is reported as "Crossroad".
		switch (search_level) {
		case SL_CITY_ZIP:
			screenName = "City-PostCode";
			break;
		case SL_STREET:
			screenName = "Street";
			break;
		case SL_HOUSENR:
			if (searchMode == SearchAddressEnum.CITY)
				screenName = "Housenumber";
			else
				screenName = "Crossroad";
			break;
		}
		// Statistics: Track Address steps
		de.velravik.util.Statistics.Instance().trackActivity("Address_"+screenName);
	}

	private void sendBroadcastPleaseWait() {
		Intent forceInput = new Intent();
		forceInput.setAction("forceInput");
		
		// The keys sent are the geocoder's next possible characters in lower case, or empty when
		// there is no text. The please-wait string replaces the phrase list.
		String nextKeys = Geocoder.getNextPossibleChars().toLowerCase();
		String searchTerm = getSearchTerm();
		if(searchTerm.isEmpty())
			nextKeys = "";
		forceInput.putExtra("keys", nextKeys);
		forceInput.putExtra("phrases", getString(R.string.please_wait));

		this.sendBroadcast(forceInput);
	}

	private void sendBroadcastSearch() {
		Intent forceInput = new Intent();
		forceInput.setAction("forceInput");

		forceInput.putExtra("keys", "");

		String phrases = "";
		// Phrases are joined with ";", and the trailing ";" is dropped. Entries "A" and "B" give
		// "A;B;", which becomes "A;B".
		for (String p : possibleEntries) {
			phrases += p + ";";
		}
		
		if (phrases.length() > 0)
			phrases = phrases.substring(0, phrases.length()-1);
		forceInput.putExtra("phrases", phrases);

		this.sendBroadcast(forceInput);
	}

	private void showHint(final boolean show) {
		// Returns early when hint symbols are turned off or the screen is landscape left or right.
		// Every other orientation counts as portrait.
		if (ResourceManager.Instance().showAddressHintSymbols() == false)
			return;

		Orientation orientation = SystemManager.Instance().getOrientation();
    	boolean isPortrait = true;
    	switch (orientation) {
    	case LANDSCAPE_LEFT:
    	case LANDSCAPE_RIGHT:
    		isPortrait = false;
    		break;
    	}
		
		if (!isPortrait)
			return;
		
	    // Posted through runOnUiThread, so callers such as taskFinished can use it from any
	    // thread.
	    runOnUiThread(new Runnable() {
			@Override
			public void run() {  
		    	View txResPleaseWait = findViewById(R.id.address_hint);
		    	if (txResPleaseWait != null) {
		    		txResPleaseWait.setVisibility(show ? View.VISIBLE : View.GONE);
		    		ImageView ivCity = (ImageView) findViewById(R.id.address_hint_city_icon);
		    		ImageView ivStreet = (ImageView) findViewById(R.id.address_hint_street_icon);
		    		ImageView ivNumber = (ImageView) findViewById(R.id.address_hint_number_icon);
		    		TextView tvCity = (TextView) findViewById(R.id.address_hint_city_text);
		    		TextView tvStreet = (TextView) findViewById(R.id.address_hint_street_text);
		    		TextView tvNumber = (TextView) findViewById(R.id.address_hint_number_text);
		    		// The current step gets the purple icon and text, finished steps get the "ok"
		    		// icon, and later steps stay grey. In crossroads mode the third label reads
		    		// crossroad instead of number.
		    		switch (search_level) {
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
		    		case SL_HOUSENR:
		    			if (searchMode == SearchAddressEnum.CROSSROADS) {
		    				ivCity.setImageResource(R.drawable.ic_address_hint_ok);
		        			ivStreet.setImageResource(R.drawable.ic_address_hint_ok);
			    			ivNumber.setImageResource(R.drawable.ic_address_hint_street_lila);
			    			tvNumber.setText(R.string.crossroad);
		    			} else {
		    				ivCity.setImageResource(R.drawable.ic_address_hint_ok);
		        			ivStreet.setImageResource(R.drawable.ic_address_hint_ok);
			    			ivNumber.setImageResource(R.drawable.ic_address_hint_number_lila);
			    			tvNumber.setText(R.string.number);
		    			}
		    			tvCity.setTextColor(getResources().getColor(R.color.grey));
		    			tvStreet.setTextColor(getResources().getColor(R.color.grey));
		    			tvNumber.setTextColor(getResources().getColor(R.color.purple));
		    			break;
		    		}
		    	}
			}
	    });
	}
}
