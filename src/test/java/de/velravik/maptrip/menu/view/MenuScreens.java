package de.velravik.maptrip.menu.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.ApiCallHelper;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.EngineGate;
import de.velravik.android.api.Favorite;
import de.velravik.android.api.History;
import de.velravik.android.api.Mapviewer;
import de.velravik.gui.QuickMenuView;
import de.velravik.host.Providers;
import de.velravik.host.engine.Engine;
import de.velravik.util.Globals;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Waits for Rx debounce/engine callbacks, reads and clicks what the user sees. */
public final class MenuScreens {
    private MenuScreens() {
    }

    /** The engine as the map screen starts it (onboard, default computation sites), then behind its licence gate. */
    public static void startEngine() throws Exception {
        Providers.install();
        // a fresh process: no destination-input mode left over from an earlier test
        Globals.ADD_NEW_FAVORITE = false;
        Globals.ADD_NEW_STOPOVER = false;
        Globals.SET_HOME_ADDRESS = false;
        Globals.SET_WORK_ADDRESS = false;
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mt");
        new File(dir, "data").mkdirs();
        new File(dir, "res").mkdirs();
        ApiHelper.Instance().initPaths(dir.getPath());
        ApiHelper.Instance().initialize(RuntimeEnvironment.getApplication(), new ComputationSiteParameters(), null);
        // the start runs on the API thread (its licence is refused): a call queued after it marks its end
        AtomicBoolean started = new AtomicBoolean();
        new ApiCallHelper<Void>(() -> {
            started.set(true);
            return null;
        }).execute(false);
        waitFor(started::get);
        EngineGate.open();
        // a new user: the engine keeps its stores for the whole test JVM
        Favorite.removeAll();
        History.removeAll();
    }

    /** Idles the main looper until done, at most 20 s (class loading in a busy JVM is slow). */
    public static boolean waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Lets a debounced click (Rx timers run in real time) go through: idles the main looper for about {@code ms}. */
    public static void settle(int ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static <T> T waitForValue(Supplier<T> value) {
        Object[] box = new Object[1];
        waitFor(() -> (box[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started (waits for it). */
    public static Intent nextStarted() {
        return waitForValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Texts of the rows an AdapterView shows. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Clicks the row whose texts contain {@code text}; false if there is none. */
    public static boolean clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        return false;
    }

    /** Texts of the rows a RecyclerView's adapter holds. */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(String.join(" ", texts(row(list, i))));
        }
        return out;
    }

    /** Clicks the RecyclerView row whose texts contain {@code text}; false if there is none. */
    public static boolean clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (texts(row).contains(text)) {
                return row.performClick();
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The dialog on screen whose texts hold {@code text} (waits for it). */
    public static Dialog dialog(String text) {
        return waitForValue(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    return d;
                }
            }
            return null;
        });
    }

    /** Clicks the button labelled {@code label} in the dialog. */
    public static void clickButton(Dialog d, String label) {
        for (TextView b : find(d.getWindow().getDecorView(), TextView.class)) {
            if (b.isShown() && b.getText().toString().equals(label)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label + " in " + texts(d.getWindow().getDecorView()));
    }

    /** How many objects the engine stand-in shows on the map of this viewer. */
    public static int shownOnMap(Mapviewer viewer) {
        Object data = ReflectionHelpers.callStaticMethod(Engine.class, "dataOf", ReflectionHelpers.ClassParameter.from(Object.class, viewer));
        return ((java.util.Set<?>) ReflectionHelpers.getField(data, "shownObjects")).size();
    }

    /** The quick menu grid of a menu screen, once its items are loaded. */
    public static QuickMenuView menuGrid(Activity menu) {
        return waitForValue(() -> {
            for (QuickMenuView g : find(menu.getWindow().getDecorView(), QuickMenuView.class)) {
                if (g.getAdapter().getCount() > 0) {
                    return g;
                }
            }
            return null;
        });
    }

    /** Types each query into the ordered address search and picks the row, level by level. */
    public static void orderedSearch(Activity a, String... queryAndRow) {
        for (int i = 0; i < queryAndRow.length; i += 2) {
            String row = queryAndRow[i + 1];
            EditText text = waitForValue(() -> a.findViewById(R.id.search_text));
            RecyclerView list = a.findViewById(R.id.search_recycler_view);
            text.setText(queryAndRow[i]);
            waitFor(() -> rows(list).contains(row));
            clickRow(list, row);
            waitFor(() -> a.findViewById(R.id.search_recycler_view) != list
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        }
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
