package de.velravik.maptrip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.host.AppStart;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: texts, dialog clicks and bounded waits for the start screens. */
final class StartScreens {
    private StartScreens() {
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text as shown in the dialog on top, or null. */
    static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    static void click(String text) {
        View v = inDialog(text);
        assertNotNull(text, v);
        v.performClick();
    }

    /** Starts the app with {@code launch} (null: the launcher) and accepts the EULA and the privacy statement. */
    static AppStart startAccepted(Intent launch) throws Exception {
        AppStart host = new AppStart();
        assertTrue(host.run(launch, 30) instanceof EulaActivity);
        click(str(R.string.eula_accept));
        host.go(30);
        click(str(R.string.dataprivacystatement_accept));
        host.go(30);
        return host;
    }

    /** Follows the app until {@code done} holds (at most ~20 s, background threads included); returns the top activity. */
    static Activity await(AppStart host, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            host.go(1);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        return host.go(0);
    }

    static <T extends Activity> T awaitTop(AppStart host, Class<T> cls) throws Exception {
        return cls.cast(await(host, () -> cls.isInstance(top(host))));
    }

    static Activity top(AppStart host) {
        try {
            return host.go(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
