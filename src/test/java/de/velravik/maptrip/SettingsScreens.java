/*
 * Drives app screens in Robolectric tests the way a user would, on top of an engine set up the way
 * the map screen sets it up. setUp must run first. It installs providers, routes every Rx
 * computation scheduler to one TestScheduler, restarts the engine under the app's files directory
 * and opens the licence gate. tearDown removes the scheduler hook and the offboard setting. All
 * waiting goes through idle, which steps the test clock and the main looper together in 20 ms
 * slices, so debounced clicks and posted UI work both run. The view helpers search the view tree
 * depth first and turn the text views, dialog rows, preferences and toolbar slots they find into
 * clicks followed by idling.
 */
package de.velravik.maptrip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import de.velravik.android.api.ApiCallHelper;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.EngineGate;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.host.Providers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test steps: the engine started as the map screen starts it, screens started and used as a user does. */
public final class SettingsScreens {
    /**
     * Test clock shared by setUp and idle. It stays null until setUp runs, so idle, await, start,
     * click, tap and toolbar all need setUp first.
     */
    private static TestScheduler rx;

    private SettingsScreens() {
    }

    /** A new process (providers), click debounce on a test clock, the engine started and its licence gate opened. */
    public static void setUp(boolean offboardNavigation) throws Exception {
        Providers.install();
        rx = new TestScheduler();
        // Every request for a computation scheduler now gets the same TestScheduler, so timed
        // operators such as a click debounce fire only when idle advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rx);
        Application app = RuntimeEnvironment.getApplication();
        ApiHelper api = ApiHelper.Instance();
        // A running engine from an earlier test is shut down first. The loop waits at most 1000 ×
        // 2 ms, about 2 s, for its API thread to end, and goes on even if the thread is still
        // alive.
        if (api.isApiInitialized()) {
            api.uninitialize();
            for (int i = 0; i < 1000 && api.isApiThreadAlive(); i++) {
                Thread.sleep(2);
            }
        }
        // The engine's paths point at filesDir/mt, with the data and res folders created
        // beforehand.
        File dir = new File(app.getFilesDir(), "mt");
        new File(dir, "data").mkdirs();
        new File(dir, "res").mkdirs();
        api.initPaths(dir.getPath());
        ComputationSiteParameters p = new ComputationSiteParameters();
        // Without the flag the parameters keep their default computation site for navigation.
        if (offboardNavigation) {
            p.navigation = ComputationSite.OFFBOARD;
        }
        api.initialize(app, p, api);
        new ApiCallHelper<Void>(() -> null).execute();
        EngineGate.open();
    }

    /**
     * The navigation site lives in the init parameters of the ApiHelper singleton and outlasts the
     * test, so it is set back to ONBOARD whatever setUp was given. The reset also drops the
     * scheduler hook.
     */
    public static void tearDown() {
        RxJavaPlugins.reset();
        ApiHelper.Instance().getInitParameters().navigation = ComputationSite.ONBOARD;
    }

    /** Runs the main looper and the debounce clock for ms milliseconds. */
    public static void idle(int ms) {
        // Runs ms / 20 slices with integer division: idle(400) gives 20 slices, idle(30) gives
        // one, and anything under 20 gives none. Each slice advances the Rx clock first, so work
        // that a timer posts to the main looper runs in the same slice.
        for (int i = 0; i < ms / 20; i++) {
            rx.advanceTimeBy(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Idles until the condition holds, for at most 10 s (answers of the local servers arrive on other threads). */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms simulated time plus 5 ms of real sleep. On timeout it
        // returns without failing, so callers must assert the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(5);
        }
    }

    public static <T extends Activity> T start(Class<T> c, Intent i) {
        // Without an intent the activity gets a plain explicit one for its own class. setup()
        // takes it through create, start and resume, and idle(400) lets posted work and debounced
        // events settle.
        T a = Robolectric.buildActivity(c, i != null ? i : new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
        idle(400);
        return a;
    }

    public static Intent settings(String screen) {
        // The screen name becomes the key of a boolean extra set to true.
        return new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra(screen, true);
    }

    public static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // intent or null.
        return shadowOf(a).getNextStartedActivity();
    }

    public static Preference pref(Activity settings, String key) {
        // The activity must be a FragmentActivity whose fragment_container holds a
        // PreferenceFragmentCompat, or the casts throw.
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f.findPreference(key);
    }

    public static void click(Preference p) {
        p.performClick();
        idle(200);
    }

    /** Opens a list preference and taps the row showing the entry. */
    public static void choose(Preference p, String entry) {
        click(p);
        // The dialog must already be showing after the click; the first ListView in the latest
        // dialog's view tree is used.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by the string form of the adapter item, and the first match wins.
            // The click goes to a fresh row view built by getView, not to the row on screen.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.getAdapter().getView(i, null, list).performClick();
                idle(200);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Taps the text in the latest dialog. */
    public static void tapDialog(String text) {
        // With no dialog shown yet, getLatestDialog gives null and the next line throws.
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text + " in " + texts(root));
        }
        // the tap lands on the view that handles it: the text itself or the list row around it
        while (v != root && !v.isClickable()) {
            v = (View) v.getParent();
        }
        // If no ancestor is clickable, the loop stops at root, and root gets the click.
        v.performClick();
        idle(600);
    }

    public static View withText(View v, String text) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly. Children are searched in order and the first match found
        // depth first is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = withText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        // Uses the same visibility rule as withText. Empty texts are left out, and the rest are
        // listed in depth-first order, parent before children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty list stands for no dialog or a dismissed one, so callers can assert on it
        // without a null check.
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** Lays a list out on a tall screen, so that all its rows exist as views. */
    public static void layout(View v) {
        // Both specs are EXACTLY, so the view gets 480 × 4000 px whatever its layout params ask
        // for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /** Taps the toolbar button in the slot (0 = first). */
    public static void toolbar(Activity a, int slot) {
        // slot indexes the three action ids, so only 0, 1 and 2 are valid; slot 3 throws
        // ArrayIndexOutOfBoundsException.
        a.findViewById(new int[] {R.id.action_1, R.id.action_2, R.id.action_3}[slot]).performClick();
        idle(600);
    }

    public static <T extends View> T find(View v, Class<T> type) {
        // Unlike withText, this ignores visibility and counts the root itself. It returns null
        // when nothing matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
