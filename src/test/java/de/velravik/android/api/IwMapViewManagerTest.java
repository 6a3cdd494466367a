package de.velravik.android.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
        return new IwMapView(a, Robolectric.buildAttributeSet().addAttribute(R.attr.iwViewID, String.valueOf(viewId)).build());
    }

    private static int renderLoops() {
        int n = 0;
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
        assertNull(manager.getMapviewer(9));
        assertTrue(Arrays.asList(manager.getAllIwMapViews()).containsAll(Arrays.asList(seven, eight)));

        // a second view under the same id takes it over; the first one leaving does not remove it
        final IwMapView otherEight = mapView(a, 8);
        root.addView(otherEight);
        assertTrue(ApiStartupTest.waitFor(() -> otherEight.getMapviewer() != null));
        assertSame(otherEight.getMapviewer(), manager.getMapviewer(8));
        root.removeView(eight);
        assertSame(otherEight.getMapviewer(), manager.getMapviewer(8));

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
        final int loopsBefore = renderLoops();
        final IwMapView map = mapView(a, 6);
        root.addView(map);
        root.removeView(map);
        root.addView(map);
        assertTrue(ApiStartupTest.waitFor(() -> map.getMapviewer() != null));
        // an engine call queued after both creations: once it returns, both results are posted
        map.getMapviewer().getViewingDistance();
        shadowOf(Looper.getMainLooper()).idle();

        root.removeView(map);
        assertTrue(ApiStartupTest.waitFor(() -> renderLoops() <= loopsBefore));
    }
}
