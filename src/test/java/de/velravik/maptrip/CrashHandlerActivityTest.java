/*
 * Tests the restart countdown of CrashHandlerActivity. The main looper is advanced in virtual time
 * to show that the button label counts down each second. Once the countdown ends, the activity
 * finishes and launches StartActivity with the launcher category. Pressing the button restarts at
 * once and leaves nothing pending.
 */
package de.velravik.maptrip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerActivityTest {

    @Test
    public void countsDownThenStartsTheAppAgain() {
        CrashHandlerActivity a = Robolectric.buildActivity(CrashHandlerActivity.class).setup().get();
        Button b = a.findViewById(R.id.button);
        // The first label reads "5 sec", while later ticks use the shorter "4s" form.
        assertEquals("Restart in 5 sec", b.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Restart in 4s", b.getText().toString());
        // Nothing restarts after only one of the five seconds has passed.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Ten seconds is well past the remaining four ticks, so the restart must have fired by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The restart intent carries the launcher category along with the StartActivity component.
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void buttonRestartsAtOnceAndStopsTheCountdown() {
        CrashHandlerActivity a = Robolectric.buildActivity(CrashHandlerActivity.class).setup().get();
        a.findViewById(R.id.button).performClick();
        assertTrue(a.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Advancing time after the click starts no second activity, which shows the countdown was
        // stopped rather than left to fire again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
