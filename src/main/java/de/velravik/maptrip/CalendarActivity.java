/*
 * Lists the device's calendar events and turns the location text of a tapped event into a waypoint
 * through the online geocoder. onCreate sets up the layout and geocoder and raises isCreating. The
 * following onResume gets READ_CALENDAR if needed, and createPermitted then fills the list. A tap
 * sends the event's location to the geocoder. Its callback, onGeocodingFinished, passes the first
 * result to the favorites save screen, the itinerary screen or the map, depending on global flags.
 */
package de.velravik.maptrip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Waypoint;
import de.velravik.calendar.CalendarEvent;
import de.velravik.calendar.CalendarService;
import de.velravik.maptrip.adapter.CalendarItemAdapter;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.onlinegeocoder.OnlineGeocoderGooglePlaces;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;

import java.util.ArrayList;
import java.util.List;

public class CalendarActivity extends AppActivity implements
        OnlineGeocodingFinishedListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the two must stay equal.
     */
    private static final int READ_CALENDAR_PERMISSION_CODE = 8;

    private CalendarItemAdapter adapter;
    private List<CalendarEvent> calendar_list;
    private OnlineGeocoderGooglePlaces geocoder;
    /**
     * Raised at the end of onCreate and lowered by createPermitted or by a denied request, so the
     * list is built once per creation rather than on every resume.
     */
    private boolean isCreating = false;

    public CalendarActivity() {
        calendar_list = new ArrayList<CalendarEvent>();
        geocoder = null;
    }

    /**
     * Must run after onCreate, because the click handler relies on the geocoder created there; it
     * is called from getPermissionAndCreate or from a granted permission result.
     */
    public void createPermitted() {
        isCreating = false;
        // Replaces the empty list made in the constructor with events read by CalendarService
        // using fixed arguments; the adapter below is built on this new list.
        calendar_list = CalendarService.readCalendar(this, 1, 0, 14, 0);

        adapter = new CalendarItemAdapter(this, calendar_list);
        adapter.setBackgroundId(ResourceManager.Instance().getColorSetForActivity(ActivityName.CALENDAR));
        setLogo(ActivityName.HISTORY);

        // 	 set adapter...
        ListView lv = (ListView) findViewById(de.mapandroute.android.vnavi.R.id.list);
        lv.setAdapter(adapter);

        // A tap only starts a geocoder query; the resulting navigation happens later in
        // onGeocodingFinished.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // look up entry ...
                CalendarEvent calendarEntry = adapter.getItem(position);

                // The event's free-text location is the search expression, so an event without a
                // usable location may produce no result and therefore no navigation.
                geocoder.setExpression(calendarEntry.getLocation());
                geocoder.doQuery();

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ApiHelper instance the app is sent back to its start activity; the return
        // skips the layout and geocoder setup, so isCreating stays false.
        if (ApiHelper.Instance() == null) {
            Intent intentStarter = new Intent(this, MaptripApplication.getStartActivity());
            startActivity(intentStarter);
            finish();
            return;
        }

        setContentView(R.layout.list_view);

        // The geocoder gets the Play Services API client when one exists, otherwise null.
        geocoder = new OnlineGeocoderGooglePlaces(PlayServicesClient.Instance() != null ? PlayServicesClient.Instance().getApiClient() : null);
        geocoder.setListener(this);

        setTitle(getString(R.string.history_title));
        ResourceManager.Instance().updateActionBarColor(this);
        // Setting this last means the permission check and list building wait for onResume, after
        // the layout exists.
        isCreating = true;
    }

    @Override
    public void onGeocodingFinished(List<Waypoint> result) {
        // A null or empty result ends the flow silently; the user stays on the list.
        if (null == result) {
            return;
        }

        if (result.size() < 1) {
            return;
        }

        // Only the first geocoder hit is used, even when several places match.
        Waypoint wp = result.get(0);

        Intent favoritesActivityIntent = null;
        // ADD_NEW_FAVORITE is checked first, so it wins if both flags are set; with neither set,
        // the waypoint goes to the map activity, which is brought to the top.
        if (Globals.ADD_NEW_FAVORITE) {
            favoritesActivityIntent = new Intent(this,
                    FavoritesSaveActivity.class);
            favoritesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else if (Globals.ADD_NEW_STOPOVER) {
            favoritesActivityIntent = new Intent(this,
                    ItineraryActivity.class);
            favoritesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            favoritesActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            favoritesActivityIntent = new Intent(this,
                    MaptripApplication.getMapActivity());
            favoritesActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Every target receives the waypoint under the same "waypoint" extra key.
        favoritesActivityIntent.putExtra("waypoint", wp);
        startActivity(favoritesActivityIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up always opens the map activity with CLEAR_TOP and still hands the item to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(this, MaptripApplication.getMapActivity());
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // i walks grantResults in step with permissions. Example: permissions [READ_CALENDAR] with
        // grantResults [PERMISSION_GRANTED] sets success to 1, and the list is built.
        int i = 0;
        int success = 0;
        for (String perm_requested : permissions) {
            if (perm_requested.equals(Manifest.permission.READ_CALENDAR)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    success = 1;
                }
            }
            i++;
        }
        // Only this activity's calendar request code triggers createPermitted; results for other
        // codes are ignored here.
        if (success != 0) {
            switch (requestCode) {
                case READ_CALENDAR_PERMISSION_CODE:
                    createPermitted();
            }

        } else if (requestCode == READ_CALENDAR_PERMISSION_CODE) {
            // After a denial the flag is cleared, so later resumes do not ask again and the list
            // stays empty.
            isCreating = false;
        }
    }

    @Override
    public void onResume() {
        Statistics.Instance().trackActivity("History");
        super.onResume();
        // isCreating is true only between onCreate and the first completed build or denial, so
        // returning from another screen does not re-read the calendar.
        if (isCreating) {
            getPermissionAndCreate();
        }
    }

    @Override
    public void onStop() {
        Statistics.Instance().onStop();
        super.onStop();
    }

    private void getPermissionAndCreate() {
        String[] perms = {Manifest.permission.READ_CALENDAR};
        // Below API 23 the permission is granted at install time, so the list is built directly;
        // from 23 on, a runtime check or request is needed.
        if (Build.VERSION.SDK_INT < 23) {
            createPermitted();
        } else {
            if (checkSelfPermission(perms[0]) == PackageManager.PERMISSION_GRANTED) {
                createPermitted();
            } else {
                requestPermissions(perms, READ_CALENDAR_PERMISSION_CODE);
            }
        }

    }

}
