/*
 * Robolectric tests of how IwMapViewManager tracks IwMapViews by their iwViewID attribute, of
 * render-loop threads ending when a view goes, and of drags pausing location tracking. Each test
 * opens EngineGate so that views attached to a window get a Mapviewer, and waits through
 * ApiStartupTest.waitFor so the main looper keeps running.
 */
package de.velravik.android.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import de.velravik.maptrip.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IwMapViewManagerTest {

    private static IwMapView mapView(Activity a, int viewId) {
        // The view id is passed as a string attribute, as a layout would supply it.
        return new IwMapView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.iwViewID, String.valueOf(viewId)).build());
    }

    /** A finger drawn across the map, the gesture ended by the given action. */
    private static void drag(IwMapView map, int endAction) {
        // Down at (100,100), five moves of 20 px every 20 ms up to (200,200), then the end action
        // at 120 ms at that point.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, 100 + 20 * i, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, endAction, 200, 200, 0));
    }

    private static int renderLoops() {
        int n = 0;
        // getAllStackTraces lists live threads only, so this counts the render loops still
        // running.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("IwMapViewRenderLoop")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void findsTheMapviewerOfEachShownMapViewByItsViewId() throws Exception {
        EngineGate.open();
        IwMapViewManager manager = IwMapViewManager.Instance();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        final IwMapView seven = mapView(a, 7);
        final IwMapView eight = mapView(a, 8);
        root.addView(seven);
        root.addView(eight);
        a.setContentView(root);
        assertTrue(ApiStartupTest.waitFor(() -> seven.getMapviewer() != null && eight.getMapviewer() != null));

        assertSame(seven.getMapviewer(), manager.getMapviewer(7));
        assertSame(eight.getMapviewer(), manager.getMapviewer(8));
        // No view uses id 9.
        assertNull(manager.getMapviewer(9));
        assertTrue(Arrays.asList(manager.getAllIwMapViews()).containsAll(Arrays.asList(seven, eight)));

        // a second view under the same id takes it over; the first one leaving does not remove it
        final IwMapView otherEight = mapView(a, 8);
        root.addView(otherEight);
        assertTrue(ApiStartupTest.waitFor(() -> otherEight.getMapviewer() != null));
        assertSame(otherEight.getMapviewer(), manager.getMapviewer(8));
        root.removeView(eight);
        assertSame(otherEight.getMapviewer(), manager.getMapviewer(8));

        // Removing seven unregisters its id, while id 8 stays with otherEight.
        root.removeView(seven);
        assertNull(manager.getMapviewer(7));
        assertNotNull(manager.getMapviewer(8));
    }

    @Test
    public void aMapViewTakenOffAndPutBackAtOnceLeavesNoRenderLoopBehindWhenItGoes() throws Exception {
        EngineGate.open();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        a.setContentView(root);
        // Counted first, so loops left by other tests or views do not count against this one.
        final int loopsBefore = renderLoops();
        final IwMapView map = mapView(a, 6);
        // A quick remove and re-add means two creations for the same view can be in flight at
        // once.
        root.addView(map);
        root.removeView(map);
        root.addView(map);
        assertTrue(ApiStartupTest.waitFor(() -> map.getMapviewer() != null));
        // an engine call queued after both creations: once it returns, both results are posted
        map.getMapviewer().getViewingDistance();
        // Runs the posted creation results on the main thread before the view is removed.
        shadowOf(Looper.getMainLooper()).idle();

        root.removeView(map);
        // Every loop started for this view, by either creation, must have ended.
        assertTrue(ApiStartupTest.waitFor(() -> renderLoops() <= loopsBefore));
    }

    @Test
    public void aDragCancelledByAParentLetsTheNextDragPauseLocationTrackingAgain() throws Exception {
        EngineGate.open();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final IwMapView map = mapView(a, 5);
        a.setContentView(map);
        assertTrue(ApiStartupTest.waitFor(() -> map.getMapviewer() != null));
        // Arrays, so the anonymous listener can update values held in final locals.
        final int[] paused = {0};
        final boolean[] resumed = {false};
        map.setOnLocationTrackingPauseStateListener(new IwOnLocationTrackingPauseStateListener() {
            @Override
            public void onLocationTrackingPausedByGesture() {
                paused[0]++;
            }

            @Override
            public void onLocationTrackingResumedAfterTimeout() {
                resumed[0] = true;
            }
        });
        // Tracking must be on for a drag to pause it; the listener later reports the resume after
        // a timeout.
        map.getMapviewer().enableLocationTracking(true, 100);

        // A cancel, as sent when a parent takes over the gesture, must still count as one pause
        // and be followed by the resume.
        drag(map, MotionEvent.ACTION_CANCEL);
        assertTrue(ApiStartupTest.waitFor(() -> paused[0] == 1 && resumed[0]));
        // The second drag ends with a normal up and must pause tracking again, so the cancel must
        // not have left the gesture state stuck.
        drag(map, MotionEvent.ACTION_UP);
        assertTrue(ApiStartupTest.waitFor(() -> paused[0] == 2));
    }
}
