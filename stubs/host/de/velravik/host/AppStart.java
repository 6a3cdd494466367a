// The host's part of a device, under Robolectric: starts the app from its launcher activity, follows each
// activity it starts (delivering results back, as Android does) and prints each screen it reaches, until the
// app waits for the user or finishes. Run: mvn test -Dtest=AppStart (see README).
package de.velravik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** One running activity and, if it was started for a result, its caller and request code. */
    static final class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode = -1;
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private String lastScreen = "";

    @Test
    public void start() throws Exception {
        run(null, 60);
    }

    /** Starts the launcher activity (or {@code launch} if given) and follows the app for at most {@code seconds} of its time. */
    public Activity run(Intent launch, int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantRequestedPermissions(app);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        LocalServers.start();
        Providers.install();
        Intent intent = launch != null ? launch : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== start " + app.getClass().getName() + " -> " + intent.getComponent().getClassName());
        return go(seconds, () -> push(intent, null, -1));
    }

    /** Follows the app on (e.g. after a test clicked a button) for at most {@code seconds} of its time. */
    public Activity go(int seconds) throws Exception {
        return go(seconds, () -> { });
    }

    private interface Step {
        void run() throws Exception;
    }

    private Activity go(int seconds, Step first) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(EXIT_TRAP);
        try {
            first.run();
            for (int quiet = 0, t = 0; t < seconds * 10 && !stack.isEmpty() && quiet < 50; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                boolean changed = follow();
                changed |= print();
                quiet = changed ? 0 : quiet + 1;
            }
        } catch (Throwable t) {
            Throwable c = t;
            while (c != null && !(c instanceof Exit)) {
                c = c.getCause();
            }
            if (c == null) {
                throw t;
            }
            exited = true;
            stack.clear();
            System.out.println("== the app called System.exit");
        } finally {
            System.setSecurityManager(before);
        }
        System.out.println(stack.isEmpty() ? "== the app finished" : "== the app waits for the user");
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Set when the app ended its process (System.exit), as refusing the EULA does. */
    public boolean exited;

    /** Thrown in place of System.exit, which on a device ends the app's process. */
    static final class Exit extends Error {
        Exit() {
            super("System.exit");
        }
    }

    private static final SecurityManager EXIT_TRAP = new SecurityManager() {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkPermission(java.security.Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exit();
        }
    };

    private void grantRequestedPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    private void push(Intent intent, Activity caller, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== activity " + cls.getName());
        // a singleTask activity (or a singleTop one on top) that runs already gets the intent, the activities above it end
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        Entry running = stack.stream().filter(x -> x.controller.get().getClass() == cls).findFirst().orElse(null);
        // Unlike Android, which keeps a singleInstance activity alone in its own task and leaves
        // other activities running, this single stack finishes every entry above it, as for
        // singleTask; the running entry is the first of that class found from the top, with no
        // task affinity involved.
        if (running != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) && stack.peek() == running)) {
            while (stack.peek() != running) {
                stack.peek().controller.get().finish();
                close(stack.pop());
            }
            running.controller.pause().newIntent(intent).resume();
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(x -> x.controller.get().getClass() == cls)) {
            Entry x;
            do {
                x = stack.peek();
                x.controller.get().finish();
                close(stack.pop());
            } while (x.controller.get().getClass() != cls);
        }
        Entry e = new Entry();
        e.caller = caller;
        e.requestCode = requestCode;
        stack.push(e);
        e.controller = Robolectric.buildActivity(cls, intent).setup();
    }

    /** Starts what the top activity started, and pops finished activities, handing their result back. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Entry top = stack.peek();
        Activity current = top.controller.get();
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            push(next.intent, current, next.requestCode);
            changed = true;
        } else if (next != null) {
            System.out.println("== intent for another app: " + next.intent);
        }
        for (Entry done : new ArrayList<>(stack)) {
            if (done.controller.get().isFinishing()) {
                stack.remove(done);
                close(done);
                changed = true;
            }
        }
        return changed;
    }

    private void close(Entry done) {
        Activity a = done.controller.get();
        System.out.println("== finished " + a.getClass().getName());
        if (done.caller != null && done.requestCode >= 0 && !done.caller.isFinishing()) {
            shadowOf(done.caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        done.controller.pause().stop().destroy();
    }

    private boolean print() {
        if (stack.isEmpty()) {
            return false;
        }
        Activity a = stack.peek().controller.get();
        List<String> lines = new ArrayList<>();
        if (a.getWindow() != null && a.getWindow().getDecorView() != null) {
            texts(a.getWindow().getDecorView(), lines);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            lines.add("dialog:");
            texts(d.getWindow().getDecorView(), lines);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            lines.add("toast: " + toast);
        }
        String screen = a.getClass().getSimpleName() + "\n  " + String.join("\n  ", lines);
        if (screen.equals(lastScreen)) {
            return false;
        }
        lastScreen = screen;
        System.out.println("== screen " + screen);
        return true;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String kind = v instanceof android.widget.Button ? "button" : "text";
            out.add(kind + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
