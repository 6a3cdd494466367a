/*
 * Checks that the floating navigation service puts a draggable map overlay on screen and takes it
 * away again. Creating the service should add exactly one view to the window manager: a layout
 * holding the map view and a Stop button. Dragging on the map should move the overlay's window
 * position by the finger's offset. The overlay should disappear both when Stop makes the service
 * stop itself and when the service is destroyed from outside. Each test reads the state through
 * the Robolectric shadow's list of added window views.
 */
package de.velravik.maptrip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import de.velravik.android.api.IwMapView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingNavigationServiceTest {

    /**
     * Reads the views currently added to the application's window manager through its Robolectric
     * shadow; an empty list means no overlay is attached.
     */
    private static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now; the trailing 0 is
     * the meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void overlayShowsTheMapMovesWithTheFingerAndStops() {
        FloatingNavigationService s = Robolectric.buildService(FloatingNavigationService.class).create().get();
        assertEquals(1, overlays().size());
        // The overlay is expected to hold the map as child 0 and the button as child 1; the casts
        // fail if that order changes.
        LinearLayout overlay = (LinearLayout) overlays().get(0);
        IwMapView map = (IwMapView) overlay.getChildAt(0);
        Button stop = (Button) overlay.getChildAt(1);
        assertEquals("Stop", stop.getText().toString());

        // A down at (100,200) followed by a move to (130,180) is a drag of +30 in x and -20 in y,
        // so the window is expected to start at 0,0 and end at 30,-20.
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        map.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 180));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(30, p.x);
        assertEquals(-20, p.y);

        stop.performClick();
        assertTrue(overlays().isEmpty());
        // The shadow records that the button made the service call stopSelf, rather than the test
        // stopping it.
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void overlayGoesWhenTheServiceIsStoppedFromOutside() {
        // Destroying without pressing Stop must still remove the overlay the create step added.
        Robolectric.buildService(FloatingNavigationService.class).create().destroy();
        assertTrue(overlays().isEmpty());
    }
}
