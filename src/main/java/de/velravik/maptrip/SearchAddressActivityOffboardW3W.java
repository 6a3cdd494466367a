/*
 * Lets the user type a three-word expression, sends it to an online geocoder and lists the
 * waypoints it returns; tapping one forwards it to the favorites editor, the itinerary or the map.
 * onCreate wires the text field's editor action to startSearch. startSearch puts the text into a
 * waypoint attribute, shows a progress dialog and runs the query, and the result listener then
 * dismisses the dialog and refills the shared adapter. The searchActive flag is set when a query
 * starts and cleared only in that listener, so no second search starts until the first reports
 * back. The typed text is saved across recreation, and restoring it reruns the search.
 */
package de.velravik.maptrip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.velravik.android.api.Waypoint;
import de.velravik.config.BuildConfig;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.maptrip.adapter.WaypointItemAdapter;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.onlinegeocoder.OnlineGeocoderWhat3Words;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivityOffboardW3W extends AppActivity {

    /**
     * Geocoder for the current query; startSearch replaces it with a new instance on every search.
     */
    private OnlineGeocoderWhat3Words onlineGeocoderW3W;
    /**
     * Created once in onCreate, shown when a query starts and dismissed in the geocoding callback.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Stays true from the start of a query until onGeocodingFinished runs, so editor actions in
     * between are ignored.
     */
    private boolean searchActive = false; //dont start search twice
    /**
     * Shared by the list view and the geocoding callback, which replaces or clears its contents.
     */
    private WaypointItemAdapter adapter;
    private EditText search_text;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Returns before setContentView, so no views or fields are set up; later code such as
        // onSaveInstanceState and startSearch has to cope with null fields.
        if (!Util.checkApiValid(this)) {
            return;
        }

        // set layout
        setContentView(R.layout.search_address_view);

        // A value of -1 means no custom background is configured and the theme default stays.
        final int backgroundRes = ResourceManager.Instance().getActivityBackgroundColorRes();
        if (backgroundRes != -1) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(backgroundRes));
        }

        // Only informs the user; the screen is still built and a search can still be started.
        if (!SystemManager.Instance().isInternetConnectionAvailable()) {
            CommonDialogs.showNoNetworkDialog(this);
        }

        // set logo and title
        setLogo(ActivityName.ADDRESS);
        setTitle(getResources().getString(R.string.menu_what3words));

        search_text = (EditText) findViewById(R.id.search_text);
        // Capitalizes each word and turns off suggestions while the expression is typed.
        search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The margin applies only when positive; the cast expects the parent layout to hand out
        // MarginLayoutParams.
        final float marginTop = ResourceManager.Instance().getSearchEditMarginTop();
        if (marginTop > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search_text.getLayoutParams();
            lp.topMargin = (int) marginTop;
            search_text.setLayoutParams(lp);
        }

        search_text.requestFocus();
        search_text.setHint(R.string.hint_what3words);

        // Every editor action starts a search, whatever its actionId or key event; returning true
        // consumes it.
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                startSearch();
                return true;
            }
        });

        // progress dialog for querying
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_olgeocoding));
        progressDialog.setIndeterminate(true);

        ListView search_address_list = (ListView) findViewById(R.id.search_address_list);
        // Starts empty; results arrive through setNewList in the geocoding callback.
        adapter = new WaypointItemAdapter(this, new ArrayList<Waypoint>(), R.layout.waypoint_item_view);

        adapter.setBackgroundId(3);
        // Rows show the waypoint name as title, its formatted position as text, and no icon.
        adapter.setFormatListener(new WaypointItemAdapter.WaypointItemAdapterFormaterListener() {

            public String formatTitle(Waypoint wpt) {
                return wpt.getName();
            }

            public String formatText(Waypoint wpt) {
                return WaypointHelper.formatPosition(wpt);
            }

            public Drawable setIcon(Waypoint wpt) {
                return null;
            }
        });
        search_address_list.setAdapter(adapter);
        search_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // search_text is null only when onCreate returned early, in which case the click
                // is ignored.
                if (search_text != null) {
                    // hide keyboard
                    SystemManager.Instance().showKeyboard(false, search_text);

                    Waypoint waypoint = adapter.getItem(position);

                    // If we want to add point to favs, pass it to favorites OB activity
                    if (Globals.ADD_NEW_FAVORITE) {
                        Intent save_address = new Intent(SearchAddressActivityOffboardW3W.this, FavoritesSaveActivity.class);
                        // NO_HISTORY keeps the save screen off the back stack once the user leaves
                        // it.
                        save_address.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // add parameter
                        try {
                            // If putExtra throws, the exception is only printed in debug builds
                            // and the activity still starts, just without the waypoint.
                            save_address.putExtra("waypoint", waypoint);
                        }
                        catch (Exception e) {
                            if (BuildConfig.isDebug())
                                e.printStackTrace();
                        }
                        // start activity
                        startActivity(save_address);
                    }

                    // If we want to add point to Itinerary, pass it to itinerary OB activity
                    else if (Globals.ADD_NEW_STOPOVER) {
                        // change activity and pass waypoint
                        Intent intent = new Intent(SearchAddressActivityOffboardW3W.this, ItineraryActivity.class);
                        // add parameter
                        try {
                            intent.putExtra("waypoint", waypoint);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        // sets to recreate an activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // start activity
                        SearchAddressActivityOffboardW3W.this.startActivity(intent);
                    }

                    // else start the map
                    else {
                        // The map activity class is chosen at runtime by MaptripApplication, not
                        // fixed here.
                        Intent intent = new Intent(SearchAddressActivityOffboardW3W.this, MaptripApplication.getMapActivity());
                        // add parameter
                        try {
                            intent.putExtra("waypoint", waypoint);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        // sets to recreate an activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // start activity
                        SearchAddressActivityOffboardW3W.this.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home returns to the map, clearing the screens above it; super is still called
                // afterwards.
                Intent intent = new Intent(this, MaptripApplication.getMapActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String searchText = savedInstanceState.getString("search_text");
            // Only non-empty saved text is put back, with the cursor placed at its end.
            if (searchText != null && !searchText.isEmpty()) {
                final EditText text = (EditText) findViewById(R.id.search_text);
                if (text != null) {
                    text.setText(searchText);
                    text.setSelection(searchText.length());
                    // The result list is not saved, so the query is rerun to rebuild it.
                    startSearch();
                }
            }
        }
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("AddressGooglePlaces");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            // The catch covers search_text being null when onCreate returned early.
            savedInstanceState.putString("search_text", search_text.getText().toString());
        }
        catch (Exception ignored) {
        }
    }

    @Override
    protected void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    /**
     * Do search operations and update list
     */
    private void startSearch() {
        // Same API check as in onCreate; if it fails, no query is started.
        if (!Util.checkApiValid(this)) {
            return;
        }

        // Example: two quick editor actions; the first sets searchActive and the second sees it
        // true and does nothing.
        if (search_text != null && !searchActive) {
            searchActive = true;

            // show progress dialog
            try {
                // show can throw if the window is no longer valid; the search then goes on without
                // the dialog.
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
            catch (Exception ignored) {
            }

            if (onlineGeocoderW3W != null) {

            }

            Waypoint searchWpt = new Waypoint();
            // The typed text travels to the geocoder as the "EXPRESSION" user attribute of an
            // otherwise empty waypoint.
            UserAttributeHelper.setString(searchWpt, "EXPRESSION", search_text.getText().toString());

            // The listener is the only place that clears searchActive, on both the null and
            // non-null paths.
            onlineGeocoderW3W = new OnlineGeocoderWhat3Words(searchWpt, new OnlineGeocodingFinishedListener() {

                // check for list of found waypoints
                public void onGeocodingFinished(List<Waypoint> waypointList) {

                    // dismiss progress dialog
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    catch (Exception ignored) {
                    }

                    // A null list means nothing was found: a toast is shown and the previous
                    // results are cleared. A non-null list, even an empty one, goes to setNewList.
                    if (waypointList == null) {
                        // no waypoints found, show toast
                        Toast.makeText(SearchAddressActivityOffboardW3W.this, R.string.map_toast_no_address, Toast.LENGTH_SHORT).show();
                        adapter.Clear();
                        adapter.notifyDataSetChanged();
                        searchActive = false;
                    }
                    else {
                        // list successfully loaded, show results
                        adapter.setNewList(waypointList);
                        searchActive = false;

                    }
                }
            });
            onlineGeocoderW3W.doQuery();
        }
    }
}
