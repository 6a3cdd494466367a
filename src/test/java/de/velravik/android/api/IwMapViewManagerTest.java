package de.velravik.android.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
}
