/*
 * Runs follow-me jobs end to end on a hosted app. Positions along DRIVE are fed to the GPS one at
 * a time, and screens are driven by clicking their views. Results are read from the recorded NMEA
 * file, the route's interval list or the rows a list shows. record builds on startRecording and
 * issue, so each case that needs a route first records one named "Markt". The helpers share the
 * inherited top activity, which issue and the cases reassign and the until waits keep checking.
 */
package de.velravik.maptrip.followme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.velravik.android.api.Gps;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.companion.view.sub.CompanionFollowMeRecFragment;
import de.velravik.maptrip.followmeevent.view.FollowMeEventActivity;
import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository;
import de.velravik.maptrip.followmeinterval.presentation.FollowMeIntervalPresenter;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalActivity;
import de.velravik.maptrip.itinerary.HostedApp;
import de.velravik.maptrip.itinerary.MapScreenEngine;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.itinerary.view.ItineraryManagerActivity;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.settings.AppSettingsManager;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FollowMeJobsTest extends HostedApp {

    /** Bonn, Markt down the Adenauerallee: nine positions about 285 m apart. */
    static final double[][] DRIVE = {{50.7356, 7.1019}, {50.7336, 7.1044}, {50.7316, 7.1070}, {50.7296, 7.1095},
            {50.7276, 7.1120}, {50.7256, 7.1146}, {50.7236, 7.1171}, {50.7216, 7.1197}, {50.7198, 7.1221}};

    private void drive(int from, int to) throws Exception {
        for (int i = from; i < to; i++) {
            // Each position carries the clock time at which it is fed.
            Gps.setPosition(DRIVE[i][0], DRIVE[i][1], 0, 14, 150, 5, System.currentTimeMillis());
            // An always-true condition makes this wait end at its first check; it is there for
            // whatever until does before that check, between one position and the next.
            until(() -> true);
        }
    }

    /**
     * Walks the view tree depth first and adds v before its descendants. It fills and returns the
     * caller's list, so matches come in layout order.
     */
    static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        // The instanceof test in the loop condition ends the walk at leaves without a separate
        // branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }

    /**
     * Measures and lays out the view at exactly 1080×1920 pixels; without this, a list or grid
     * created in the test has no child views to read or click.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Texts of the rows a list shows. */
    static List<String> rows(RecyclerView list) {
        // Only rows the layout creates are read, so the result is what fits into 1920 pixels, not
        // every adapter item.
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i), new ArrayList<>())));
        }
        return rows;
    }

    /** Opens the menu from the map screen and taps the item with the given text. */
    private void menu(int text) throws Exception {
        top.startActivity(new Intent(top, MenuActivity.class));
        until(() -> top instanceof MenuActivity);
        for (QuickMenuView grid : find(top.getWindow().getDecorView(), QuickMenuView.class, new ArrayList<>())) {
            for (int i = 0; i < grid.getCount(); i++) {
                // getResText is compared as a resource id, the same int the caller passes, such as
                // R.string.menu_followme_interval.
                if (((IwMenuItem) grid.getItemAtPosition(i)).getResText() == text) {
                    layout(grid);
                    // Grid children exist only for visible items, so item i is child i minus the
                    // first visible position: item 5 with item 3 first visible is child 2.
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getItemIdAtPosition(i));
                    // Leaving the menu screen shows that the item's action has taken over.
                    until(() -> !(top instanceof MenuActivity));
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + top.getString(text));
    }

    /** Opens the recorder the map screen shows for the menu's "followme_rec" start and taps Record at DRIVE's start. */
    private AppCompatActivity startRecording() throws Exception {
        // Hosts the recorder fragment in a bare activity; commitNow attaches it at once so its
        // views can be found on the next lines.
        AppCompatActivity map = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        map.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CompanionFollowMeRecFragment.Companion.newInstance()).commitNow();
        // DRIVE's first position is set before Record, so recording begins at its start and only
        // positions 1 to 8 are fed while it runs.
        drive(0, 1);
        map.findViewById(R.id.imageview_followme_recorder_record).performClick();
        until(GpsHelper::isFollowmeRecording);
        return map;
    }

    /** Records DRIVE (with an event) in the recorder the map screen shows for the menu's "followme_rec" start. */
    private File record(String name) throws Exception {
        AppCompatActivity map = startRecording();
        drive(1, 4);
        map.findViewById(R.id.button_followme_events).performClick();
        // A one-element array lets the lambda store the intent it finds while polling.
        Intent[] events = {null};
        // The events button starts another activity; the shadow hands back its intent instead of
        // showing that activity.
        until(() -> (events[0] = shadowOf(map).getNextStartedActivity()) != null);
        issue(events[0], "Pothole");
        drive(4, DRIVE.length);
        map.findViewById(R.id.imageview_followme_recorder_stop).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog stop = ShadowDialog.getLatestDialog();
        // The stop dialog's first text field takes the route name, which becomes the saved file's
        // base name.
        find(stop.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText(name);
        stop.findViewById(R.id.positive_button).performClick();
        File saved = new File(AppSettingsManager.Instance().getFollowMeRoutesRecordPath(), name + ".nmea");
        // Waits for recording to stop and for the file to exist, because the caller reads the file
        // next.
        until(() -> !GpsHelper.isFollowmeRecording() && saved.exists());
        return saved;
    }

    /** In the events (or remarks) screen started by the intent: adds an event with the text and issues it. */
    private void issue(Intent events, String text) throws Exception {
        // Runs the intent in the host and makes the started screen the top one.
        top = host.run(events, 5);
        until(() -> top instanceof FollowMeEventActivity);
        AppActivity screen = (AppActivity) top;
        // The toolbar's add item opens the edit dialog, which is found below by its fragment tag
        // once it exists.
        screen.getMenuItem(R.id.menu_followme_add).view.performClick();
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("EditDialogFragment") != null);
        View edit = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("EditDialogFragment"))
                .getDialog().getWindow().getDecorView();
        ((EditText) edit.findViewById(R.id.fmr_text)).setText(text);
        edit.findViewById(R.id.button_ok).performClick();
        RecyclerView list = screen.findViewById(R.id.list);
        // Waits until the list shows exactly one row with the new text, so the click below hits
        // that event.
        until(() -> rows(list).equals(Collections.singletonList(text)));
        // Tapping the event issues it, which returns to the map screen.
        list.getChildAt(0).performClick();
        until(() -> top instanceof CompanionActivity);
    }

    /**
     * Lists the current route's intervals as "TYPE start-end", for example "DONE 0-572", in
     * iterator order.
     */
    private List<String> intervals() {
        List<String> out = new ArrayList<>();
        FollowMeController.Instance().getFollowMeRoute().getFollowMeIntervalIterator().forEach(
                in -> out.add(in.getType() + " " + in.getStartPosition() + "-" + in.getEndPosition()));
        return out;
    }

    @Test
    public void routeIsRecordedWhileDrivingAndSaved() throws Exception {
        MapScreenEngine.open();
        List<String> log = Files.readAllLines(record("Markt").toPath());

        // the positions driven while recording, the collect start and the event issued on the way
        assertEquals(8, log.stream().filter(l -> l.startsWith("$GPRMC")).count());
        // Only the prefix is pinned; the rest of the line is not compared.
        assertTrue(log.get(0).startsWith("$PFMRA,65538,"));
        // The line is cut at '*', so the NMEA checksum after it is not compared.
        assertEquals("$PFMRE,1,Pothole", log.get(5).substring(0, log.get(5).indexOf('*')));
    }

    @Test
    public void extraEventButtonLogsItsOwnSlot() throws Exception {
        MapScreenEngine.open();
        // Writes settings.ini under the app's external files dir and reloads it, so both event
        // button slots take effect before the recorder is built.
        File user = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "maptrip/user");
        user.mkdirs();
        Files.write(new File(user, "settings.ini").toPath(), Arrays.asList("[application]",
                "Button1FollowMeEvent=Ampel rot", "Button1FollowMeEventType=1",
                "Button2FollowMeEvent=", "Button2FollowMeEventType=2"));
        AppSettingsManager.Instance().loadSettingsIni();
        AppCompatActivity map = startRecording();
        drive(1, 2);
        // Slot 2 has an empty event text, and its button stays hidden.
        assertEquals(View.GONE, map.findViewById(R.id.button_followme_events2).getVisibility());
        map.findViewById(R.id.button_followme_events1).performClick();
        // The listing is taken once, after the click, so the wait below re-reads only files that
        // exist at that point.
        File[] logs = new File(AppSettingsManager.Instance().getFollowMeRoutesRecordPath()).listFiles();
        until(() -> Arrays.stream(logs).anyMatch(log -> {
            try {
                // The whole line is matched, checksum included, so slot 1's text must be logged
                // exactly.
                return Files.readAllLines(log.toPath()).contains("$PFMRE,1,Ampel rot*61");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void recordedRouteIsFollowedPausedResumedJumpedAndRemarked() throws Exception {
        MapScreenEngine.open();
        record("Markt");
        // the menu's follow-me item opens the tour list with only follow-me routes
        top = host.run(new Intent(RuntimeEnvironment.getApplication(), ItineraryManagerActivity.class)
                .putExtra("show_only_followme", true), 10);
        RecyclerView files = top.findViewById(R.id.recycler_view);
        until(() -> files.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Markt Follow me route"), rows(files));
        files.getChildAt(0).performClick();
        until(() -> top instanceof ItineraryActivity);
        top.findViewById(R.id.start_navigation).performClick();
        // Positions are fed only once guidance is active on the map screen.
        until(() -> top instanceof CompanionActivity && FollowMeController.Instance().isRouteGuidanceActive());
        drive(0, 4);
        // Positions 0 to 3 mark the route from 0 to 572 as done, and the rest up to 1977 is still
        // to do.
        assertEquals(Arrays.asList("DONE 0-572", "TODO 572-1977"), intervals());

        menu(R.string.menu_pause_followme_navigation);
        until(() -> FollowMeController.Instance().isFollowMeNavigationPaused());
        menu(R.string.menu_resume_followme_navigation);
        until(() -> FollowMeController.Instance().getState() == FollowMeState.ACTIVE_GUIDANCE);

        // further on without having driven there: jump here, the part between is missed
        Gps.setPosition(DRIVE[6][0], DRIVE[6][1], 0, 14, 150, 5, System.currentTimeMillis());
        menu(R.string.menu_followme_jump_here);
        until(() -> intervals().equals(Arrays.asList("DONE 0-572", "MISSED 572-1427", "TODO 1427-1977")));

        // the intervals screen lists the missed part and the rest; the missed part is started again
        menu(R.string.menu_followme_interval);
        until(() -> top instanceof FollowMeIntervalActivity);
        RecyclerView list = top.findViewById(R.id.list);
        // Row distances follow the interval bounds: 1977 − 1427 = 550 m, and 1427 − 572 = 855 is
        // shown as 860 m.
        until(() -> rows(list).equals(Arrays.asList("Adenauerallee Bonn 860 m", "Adenauerallee Bonn 550 m")));
        list.getChildAt(0).performClick();
        until(() -> top.findViewById(R.id.button_start).isShown());
        top.findViewById(R.id.button_start).performClick();
        until(() -> intervals().equals(Arrays.asList("DONE 0-572", "TODO 572-1977")));

        // a remark from the map screen's remarks button goes to the route
        issue(new Intent(top, FollowMeEventActivity.class).putExtra("followme_remarks", true), "Gate closed");
        // The remark is read from the file of the route being guided.
        List<String> route = Files.readAllLines(new File(FollowMeController.Instance().getFollowMeRoute().getFullPath()).toPath());
        // The remark is the file's last line, with its checksum after the '*'.
        assertTrue(route.get(route.size() - 1).startsWith("$PFMRR,1,Gate closed*"));
    }

    @Test
    public void intervalsArePolledAgainAfterOneFailedLoad() throws Exception {
        MapScreenEngine.open();
        File route = record("Markt");
        // Starts the map screen with the recorded file as its follow-me route, without going
        // through the tour list.
        top = host.run(MaptripApplication.createMapActivityIntent(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("followme", route.getPath())), 10);
        until(() -> FollowMeController.Instance().isRouteGuidanceActive());
        menu(R.string.menu_followme_interval);
        until(() -> top instanceof FollowMeIntervalActivity);
        RecyclerView list = top.findViewById(R.id.list);
        until(() -> !rows(list).isEmpty());

        // the next load fails once (as a busy engine may), the loads after it answer again
        FollowMeIntervalPresenter presenter = ReflectionHelpers.getField(((AppCompatActivity) top)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container), "presenter");
        FollowMeIntervalRepository intervals = presenter.getRepository();
        boolean[] failed = {false};
        // The first load after the swap fails and sets the flag; every later load is passed to the
        // original repository.
        presenter.setRepository(r -> failed[0] ? intervals.getAll(r) : Single.error(() -> {
            failed[0] = true;
            return new IOException("engine busy");
        }));
        // The failed load empties the list, and the next poll fills it again, which shows that
        // loading goes on after one failure.
        until(() -> rows(list).isEmpty());
        until(() -> !rows(list).isEmpty());
        // back to the menu, so no later case finds this screen's map view
        top.onBackPressed();
        until(() -> top instanceof MenuActivity);
    }

    @Test
    public void missingRouteFileShowsStartError() throws Exception {
        MapScreenEngine.open();
        // The follow-me extra names a file that does not exist, so starting guidance fails and a
        // dialog shows the start error text.
        top = host.run(MaptripApplication.createMapActivityIntent(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("followme", "/nowhere/Gone.nmea")), 10);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
                .contains(top.getString(R.string.followme_start_error)));
    }
}
