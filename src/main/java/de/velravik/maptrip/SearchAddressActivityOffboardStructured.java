/*
 * Drives a three-step structured address entry: city or postcode, then street, then house number.
 * Each step is a new instance of this activity, launched with the waypoint picked so far and the
 * next search_level in its intent extras. With empty input the list shows center entries and
 * recent distinct history entries for the current level. Otherwise searchResults sends the term
 * plus the earlier picks either to a Geocoder task, whose outcome arrives in taskFinished, or to a
 * Nominatim or Photon online geocoder, whose callback fills the list. Picking an entry below the
 * house-number level opens the next step. A house number or center entry instead goes to
 * handleGeocodingResult, which passes the waypoint on to a POI list, favorite, itinerary or map
 * screen.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.view.Window;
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
 * Serves as listener for both speech recognizer results and Geocoder task completion. The speech
 * registration is added in onCreate and onRestart and removed in onStop. The Geocoder registration
 * is made in searchResults and cleared in onDestroy.
 */
public class SearchAddressActivityOffboardStructured extends AppActivity implements MapTripSpeechRecognizerListener, TaskListener
{
    /**
     * User attribute used as both key and value to mark the synthetic center waypoints built in
     * onCreate, so they can be told apart from geocoder or history entries.
     */
    private final String    CENTER_ITEM                     = "CENTER_ITEM";
    /**
     * Number of leading ZIP characters compared when a city from history is matched against fresh
     * listCities results; with 2, a history ZIP of 12345 matches a listed city whose ZIP is 12999.
     */
    private final int       DIGITS_COUNT_FOR_ZIP_COMPARE    = 2;
    /**
     * User attribute set on waypoints built from history. handleListItems looks for it and
     * re-resolves such entries through the geocoder before passing them on, since they carry only
     * a few copied fields.
     */
    private final String    HISTORY_ITEM                    = "HISTORY_ITEM";

    /**
     * Cap on distinct cities, streets or house numbers that each history query collects before it
     * stops scanning.
     */
    private final int       MAX_HISTORY_ENTRIES             = 15;

    /**
     * Search levels of one instance; handleListItems launches the next instance with the current
     * value plus one, and several checks rely on the ordering through < comparisons.
     */
    private final byte      SL_CITY_ZIP                     = 1;
    private final byte      SL_HOUSENR                      = 3;
    private final byte      SL_STREET                       = 2;
    /**
     * Only recognizer results tagged with this id are taken as address input in
     * onRecognizerResults; results for other ids are ignored.
     */
    private final int       SPEECHRECOGNIZER_ID             = 644646;
    /**
     * User attribute key that carries the ZIP of the history entry on city history items, read
     * back in handleListItems for the leading-digit comparison.
     */
    private final String    UA_ZIP_CODE                     = "UA_ZIP_CODE";
    
    private WaypointItemAdapter adapter;
    /**
     * True only for the MAPTRIP_IDRIVE app version; gates the forceInput broadcast with phrases in
     * broadcastResults.
     */
    private boolean         broadcastSearch                 = false;

    /**
     * Waypoint chosen at the previous level, read from the waypoint extra in onResume. It is null
     * on the first level; street and house number queries read its city, street and iteration
     * index.
     */
    private Waypoint        address_selected;
    private EditText        search_text;
    /**
     * Latest task from Geocoder.listAddress. taskFinished compares each finished task with it, so
     * results of an older search that was replaced by a newer one are dropped.
     */
    private Task<Iterable<Waypoint>> geocodeTask;
    /**
     * MAPTRIP unless the starting intent carries the geocoder_nominatim extra; decides which
     * branch of searchResults handles the query.
     */
    private GeocoderType    geocoderType                    = GeocoderType.MAPTRIP;
    private boolean         lastSearchHasItems              = true;

    /**
     * Term typed at the first level, carried through every later level as the search_level1_term
     * extra.
     */
    private String          level1SearchTerm                = "";
    /**
     * Calls searchResults when its timeout fires.
     */
    private TimeoutHandler  startGeocodingHandler;
    /**
     * Mode from the search_address_mode extra, CITY by default. In CROSSROADS mode the third level
     * gets no center or history entries and is shown as a crossroad in the hint.
     */
    private SearchAddressEnum   searchMode;
    /**
     * Set before the next activity starts so searchResults does nothing until onResume clears it
     * again.
     */
    private boolean         waitForNextActivity;
    private OnlineGeocoderAbstract onlineGeocoder;

    /**
     * Count of leading list positions that handleListItems treats as postcode results; reset to 0
     * when the input is empty.
     */
    private int             postcodeResultCount             = 0;
    /**
     * Whether the current path came from a postcode result. It suppresses history entries and the
     * city center entry, and it is passed to the next level.
     */
    private boolean         postcodeSearch                  = false;
    private ProgressDialog  progressDialog                  = null;
    private boolean         searchActive                    = false;
    // control the search fields (adress(1), street(2), housenumber(3))
    private byte            search_level                    = 1;
    /**
     * Synthetic entries for taking a whole city, postcode or street as the destination; each
     * carries the CENTER_ITEM attribute.
     */
    private Waypoint        wptCityCenter;
    private Waypoint        wptPostcodeCenter;
    private Waypoint        wptStreetCenter;

