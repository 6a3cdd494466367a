package de.velravik.maptrip.itinerary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.host.AppStart;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app as the host runs it, and the activity it shows on top. */
public abstract class HostedApp {

    protected final AppStart host = new AppStart();
    protected Activity top;

    /** Lets the app run (main looper, engine callbacks, the activities it starts) until cond holds. */
    protected void until(BooleanSupplier cond) throws Exception {
        boolean done = cond.getAsBoolean();
        for (int i = 0; i < 100 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity a = host.go(1);
            top = a != null ? a : top;
            Thread.sleep(20);
            done = cond.getAsBoolean();
        }
        assertTrue(done);
    }

    /** The texts shown in v and below it. */
    protected static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
