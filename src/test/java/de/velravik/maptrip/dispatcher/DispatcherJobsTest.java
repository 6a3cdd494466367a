/*
 * Runs the map screen with the dispatcher feature on, home and work favourites and a GPS fix at
 * home, then opens the dispatcher start dialog with the back key. In the dialog's settings it
 * picks the commute windows through time pickers and turns geofences on, which must schedule four
 * daily alarms for the geofence alarm service. Back in the start dialog, the work button must
 * offer work and start guidance to it. The test uses HostedApp's top, host and until as the front
 * activity, the activity runner and a wait on a condition.
 */
package de.velravik.maptrip.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import de.velravik.alarm.ReceiveAlarmIntentService;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.Gps;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.itinerary.HostedApp;
import de.velravik.maptrip.itinerary.MapScreenEngine;
import de.velravik.settings.AppSettingsManager;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DispatcherJobsTest extends HostedApp {

    /**
     * A waypoint with only a name and a WGS84 position, used for the home and work favourites.
     */
    private static Waypoint place(String name, double lat, double lon) {
        Waypoint w = new Waypoint();
        w.setName(name);
        w.setWgs84Position(Position.createWGS84Position(lat, lon));
        return w;
    }

    /**
     * Looks up a support dialog fragment by tag in the current top activity; the result is null
     * while that dialog is not shown.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) ((FragmentActivity) top).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks a time in the picker that a time field of the config screen opens. */
    private void pick(View config, int field, int hour, int minute) throws Exception {
        // The latest dialog is remembered first, so a picker left over from an earlier field is
        // not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        config.findViewById(field).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog() != before);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker and confirms it with the positive button, as a user would.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field must then show the time zero-padded: 16 and 30 give "16:30", and 0 and 0 give
        // "00:00".
        String shown = String.format("%02d:%02d", hour, minute);
        until(() -> text(config, field).equals(shown));
    }

    /** The scheduled daily alarms of the geofence service: alarm id -> time of day. */
    private static Map<Integer, String> alarms() {
        // A TreeMap keys the alarms by id in ascending order, so a mismatch prints them sorted.
        Map<Integer, String> out = new TreeMap<>();
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(manager).getScheduledAlarms()) {
            // Each alarm's pending intent must target ReceiveAlarmIntentService and repeat daily.
            Intent intent = shadowOf(a.operation).getSavedIntent();
            assertEquals(ReceiveAlarmIntentService.class.getName(), intent.getComponent().getClassName());
            assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.triggerAtTime);
            // The id comes from the intent's ID extra, or -1 if it is absent; the trigger time
            // becomes HH:mm in the default time zone.
            out.put(intent.getIntExtra("ID", -1), String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        return out;
    }

    @Test
    public void startDialogSuggestsWorkInCommuteTimeSetsGeofenceAlarmsAndGuidesThere() throws Exception {
        MapScreenEngine.open();
        // Both the feature flag and the setting are switched on before the map opens.
        FeatureManager.Instance().setFeature(Feature.DISPATCHER, true);
        AppSettingsManager.Instance().setDispatcherEnabled(true);
        Waypoint home = place("Zuhause", 50.7356, 7.1019);
        FavoriteHelper.setHome(home);
        Favorite.addFavorite(home);
        Waypoint work = place("Dom", 50.9413, 6.9583);
        FavoriteHelper.setWork(work);
        Favorite.addFavorite(work);
        // the device has a fix at home
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.7357);
        fix.setLongitude(7.1020);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The same position is also given to the engine's GPS, with a current timestamp.
        Gps.setPosition(50.7357, 7.1020, 0, 0, 0, 5, System.currentTimeMillis());
        // the app's Play services client, as the search screens create it (this flavour connects none at start)
        ((MaptripApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().playServicesClient();

        // back on the map screen opens the start dialog
        top = host.run(MaptripApplication.createMapActivityIntent(RuntimeEnvironment.getApplication(), null), 10);
        // A full back press needs both the down and the up event.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The fragment exists before its view does, so the test waits for both.
        until(() -> dialog("dispatcherdialog") != null && dialog("dispatcherdialog").getView() != null);
        View start = dialog("dispatcherdialog").getView();

        // its settings: commute times (work all day), then geofences on
        start.findViewById(R.id.button_menue_full).performClick();
        until(() -> dialog("DispatcherConfigFragment") != null && dialog("DispatcherConfigFragment").getView() != null);
        View config = dialog("DispatcherConfigFragment").getView();
        // Work from 00:00 to 23:59 covers almost the whole day, so it is work time at almost any
        // hour the test runs; home is 16:30 to 18:15.
        pick(config, R.id.time_work_from, 0, 0);
        pick(config, R.id.time_work_to, 23, 59);
        pick(config, R.id.time_home_from, 16, 30);
        pick(config, R.id.time_home_to, 18, 15);
        config.findViewById(R.id.geofence_checkbox).performClick();
        // The alarms appear after the checkbox click, so the test waits until there is at least
        // one.
        until(() -> !alarms().isEmpty());
        Map<Integer, String> expected = new TreeMap<>();
        // Ids 1001 and 1002 hold the start and end of the home window, and 1003 and 1004 hold
        // those of the work window.
        expected.put(1001, "16:30");
        expected.put(1002, "18:15");
        expected.put(1003, "00:00");
        expected.put(1004, "23:59");
        assertEquals(expected, alarms());

        // back in the start dialog: at home in work time it suggests work, and guides there
        dialog("DispatcherConfigFragment").getDialog().onBackPressed();
        View workHome = start.findViewById(R.id.button_work_home);
        // Waits until the settings are gone and the work/home button is visible and labelled with
        // menu_work.
        until(() -> dialog("DispatcherConfigFragment") == null && workHome.isShown()
                && text(workHome, R.id.text).equals(top.getString(R.string.menu_work)));
        workHome.performClick();
        // Waits for the map activity and an active navigation before reading its itinerary.
        until(() -> top instanceof CompanionActivity && Navigation.getActiveNavigation() != null);
        // The last destination of the itinerary must be the work favourite.
        assertEquals("Dom", ItineraryHelper.getLastDestination(Navigation.getActiveNavigation().getItinerary()).getName());
    }
}