    @Override
    public void onCreate(Bundle icicle)
    {
        // The overview-free guard below: without the API helper nothing here can work, so the
        // start activity is launched and this one ends before any view is set up.
        super.onCreate(icicle);
        // Return immediately if ApiHelper.Instance() == null
        if (ApiHelper.Instance() == null)
        {
            Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(newIntent);
            finish();
            return;
        }
        // A missing connection only shows a dialog; setup continues regardless.
        if (!SystemManager.Instance().isInternetConnectionAvailable())
        {
            CommonDialogs.showNoNetworkDialog(this);
        }

        setContentView(R.layout.search_address_view);

        int backgroundColor = ResourceManager.Instance().getActivityBackgroundColorRes();
        // -1 stands for no custom background color resource, leaving the layout's own background.
        if (backgroundColor != -1)
        {
            Window window = getWindow();
            window.getDecorView().setBackgroundColor(getResources().getColor(backgroundColor));
        }

        broadcastSearch = MaptripApplication.getAppVersion() == AppVersion.MAPTRIP_IDRIVE;
        // Only the presence of the extra counts, not its value.
        if (getIntent().hasExtra("geocoder_nominatim") == true )
        {
            geocoderType= GeocoderType.NOMINATIM;
        }
        else
        {
            geocoderType = GeocoderType.MAPTRIP;
        }
        
        // Built once here; searchResults registers it with MySpinHelper and taskFinished dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_olgeocoding));
        progressDialog.setIndeterminate(true);
        
        setLogo(ActivityName.ADDRESS);

        search_text = (EditText)findViewById(R.id.search_text);

        float topMargin = ResourceManager.Instance().getSearchEditMarginTop();
        // The layout margin is only overridden when the resource manager returns a positive value.
        if (topMargin > 0.0f)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) search_text.getLayoutParams();
            params.topMargin =  (int)topMargin;
            search_text.setLayoutParams(params);
        }
        
        // The label goes into the street field for the city and postcode centers and into the
        // house number field for the street center, matching what formatText reads at levels 2 and
        // 3.
        wptCityCenter = new Waypoint();
        wptCityCenter.setStreet(getResources().getString(R.string.address_city_center));
        wptCityCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);
 
        wptPostcodeCenter = new Waypoint();
        wptPostcodeCenter.setStreet(getResources().getString(R.string.address_postcode_center));
        wptPostcodeCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

        wptStreetCenter = new Waypoint();
        wptStreetCenter.setHouseNo(getResources().getString(R.string.address_street_center));
        wptStreetCenter.setUserAttribute(CENTER_ITEM, CENTER_ITEM);

 
        // Sends a forceInput broadcast without phrases once at startup.
        initAudiDemonstratorInputs();     

        final ListView search_address_list = (ListView)findViewById( R.id.search_address_list);
        // Left and right key events are delegated to KeyHandling for list navigation.
        search_address_list.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                return KeyHandling.handleLeftRightListNavigation(event, search_address_list, false);
            }
        });
        initListViewButtons(search_address_list);

        // The adapter starts empty; onResume or searchResults fills it.
        adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(), R.layout.waypoint_search_item_view);
        adapter.setBackgroundId(3);
        // formatText switches on the live search_level field, so the same waypoint is rendered as
        // a city line, a street line or a bare house number depending on the level of this
        // instance.
        adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener()
        {
            @Override
            public String formatTitle(Waypoint wpt)
            {
                return null;
            }

            @Override
            public String formatText(Waypoint wpt)
            {
                // Stays empty for a null waypoint or a level outside 1 to 3.
                String addressString = "";

                if (wpt == null)
                {
                    // then don't show anything...
                }
                else
                {
                    switch (search_level)
                    {
                        case SL_CITY_ZIP:
                            addressString = WaypointHelper.getCityAddressString(wpt);
                            break;

                        case SL_STREET:
                            addressString = WaypointHelper.getStreetAddressString(wpt);
                            break;

                        case SL_HOUSENR:
                            addressString = wpt.getHouseNo();

                            break;
                    }
                }

                return addressString;
            }

            @Override
            public Drawable setIcon(Waypoint wpt)
            {
                Drawable drawable = null; // use default
                return drawable;
            }
        });

        search_address_list.setAdapter(adapter);
        search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int pos, long id)
            {
                // Every tap goes through handleListItems with the list position, which decides
                // between center item, history item and geocoder result.
                handleListItems(pos);
            }
        });

        // Registered here and in onRestart, removed in onStop, so results only arrive while the
        // activity is started.
        if (MapTripSpeechRecognizer.Instance() != null)
        {
            MapTripSpeechRecognizer.Instance().addListener(this);
        }

        // searchResults is synchronized because this handler, the editor action and the country
        // dialog all call it, and the calls must not overlap.
        startGeocodingHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            
            @Override
            public void timeout()
            {
                searchResults();
            }
        });

        // Typing only logs the term; searching starts from the IME done action or the timeout
        // handler, not from each keystroke.
        TextWatcher textWatcher = new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                String search_term = getSearchTerm();
                Log.i("Search Text", search_term);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
        search_text.addTextChangedListener(textWatcher);

        // DONE action without the fullscreen extract UI, so the list stays visible while typing in
        // landscape.
        search_text.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = true;
                // Acts when there is no key event or on anything but key up; a hardware Enter
                // therefore triggers the search once, and its key-up event is reported as handled
                // without searching again.
                if (event == null || event.getAction() != KeyEvent.ACTION_UP)
                {
                    // Bitwise test against IME_ACTION_DONE; other actions return false so the
                    // system handles them.
                    if ((actionId & EditorInfo.IME_ACTION_DONE) > 0)
                    {
                        // searchResults runs first; executeDoneButton then opens the first entry
                        // the adapter holds at that moment, which with empty input is a center or
                        // history entry.
                        searchResults();
                        executeDoneButton();
                    }
                    else
                    {
                        handled = false;
                    }
                }
                return handled;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The country menu appears only when the system attribute is present and only on the first
        // level, because street and house number lookups work inside the already chosen city.
        boolean showCountry =
                null != Api.getSystemAttribute(SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE);
        if (showCountry && search_level < SL_STREET)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.searchaddress, menu);

            String currentCountry = GeocoderHelper.getSelectedCountry();
            // An empty selection means all countries and is shown with the flag of the * entry.
            if (currentCountry.length() == 0)
            {
                currentCountry = "*";
            }

            if (currentCountry.length() > 0)
            {
                int countryImgRes = CountryData.getCountryFlagRes(currentCountry, false);
                if (countryImgRes != -1)
                {
                    MenuItem menuItem = menu.findItem(R.id.menu_searchaddress_country);
                    menuItem.setIcon(countryImgRes);
                }
            }

            // Hidden when the geocoder offers at most one country, since there would be nothing to
            // choose.
            if (GeocoderHelper.getCountryCount() <= 1)
            {
                // no country list if there is only one country to choose from
                MenuItem menuItem = menu.findItem(R.id.menu_searchaddress_country);
                menuItem.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Clicked on 'Home' icon in IconBar
            Intent intent = new Intent(this, MaptripApplication.getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.menu_searchaddress_country)
        {
            // createCountryDialog returns null when the geocoder lists no countries, so no dialog
            // is shown.
            Dialog dlg = createCountryDialog();
            if (dlg != null)
            {
                dlg.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRecognizerResults(int id, ArrayList<String> results)
    {
        // Takes only the first result for this recognizer id. Setting the text just triggers the
        // logging text watcher; no search starts here.
        if ((results != null) && (id == SPEECHRECOGNIZER_ID) && (results.size() != 0))
        {
            String res = results.get(0);
            Log.i("SpeechRecognizer", "Addressinput "+res);
            search_text.setText(res);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Intent intent = getIntent();
        // Cleared on every resume so that returning from the next level enables searching again.
        waitForNextActivity = false;

        search_text.requestFocus();
        // Plain text input without suggestions; the third level switches to numeric input below,
        // in either search mode.
        search_text.setInputType(InputType.TYPE_CLASS_TEXT    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
        // Extras are re-read on every resume, so values set by the launching level win over field
        // defaults.
        if (intent.hasExtra("is_postcode_search"))
        {
            postcodeSearch = intent.getExtras().getBoolean("is_postcode_search");
        }

        if (intent.hasExtra("search_level1_term"))
        {
            level1SearchTerm = intent.getExtras().getString("search_level1_term");
        }
 
        if (intent.hasExtra("search_address_mode"))
        {
            searchMode = SearchAddressEnum.getByInt(intent.getExtras().getInt("search_address_mode"));
        }
        else
        {
            searchMode = SearchAddressEnum.CITY;
        }

        //init search level
        if (intent.getExtras() != null)
        {
            // search_level is only taken from the extras when a waypoint came along; the first
            // level is launched without one and keeps the default of 1.
            address_selected = (Waypoint)intent.getExtras().getParcelable("waypoint");
            if (address_selected != null)
            {
                search_level = intent.getExtras().getByte("search_level");
            }
        }
  
        // update title
        setTitle(getTitle(search_level));
     
        switch (search_level)
        {
            case SL_STREET:
                search_text.setHint(R.string.address_search_street);
                break;
            case SL_HOUSENR:
            {
                search_text.setHint(R.string.address_search_house_number);
                search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
            default:
            {
                search_text.setHint(R.string.address_search_by_city);
                // With text already present on the first level, the options menu is rebuilt so the
                // country flag matches the current selection.
                if (search_text.length() > 0)
                {
                    invalidateOptionsMenu();
                }
                break;
            }
        }

        logStatistics();

        boolean clearList = false;
        // Empty input shows center and history entries; non-empty input keeps whatever list is
        // already shown.
        String search_term = getSearchTerm();
        if (search_term.length() == 0)
        {
            clearList = true;
        }

        showHint(clearList);

        if (clearList)
        {
            //clear adress-list
            adapter.Clear();
            // now add cityCenter-Entry (if required)
            addCenterItemsToList();
            addHistoryItemsToList();
            adapter.notifyUI();
        }

    }

    // Search City, Street, Housenumber...
    public synchronized boolean searchResults()
    {
        // Returned true whenever the list was emptied, either for center and history entries or
        // ahead of new results.
        boolean clearList = false;    // set to 'true' if the list is cleared

        Log.i ("SearchAddressActivity", "searchResults");
        // Do not search again while waiting for the next activity
        if (waitForNextActivity == false)
        {
            // get search term
            String search_term = getSearchTerm();
            if (search_term.length() == 0)
            {
                clearList = true;
            }
            
            showHint(clearList);
            
            // Empty input normally shows center and history entries. The exception is the third
            // level in CROSSROADS mode, where an empty term still goes to the geocoder with an
            // empty house number field.
            if (search_term.isEmpty() && (search_level != SL_HOUSENR || searchMode != SearchAddressEnum.CROSSROADS))
            {
                //clear adress-list
                adapter.Clear();
                // now add cityCenter-Entry (if required)
                addCenterItemsToList();
                addHistoryItemsToList();
                adapter.notifyUI();

                clearList = true;
            }
            else
            {
                // Query waypoint combining the typed term with the picks from earlier levels taken
                // from address_selected.
                Waypoint wpt = new Waypoint();
                if (progressDialog != null)
                {
                    MySpinHelper.registerMySpinDialog(progressDialog);
                }

                // Registers this activity so taskFinished receives the outcome of the Geocoder
                // task; onDestroy clears the registration.
                Geocoder.registerTaskListener(this);
                switch (search_level)
                {
                    case SL_CITY_ZIP:
                    {
                        // Remembered so later levels get it through the search_level1_term extra.
                        level1SearchTerm = search_term;
                        wpt.setCity(search_term);
                        break;
                    }
                        
                    case SL_STREET:
                    {
                        // Levels 2 and 3 read address_selected, which onResume sets from the
                        // waypoint extra.
                        wpt.setCity(address_selected.getCity());
                        wpt.setStreet(search_term);
                        break;
                    }
                    case SL_HOUSENR:
                    {
                        wpt.setCity(address_selected.getCity());
                        wpt.setStreet(address_selected.getStreet());
                        wpt.setHouseNo(search_term);
                        break;
                    }
                }

                if (geocoderType == GeocoderType.MAPTRIP)
                {
                    // The MapTrip geocoder is queried with * as country. The outcome arrives later
                    // in taskFinished, which checks it against geocodeTask.
                    wpt.setCountry("*");
                    geocodeTask = Geocoder.listAddress(wpt);
                }
                else
                {
                    if (geocoderType == GeocoderType.NOMINATIM)
                    {
                        // Online callbacks drop entries whose field for the current level is
                        // empty, then replace the list with what remains.
                        onlineGeocoder = new OnlineGeocoderNominatim(wpt, new OnlineGeocodingFinishedListener()
                        {
                            @Override
                            public void onGeocodingFinished(List<Waypoint> waypointList)
                            {
                                filterResults(waypointList);
                                adapter.setNewList( waypointList );
                                searchActive = false;
                            } });
                        onlineGeocoder.doQuery();
                    }
                    else if (geocoderType == GeocoderType.PHOTON)
                    {
                       onlineGeocoder = new OnlineGeocoderPhoton(wpt, new OnlineGeocodingFinishedListener()
                       {
                           @Override
                           public void onGeocodingFinished(List<Waypoint> waypointList)
                           {
                               filterResults(waypointList);
                               adapter.setNewList( waypointList );
                               searchActive = false;
                           }
                       });
                       onlineGeocoder.doQuery();
                   }
                    
                }

                // The list is emptied right away; new results replace it when the task or the
                // online geocoder reports back.
                adapter.Clear();
                clearList = true;
            }
        }

        return clearList;
    }

    @Override
    public void taskFinished(BaseTask task)
    {
        // True when the finished task is not the latest one, meaning a newer search has replaced
        // it since it started.
        boolean newSearchActive = !task.equals(geocodeTask);
        try
        {
            // Exceptions from dismiss are swallowed so that the result handling below always runs.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e1)
        {
        }

        ApiError curError = task.getReturnValue();
        
        // Network failure: a dialog is shown and the list is emptied on the UI thread, with the
        // hint symbols visible.
        if (curError == ApiError.NETWORK)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder ab = AlertDialogBuilderFactory.createAlertDialog(SearchAddressActivityOffboardStructured.this);
                    ab.setTitle(R.string.network_title);
                    ab.setMessage(R.string.network_message_geocoding);    // message without dependencies to search-list-hint
                    ab.setNeutralButton(R.string.ok, null);
                    
                    try
                    {
                        ab.show();
                    }
                    catch (Exception e)
                    {
                    }
                    adapter.Clear();
                    adapter.notifyDataSetChanged();
                }
            });
            showHint(true);
        }
        else if (curError == ApiError.GEOCODING)
        {
            // Geocoding failure: the no-address toast appears only for the current search, while
            // the list is emptied either way.
            final boolean newSearch = newSearchActive;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (newSearch == false)
                    {
                        Toast.makeText(SearchAddressActivityOffboardStructured.this,
                                R.string.map_toast_no_address, Toast.LENGTH_SHORT).show();
                    }
                    adapter.Clear();
                    adapter.notifyDataSetChanged();
                }
            });
            showHint(true);
        }
        else if (curError != ApiError.OK)
        {
            // Any other error only shows the hint symbols and leaves the list as it is.
            showHint(true);
        }
        else
        {
            // Successful results of a replaced search are dropped so they cannot overwrite the
            // newer search's list.
            if (newSearchActive)
            {
                return;
            }
            @SuppressWarnings("unchecked")
            Task<Iterable<Waypoint>> wptTask = (Task<Iterable<Waypoint>>)task;
            final Iterable<Waypoint> it = wptTask.getResult();
            
            // A null result counts as no address found: a toast is shown and the list emptied.
            if (it == null)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(SearchAddressActivityOffboardStructured.this,
                                R.string.map_toast_no_address, Toast.LENGTH_LONG).show();
                        adapter.Clear();
                        adapter.notifyDataSetChanged();
                    }
                });
                
                showHint(true);
            }
            else
            {
                final ArrayList<Waypoint> wptList = new ArrayList<Waypoint>();
                int i = 0;
                if (it != null)
                {
                    for(Waypoint wpt : it)
                    {
                        Log.i("SearchAdressActvity", "Geocode City At: " +i+ " " + wpt.getCity());

                        // Each waypoint's country code is converted by CountryData before it is
                        // listed.
                        CountryData.replaceGCSimpleCountryCodeWithApiCode(wpt);
                        
                        wptList.add(wpt);
                        i++;
                    }

                    // The list is replaced on the UI thread; the copy in wptList is final so the
                    // runnable can read it.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            adapter.setNewList(wptList);
                            
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                // Zero results post a toast and a clear after the empty setNewList; runOnUiThread
                // keeps both in order.
                if (i == 0)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(SearchAddressActivityOffboardStructured.this,
                                    R.string.map_toast_no_address, Toast.LENGTH_LONG).show();
                            adapter.Clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // The hint symbols show exactly when no result was listed.
                showHint(i == 0 );

            }
        }
    }

    @Override
    public void taskProgress(BaseTask task)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing null removes this activity as Geocoder task listener so no callback reaches a
        // destroyed activity.
        Geocoder.registerTaskListener(null);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Re-adds the speech listener that onStop removed; onCreate covers the first start.
        if (MapTripSpeechRecognizer.Instance() != null)
        {
            MapTripSpeechRecognizer.Instance().addListener(this);
        }
    }

    @Override
    protected void onStop()
    {
        Statistics.Instance().onStop();
        if (MapTripSpeechRecognizer.Instance() != null)
        {
            MapTripSpeechRecognizer.Instance().removeListener(this);
        }
        super.onStop();
    }

    /**
     * Clears the adapter first, so it must run before addHistoryItemsToList. Level 2 gets the city
     * center only in CITY mode without postcode search; level 3 gets the street center except in
     * CROSSROADS mode.
     */
    private void addCenterItemsToList()
    {
        adapter.Clear();
        if (hasCenterItem())
        {
            switch (search_level)
            {
                case SL_STREET:
                {
                    if ((searchMode == SearchAddressEnum.CITY) && postcodeSearch == false)
                    {
                        adapter.addItem(wptCityCenter);
                    }
                    break;
                }
                case SL_HOUSENR:
                {
                    if (searchMode != SearchAddressEnum.CROSSROADS)
                    {
                        adapter.addItem(wptStreetCenter);
                    }
                    break;
                }
                    
                default:
                    break;
            }
        }
    }

    /**
     * Appends history entries for the current level after the center entries; nothing is added
     * during a postcode search. Entries whose NO_HISTORY attribute is true are skipped.
     */
    private void addHistoryItemsToList()
    {
        if (postcodeSearch == false)
        {
            List<Waypoint> list = new ArrayList<Waypoint>();
            if (search_level == SL_CITY_ZIP)
            {
                String currentCountry = GeocoderHelper.getSelectedCountry();
                list = getLastHistoryCities(currentCountry);
            }
            else if (search_level == SL_STREET)
            {
                if (address_selected != null)
                {
                    list = getLastHistoryStreets(address_selected.getCountry(), address_selected.getCity(), address_selected.getZIP());
                }
            }
            else
            {
                if ( search_level == SL_HOUSENR && (searchMode != SearchAddressEnum.CROSSROADS) )
                {
                    if (address_selected != null)
                    {
                        list = getLastHistoryHousenumbers( address_selected.getCountry(), address_selected.getCity(), address_selected.getStreet() );
                    }
                }
            }
            
            for (Waypoint wpt : list)
            {
                if (UserAttributeHelper.getBoolean(wpt, "NO_HISTORY") == false)
                {
                    adapter.addItem(wpt);
                }
            }
            
            // The hint is hidden whenever the history query found entries, even if all of them
            // carried NO_HISTORY.
            if (list.size() > 0)
            {
                showHint(false);
            }
        }
    }

    /**
     * Collects city~district phrases for first-level results with a non-empty district and, for
     * the iDrive version, sends them as the phrases extra of a forceInput broadcast.
     */
    private void broadcastResults(List<Waypoint> wptList)
    {
        ArrayList<String> possibleEntries = new ArrayList<String>();
        if (wptList != null)
        {
            for (Waypoint wpt : wptList)
            {
                switch (search_level)
                {
                    case SL_CITY_ZIP:
                    {
                        if (!possibleEntries.contains(wpt.getCity()) && wpt.getDistrict().length() > 0)
                        {
                            possibleEntries.add(wpt.getCity() + "~" + wpt.getDistrict());
                        }
                        break;
                    }
                    case SL_STREET:
                    {
                        if (wpt.getStreet().isEmpty())
                        {
                            wptList.remove(wpt);
                        }
                        break;
                    }
                    case SL_HOUSENR:
                    {
                        if (wpt.getHouseNo().isEmpty())
                        {
                            wptList.remove(wpt);
                        }
                        break;
                    }
                }
            }

            if (broadcastSearch)
            {
                // only for debug purposes
                String possibleChars = Geocoder.getNextPossibleChars().toLowerCase();
                Log.v("SearchAddressActivity", "next possible chars: " + possibleChars);
                // end debug

                Intent UpdateNvcIntent = new Intent();
                UpdateNvcIntent.setAction("forceInput");
                String phrases = "";
                for (String p : possibleEntries)
                {
                    phrases += p +";";
                }
                if (phrases.length() > 3 )
                {
                    phrases = phrases.substring(0, phrases.length()-2);
                }
                UpdateNvcIntent.putExtra("phrases", phrases);
                sendBroadcast(UpdateNvcIntent);
            }

        }
    }

    /**
     * Builds the country picker from the countries the Geocoder reports, in the order of
     * CountryData's sorted name map, with the * entry for all countries always first.
     */
    private Dialog createCountryDialog()
    {
        Iterable<Waypoint> lst = Geocoder.listAvailableCountries();
        if (lst == null)
        {
            return null;
        }

        List<String> apiList = new ArrayList<String>();
        for (Waypoint wpt : lst)
        {
            apiList.add(wpt.getCountry());
        }

        IconContextMenu menu = new IconContextMenu(this, R.layout.cm_list_item_view, 0);
        menu.addItem(getResources(), CountryData.getCountryNameISO3("*"), CountryData.getCountryFlagRes("*", true), CountryData.getCountryId("*") );

        Map<String, String> mapSorted = CountryData.getSortedCountryNames();
        Iterator<Map.Entry<String, String>> mapIterator = mapSorted.entrySet().iterator();

        while (mapIterator.hasNext())
        {
            Map.Entry<String, String> mapEntry = mapIterator.next();
            String countryCode = mapEntry.getKey();

            // Countries in the sorted map are listed only when the Geocoder reports them; those
            // without an ISO3 name are logged and left out.
            if (apiList.contains(mapEntry.getKey()))
            {
                if (CountryData.getCountryNameISO3(countryCode) != null)
                {
                    menu.addItem(getResources(), CountryData.getCountryNameISO3(countryCode), CountryData.getCountryFlagRes(countryCode, true), CountryData.getCountryId(countryCode) );
                }
                else
                {
                    // iso3 country name is missing for this country
                    Log.e("Country", "Missing country name for: " + countryCode);
                }
            }
        }

        menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener()
        {
            @Override
            public void onClick(int menuId)
            {
                // A negative menu id, like the * entry, clears the selection, which means all
                // countries.
                if (menuId < 0)
                {
                    GeocoderHelper.setSelectedCountry("");
                }
                else
                {
                    String country = CountryData.getISO3ById(menuId);
                    if (country.equals("*"))
                    {
                        country = "";
                    }

                    GeocoderHelper.setSelectedCountry(country);
                }
                // The search reruns with the new country, and the menu is rebuilt so its flag
                // shows the choice.
                searchResults();
                invalidateOptionsMenu();
            }

            @Override
            public void onCancel()
            {

            }
        });

        Dialog dialog = menu.createMenu((String)getResources().getText(R.string.address_select_country));
        return dialog;
    }

    /**
     * Returns true only when online geocoding is allowed, enabled and a connection exists, and the
     * selected address is missing, has no country, or has the ISO3 country code of Locale.GERMANY
     * ("DEU"), compared case-insensitively.
     */
    private boolean doUseOnlineGeocoder( final Waypoint waypointToGeocode )
    {
        // online geocoding only if allowed, enabled and a connection is available
        boolean result     = false;
        
        if ( AppSettingsManager.Instance().isOnlineGeocodingAllowed()
             && AppSettingsManager.Instance().isOnlineGeocodingEnabled()
             && SystemManager.Instance().isInternetConnectionAvailable() )

        {
            // catch empty address and international addresses
            Locale germany = Locale.GERMANY;
            if (address_selected == null || address_selected.getCountry().isEmpty()
                || address_selected.getCountry().toLowerCase().equals( germany.getISO3Country().toLowerCase()))
            {
                result = true;
            }
        }
        return result;
    }
    
    // Select the first list entry if available
    private void executeDoneButton()
    {
        // Opens the first entry only if the list has one; an empty list does nothing.
        if (!adapter.isEmpty())
        {
            handleListItems(0);
        }
    }
    
    /**
     * Removes, in place, entries whose field for the current level is empty; e.g. at level 2 a
     * list of one entry with street "" and one with street "Main Street" keeps only the second.
     * The iterator's remove avoids modifying the list during a for-each loop.
     */
    private void filterResults(List<Waypoint> wptList)
    {
        if (wptList != null)
        {
            Iterator<Waypoint> wptIterator = wptList.iterator();
            while (wptIterator.hasNext())
            {
                Waypoint wpt = wptIterator.next();
                switch (search_level)
                {
                    case SL_CITY_ZIP:
                    {
                        if (wpt.getCity().isEmpty())
                        {
                            wptIterator.remove();
                        }
                        break;
                    }
                    case SL_STREET:
                    {
                        if (wpt.getStreet().isEmpty())
                        {
                            wptIterator.remove();
                        }
                        break;
                    }
                    case SL_HOUSENR:
                    {
                        if (wpt.getHouseNo().isEmpty())
                        {
                            wptIterator.remove();
                        }
                        break;
                    }
                }
            }
        }
    }

    /*
     * Return: List with last <MAX_HISTORY_ENTRIES> different(!) citys from history
     */
    private List<Waypoint> getLastHistoryCities(String country)
    {
        // City names already taken, for the distinct check; the waypoints returned are new ones
        // holding only city, history marker and ZIP.
        ArrayList<String> list = new ArrayList<String>();
        List<Waypoint> resultWptList = new ArrayList<Waypoint>();

        // Get entire list, iterator
        Iterable<Waypoint> it = History.getHistoryIterator();
        if (it != null)
        {
            Iterator<Waypoint> itor = it.iterator();
            while (itor.hasNext())
            {
                Waypoint wpt = itor.next();
                String city = wpt.getCity();

                // With a selected country, e.g. "DEU", entries for "DEU" and entries without a
                // country are kept; with an empty country every entry qualifies. Only the first
                // entry seen for each city name is used.
                if ( city.isEmpty() == false && list.contains(city) == false )
                {
                    if ((country.isEmpty()) || ((wpt.getCountry().compareTo(country) == 0) || (wpt.getCountry().isEmpty())))
                    {   
                        list.add(city);
                        Waypoint tmp = new Waypoint();
                        tmp.setCity(wpt.getCity());
                        tmp.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
                        // Keeps the ZIP of that first history entry so handleListItems can later
                        // pick the matching city by leading ZIP digits.
                        tmp.setUserAttribute(UA_ZIP_CODE, wpt.getZIP());
                        resultWptList.add(tmp);
                    }
                }

                // limit to <MAX_HISTORY_ENTRIES> entries
                if (list.size() == MAX_HISTORY_ENTRIES)
                {
                    break;
                }
            }
        }
        return resultWptList;
    }
    

    /*
     * Return: List with last <MAX_HISTORY_ENTRIES> different(!) housenumbers from history
     */
    private List<Waypoint> getLastHistoryHousenumbers(String curCountry, String curCity, String curStreet)
    {
        // Distinct house numbers found for the given city and street, later sorted and turned into
        // waypoints.
        ArrayList<String> list = new ArrayList<String>();
        List<Waypoint> wptList = new ArrayList<Waypoint>();
        
        // Get entire list, iterator
        Iterable<Waypoint> it = History.getHistoryIterator();

        if (curCity != null && curStreet != null && it != null)
        {
            for (Waypoint wpt : it)
            {
                String city = wpt.getCity();
                // City and street must match exactly, case included; the country is not compared
                // and is only copied into the results.
                if (city.equals(curCity))
                {
                    String street = wpt.getStreet();
                    if (street.equals(curStreet))
                    {
                        String housenumber = wpt.getHouseNo();
                        
                        // History entries without a house number are skipped.
                        if (housenumber.length() == 0)
                        {
                            continue;
                        }
                        
                        if (list.contains(housenumber) == false)
                        {
                            list.add(housenumber);
                        }
                        // limit to <MAX_HISTORY_ENTRIES> entries
                        if (list.size() == MAX_HISTORY_ENTRIES)
                        {
                            break;
                        }
                    }
                }
            }
            
            // Sorted as strings, so "9", "10" and "2a" come out as "10", "2a", "9".
            Collections.sort(list);

            for (String str : list)
            {
                Waypoint wpt = new Waypoint();
                wpt.setCountry(curCountry);
                wpt.setCity(curCity);
                wpt.setStreet(curStreet);
                wpt.setHouseNo(str);
                wpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
                wptList.add(wpt);
            }

        }
        
        return wptList;
    }

    /*
     * Return: List with last <MAX_HISTORY_ENTRIES> different(!) streets from history
     */
    private List<Waypoint> getLastHistoryStreets( String curCountry, String curCity, String curZip)
    {
        // Keys seen so far; a key is street plus ZIP, so one street name in two postcode areas
        // yields two entries.
        ArrayList<String> list = new ArrayList<String>();
        List<Waypoint> result = new ArrayList<Waypoint>();

        // Get entire list, iterator
        Iterable<Waypoint> it = History.getHistoryIterator();
        if (curCity != null && it != null)
        {
            for( Waypoint historyWpt : it )
            {
                String city = historyWpt.getCity();
                if (city.equals(curCity))
                {
                    if (historyWpt.getStreet().isEmpty() == false)
                    {
                        // E.g. "Main Street" with ZIP 11111 gives the key "Main Street11111",
                        // distinct from the same street with ZIP 11112.
                        String streetId = historyWpt.getStreet() + historyWpt.getZIP();
                        if (streetId.isEmpty() == false)
                        {
                            if (list.contains(streetId) == false)
                            {
                                list.add(streetId);
                                Waypoint tmpWpt = new Waypoint();
                                tmpWpt.setCountry(curCountry);
                                tmpWpt.setCity(curCity);
                                tmpWpt.setZIP(historyWpt.getZIP());
                                tmpWpt.setStreet(historyWpt.getStreet());
                                tmpWpt.setUserAttribute(HISTORY_ITEM, HISTORY_ITEM);
                                
                                // insert waypoint in resultList
                                result.add(tmpWpt);
                            }
                            
                            // limit to <MAX_HISTORY_ENTRIES> entries
                            if (list.size() == MAX_HISTORY_ENTRIES)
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
        // Trimmed, so input of only spaces counts as empty everywhere the term is checked.
        return search_text.getText().toString().trim();
    }

    private String getTitle(byte level)
    {
        // Defaults to the city search title, which level 1 always keeps. With a selected address,
        // level 2 shows its city and level 3 its street; without one, levels 2 and 3 get generic
        // titles.
        String title = getResources().getString(R.string.address_search_by_city);
        
        if (address_selected == null)
        {
            switch (level)
            {
            case SL_STREET:
                title = getResources().getString(R.string.address_search_street);
                break;
                
            case SL_HOUSENR:
                title = getResources().getString(R.string.address_search_house_number);
                break;
            }
        }
        else
        {
            switch (level)
            {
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

    /**
     * Final step once an address is fixed: hides the keyboard, then starts the target screen with
     * a copy of the waypoint. A null waypoint does nothing beyond hiding the keyboard.
     */
    private void handleGeocodingResult(Waypoint waypoint, boolean doneClicked)
    {
        // Hide keyboard
        View v = search_text;
        // The currently focused view is used for hiding the keyboard when there is one, otherwise
        // the search field.
        if (getCurrentFocus() != null)
        {
            v = getCurrentFocus();
        }
        SystemManager.Instance().showKeyboard(false, v);

        // At this point we know the final address, so we check out
        // from which source we called into this activity. And call out
        // into the new target.

        if (waypoint != null)
        {
            Intent intent = null;
            // Order decides the target: a poi_categories extra wins, then any favorite-setting
            // flag in Globals, then the stopover flag, and otherwise the map.
            if (getIntent().hasExtra("poi_categories"))
            {
                intent = new Intent(this, PoiListActivity.class);
            }
            else if (Globals.ADD_NEW_FAVORITE
                    || Globals.SET_HOME_ADDRESS
                    || Globals.SET_WORK_ADDRESS
                    || Globals.SET_EXPRESSFAV1_ADDRESS
                    || Globals.SET_EXPRESSFAV2_ADDRESS)
            {
                intent = new Intent(this, FavoritesSaveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            else if (Globals.ADD_NEW_STOPOVER)
            {
                intent = new Intent(this, ItineraryActivity.class);
            }
            else
            {
                intent = new Intent(this, MaptripApplication.getMapActivity() );
            }

            if (intent != null)
            {
                // The POI extras are passed on in every case; poi_categories is null and
                // poi_search_mode is 0 when the launching intent lacks them.
                intent.putExtra("poi_categories", (PoiCategory)getIntent().getParcelableExtra("poi_categories"));
                intent.putExtra("poi_search_mode", getIntent().getIntExtra("poi_search_mode", 0));
                intent.putExtra("poi_starting_point", waypoint);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (waypoint != null)
                {
                    // A copy is passed so the target gets its own waypoint, not the adapter's
                    // entry.
                    Waypoint wptCopy = new Waypoint(waypoint);
                    intent.putExtra("waypoint", wptCopy);
                }
                startActivity(intent);
            }
        }
    }

    private void handleListItems(int pos)
    {
        // With empty input, position 0 at level 2 or 3 is treated as the center entry, and a copy
        // of address_selected (the whole city or street) is taken as result.
        if (getSearchTerm().isEmpty() && pos == 0 && hasCenterItem())
        {
            Waypoint tmpWpt = new Waypoint(address_selected);
            waitForNextActivity = true;
            handleGeocodingResult(tmpWpt, true);
        }
        else
        {
            // With empty input no position counts as a postcode result; otherwise positions below
            // postcodeResultCount set postcodeSearch for the next level.
            if (getSearchTerm().isEmpty() )
            {
                postcodeResultCount = 0;
            }
            
            if (pos < postcodeResultCount)
            {
                postcodeSearch = true;
            }
            else
            {
                postcodeSearch = false;
            }

            Waypoint listItemWpt = adapter.getItem(pos);
            if (listItemWpt != null)
            {
                // History entries hold only copied fields, so they are looked up again to get a
                // full geocoder waypoint, including the iteration index the next level needs.
                if (listItemWpt.getUserAttribute(HISTORY_ITEM).length() > 0)
                {
                    // On waypoint selection from history
                    // get the correct (entire) waypoint list
                    // e.g. use listItemWpt.getIterationIndex() for the next level search
                    Iterable<Waypoint> it = null;
                    if (search_level == SL_CITY_ZIP)
                    {
                        // Example: a history city carrying ZIP 12345 is matched against listCities
                        // results, and the first result whose ZIP starts with 12 is taken, keeping
                        // the history ZIP on it.
                        it = geocoderResult(Geocoder.listCities(listItemWpt.getCity(), listItemWpt.getCountry() ));

                        // If list contains a city with equal first 2 ZIP chars -> use this city-entry 
                        if (it != null)
                        {
                            for (Waypoint wpt : it)
                            {
                                try
                                {
                                    String historyZipCode = listItemWpt.getUserAttribute(UA_ZIP_CODE);
                                    String listZipCode = wpt.getZIP();
                                    // A ZIP shorter than two characters makes substring throw; the
                                    // catch below skips that result and the loop continues.
                                    String listZipCodeSubstr = listZipCode.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE );
                                    String histZipCodeSubstr = historyZipCode.substring(0, DIGITS_COUNT_FOR_ZIP_COMPARE);
                                    if (listZipCodeSubstr.compareTo(histZipCodeSubstr) == 0)
                                    {
                                        wpt.setUserAttribute(UA_ZIP_CODE, listItemWpt.getUserAttribute(UA_ZIP_CODE));
                                        listItemWpt = wpt;
                                        // Setting it to null stops the first-entry fallback below
                                        // from replacing the match.
                                        it = null;
                                        break;
                                    }
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        }

                    }
                    else if (search_level == SL_STREET)
                    {
                        // Streets are listed within the city chosen at the previous level, using
                        // its iteration index; a result with the same ZIP as the history entry
                        // wins.
                        it = geocoderResult(Geocoder.listStreets(address_selected.getIterationIndex(), listItemWpt.getStreet() ));

                        if (it != null)
                        {
                            for (Waypoint wpt : it)
                            {
                                if (wpt.getZIP().compareTo(listItemWpt.getZIP()) == 0)
                                {
                                    listItemWpt = wpt;
                                    it = null;
                                    break;
                                }
                            }
                        }
                    }
                    else if (search_level == SL_HOUSENR)
                    {
                        // House numbers are listed within the chosen street, again by its
                        // iteration index.
                        it = geocoderResult(Geocoder.listHouseNumbers( address_selected.getIterationIndex(), listItemWpt.getHouseNo() ));
                    }
                    
                    if (it != null)
                    {
                        // Without a matching ZIP, the first lookup result is used; with no results
                        // at all, the history entry itself is kept.
                        if ( it.iterator().hasNext() )
                        {
                            listItemWpt = it.iterator().next();
                        }
                    }
                }

                // Levels 1 and 2 open the next level; level 3 hands the result on as final.
                if (search_level < SL_HOUSENR)
                {
                    // Blocks further searches here until onResume of this instance clears the
                    // flag.
                    waitForNextActivity = true;
                    if (pos < adapter.getCount())
                    {
                        Intent search = new Intent(this, SearchAddressActivityOffboardStructured.class);
                        if (search_level == SL_CITY_ZIP)
                        {
                            search.putExtra("waypoint", listItemWpt);
                        }
                        else if (search_level == SL_STREET)
                        {
                            search.putExtra("waypoint", listItemWpt);
                        }
                        
                        // Only NOMINATIM is carried over; for any other type the next instance
                        // falls back to MAPTRIP in onCreate.
                        switch (geocoderType)
                        {
                            case NOMINATIM: search.putExtra("geocoder_nominatim", true); break;
                            default: break;
                        }
                        
                        // Cast back to byte because search_level + 1 is an int and onResume reads
                        // the extra with getByte.
                        search.putExtra("search_level", (byte) (search_level + 1));
                        
                        if (getIntent().hasExtra("poi_categories"))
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
                else
                {
                    // At the house-number level the selected or re-resolved waypoint is the final
                    // address.
                    handleGeocodingResult(listItemWpt, false);
                }
            }
        }
    }

    private boolean hasCenterItem()
    {
        // Center entries exist only at levels 2 and 3, and never in CROSSROADS mode.
        return     searchMode != SearchAddressEnum.CROSSROADS
                && (search_level == SL_STREET || search_level == SL_HOUSENR);
    }
    
    private void initAudiDemonstratorInputs()
    {
        // Sends a forceInput broadcast that carries no phrases extra.
        Intent UpdateNvcIntent = new Intent();
        UpdateNvcIntent.setAction("forceInput");
        sendBroadcast(UpdateNvcIntent);
    }

    // No search by crossroads available
    private boolean isCrossroadSearchAvailable()
    {
        return false;
    }

    private void logStatistics()
    {
        // Tracked as Address_City-PostCode, Address_Street, Address_Housenumber or
        // Address_Crossroad; level 3 counts as crossroad in any mode other than CITY, and an
        // unknown level yields just Address_.
        String logInfo = "";
        switch (search_level)
        {
            case SL_CITY_ZIP:
                logInfo = "City-PostCode";
                break;
            case SL_STREET:
                logInfo = "Street";
                break;
            case SL_HOUSENR:
                if (searchMode == SearchAddressEnum.CITY)
                {
                    logInfo = "Housenumber";
                }
                else
                {
                    logInfo = "Crossroad";
                }
                break;
        }
        Statistics.Instance().trackActivity("Address_" + logInfo);
    }
    
    /**
     * Shows or hides the level indicator and highlights the current level, marking earlier ones as
     * done; nothing happens when the resource manager turns the symbols off or the device is in
     * landscape. Changes are posted to the UI thread because callers include geocoding callbacks.
     */
    private void showHint( final boolean show )
    {
        boolean showHint = ResourceManager.Instance().showAddressHintSymbols();
        
        if (showHint)
        {
            final Orientation orientation = SystemManager.Instance().getOrientation();
            {
                switch (orientation)
                {
                case LANDSCAPE_LEFT:
                case LANDSCAPE_RIGHT:
                    // No visible address hint symbols in landscape view !!!
                    break;
                    
                default:
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            View hintView = findViewById(R.id.address_hint);
                            // Layouts without the hint view are left untouched.
                            if (hintView != null)
                            {
                                int visibility = View.GONE;
                                if (show)
                                {
                                    visibility = View.VISIBLE;
                                }
                                hintView.setVisibility(visibility);
                                
                                ImageView ivCity    = (ImageView)findViewById(R.id.address_hint_city_icon);
                                ImageView ivStreet  = (ImageView)findViewById(R.id.address_hint_street_icon);
                                ImageView ivNumber  = (ImageView)findViewById(R.id.address_hint_number_icon);
                                
                                TextView  tvCity    = (TextView)findViewById(R.id.address_hint_city_text);
                                TextView  tvStreet  = (TextView)findViewById(R.id.address_hint_street_text);
                                TextView  tvNumber  = (TextView)findViewById(R.id.address_hint_number_text);
                                
                                // The active level gets the purple icon and text color; earlier
                                // levels show the ok icon with grey text, later ones grey icons.
                                switch (search_level)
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
                                    
                                case SL_HOUSENR:
                                    // In CROSSROADS mode the third slot shows a street icon and
                                    // the crossroad label instead of the house number.
                                    if (searchMode == SearchAddressEnum.CROSSROADS)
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
                                }
                            }
                        }
                    });
                }
            }
        }
        
    }


	/**
	 * Reads the task's result only after join returns; handleListItems uses it to resolve history
	 * entries inline with the tap before deciding where to go.
	 */
	private static Iterable<Waypoint> geocoderResult(Task<Iterable<Waypoint>> task) {
		task.join();
		return task.getResult();
	}
}
