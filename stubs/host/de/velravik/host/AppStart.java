// The host's part of a device, under Robolectric: starts the app from its launcher activity, follows each
// activity it starts (delivering results back, as Android does) and prints each screen it reaches, until the
// app waits for the user or finishes. Run: mvn test -Dtest=AppStart (see README).
package de.velravik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
        LocalServers.start();
        Intent intent = launch != null ? launch : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== start " + app.getClass().getName() + " -> " + intent.getComponent().getClassName());
        push(intent, null, -1);
        for (int quiet = 0, t = 0; t < seconds * 10 && !stack.isEmpty() && quiet < 50; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = follow();
            changed |= print();
            quiet = changed ? 0 : quiet + 1;
        }
        System.out.println(stack.isEmpty() ? "== the app finished" : "== the app waits for the user");
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    private void grantRequestedPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    private void push(Intent intent, Activity caller, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== activity " + cls.getName());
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
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Entry done = stack.pop();
            Activity a = done.controller.get();
            System.out.println("== finished " + a.getClass().getName());
            if (done.caller != null && done.requestCode >= 0 && !done.caller.isFinishing()) {
                shadowOf(done.caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            done.controller.pause().stop().destroy();
            changed = true;
        }
        return changed;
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
