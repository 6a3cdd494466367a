/*
 * Shared steps for the POI and parking screen tests. engine() brings the engine up behind its gate
 * with a companion map and a GPS fix, and start() builds activities from intents and records their
 * controllers. close() tears all of those down and stops route guidance after each test. Waiting
 * advances the Robolectric main looper in small steps and sleeps in real time, so callbacks from
 * engine threads can arrive. texts(), rows() and screen() read the visible text of views and
 * dialogs, and the click helpers pick rows or dialog items by substring.
 */
package de.velravik.maptrip.poi;

import static de.velravik.maptrip.menu.view.MenuScreens.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.EngineGate;
import de.velravik.android.api.Gps;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.host.Providers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The engine running behind its gate, the map screen's map, GPS at Bonn Markt, waiting and reading screens. */
public final class PoiScreens {
    private PoiScreens() {
    }

    /** Behind the engine's gate: its paths set (resources in stubs/data/res), the companion map up, GPS at Bonn Markt. */
    public static void engine() throws Exception {
        Providers.install();
        Application app = RuntimeEnvironment.getApplication();
        // All engine folders sit under the app's files dir; only data is created here, while
        // resources come from the stubs folder relative to the working directory.
        File dir = new File(app.getFilesDir(), "maptrip");
        new File(dir, "data").mkdirs();
        ApiHelper.Instance().initPaths(dir.getPath(), dir + "/data", new File("stubs/data/res").getAbsolutePath(),
                dir + "/user", dir + "/temp", dir + "/mapservices.xml");
        EngineGate.open();
        // A bare Activity hosts the map view; its controller goes into started, so close()
        // destroys it along with the test's screens.
        ActivityController<Activity> mapHost = Robolectric.buildActivity(Activity.class).setup();
        started.add(mapHost);
        Activity map = mapHost.get();
        // The iwViewID attribute gives the view the companion map's id, and the next line waits
        // until the application has a map viewer under that id.
        map.setContentView(new IwMapView(map, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iwViewID, String.valueOf(app.getResources().getInteger(R.integer.mapview_companion_map))).build()));
        waitFor(() -> MaptripApplication.getMapviewer(R.integer.mapview_companion_map) != null);
        PoiCategoryHelper.reset();
        PoiSourceHelper.init();
        Gps.setPosition(50.7357, 7.1020, 0, 0, 0, 5, System.currentTimeMillis());
        idle(200);
    }

    /** Route guidance from the GPS position to Kölner Dom, as the map screen starts it for a destination. */
    public static void navigateToCologne() {
        Itinerary it = new Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        Waypoint dest = new Waypoint();
        dest.setName("Kölner Dom");
        dest.setWgs84Position(Position.createWGS84Position(50.9413, 6.9583));
        it.appendWaypoint(dest);
        NavigationController.Instance().startItineraryNavigation(it, false, false);
        waitFor(() -> NavigationController.Instance().isRouteGuidanceActive());
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public static Activity start(Intent intent) throws Exception {
        // The intent must name a component whose class is an Activity; otherwise asSubclass
        // throws.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened, so that their timers and searches end with it. */
    public static void close() {
        for (ActivityController<? extends Activity> c : started) {
            try {
                // Each controller is paused, stopped and destroyed in turn; one that is already
                // destroyed throws, and that is ignored so the rest still close.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
        if (NavigationController.Instance() != null) {
            NavigationController.Instance().stopRouteGuidance();
        }
        // A short idle lets callbacks posted while stopping run before the next test.
        idle(100);
    }

    public static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    public static void idle(int ms) {
        // Advances the looper clock in 50 ms steps, with a 10 ms real pause after each. Integer
        // division drops the remainder, so idle(120) runs two steps and anything under 50 does
        // nothing.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** Idles the main looper until done (at most 20 s of real time), while engine callbacks run on the API thread. */
    public static boolean waitFor(BooleanSupplier done) {
        // Gives up after 20 s of wall time and returns false, which callers wrap in assertTrue.
        // Each round moves the looper clock 20 ms, so delayed posts come due while other threads
        // get real time.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    public static String screen(Activity a) {
        List<String> t = texts(a.getWindow().getDecorView());
        // Only the latest dialog is read, and only while it is showing. Its texts follow a
        // "dialog:" marker; for example, a screen title plus a dialog with one OK button gives
        // "Title | dialog: | OK".
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            t.add("dialog:");
            t.addAll(texts(d.getWindow().getDecorView()));
        }
        return String.join(" | ", t);
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, and null children are skipped.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Texts of each row a list (RecyclerView, ListView) shows. */
    public static List<String> rows(ViewGroup list) {
        List<String> out = new ArrayList<>();
        // Reads the children laid out now, so for a RecyclerView only the attached rows are
        // listed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return out;
    }

    /** Waits for the next activity the given one starts. */
    public static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        // Takes the intent off the shadow's queue, so a second call waits for a later start. After
        // the timeout it returns null.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a dialog showing text and clicks that item of its list. */
    public static boolean clickDialogItem(String text) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The click is retried on each round and succeeds once the latest showing dialog has a
            // list row containing the text.
            return d != null && d.isShowing() && clickListItem(d, text);
        });
    }

    private static boolean clickListItem(Dialog d, String text) {
        for (android.widget.ListView list : find(d.getWindow().getDecorView(), android.widget.ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are built fresh from the adapter with no recycled view, and the position
                // doubles as the item id.
                if (String.join(" ", texts(list.getAdapter().getView(i, null, list))).contains(text)) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the first child view of the group whose texts contain text. */
    public static boolean click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Substring match on the joined texts of each child; the first match wins.
            if (String.join(" ", texts(group.getChildAt(i))).contains(text)) {
                group.getChildAt(i).performClick();
                return true;
            }
        }
        return false;
    }
}
