/*
 * Opens the chain-store list in search mode with the catalogue JSON from the engine's resource
 * path and expects ALDI and LIDL rows. Picking ALDI and then "Around me" starts a result screen,
 * which is expected to show exactly one ALDI branch.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.poi.PoiScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.enums.PoiListModeEnum;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chain-store POI search, as the menu opens it where the FILIALISTEN feature is on. */
@RunWith(RobolectricTestRunner.class)
public class PoiCategoryWrapperListActivityTest {

    @After
    public void tearDown() {
        close();
    }

    @Test
    public void chainStoreAroundMe() throws Exception {
        engine();
        // The feature flag is set after the engine starts and before the activity opens.
        FeatureManager.Instance().setFeature(Feature.FILIALISTEN, true);
        Activity chains = start(intent(PoiCategoryWrapperListActivity.class)
                .putExtra("poi_list_mode", PoiListModeEnum.SEARCH.getValue())
                .putExtra("poi_category_wrapper_json_structure", ApiHelper.Instance().getResourcePath() + "/catalogue.json"));
        ListView list = chains.findViewById(de.mapandroute.android.vnavi.R.id.list);
        assertEquals(List.of("ALDI", "LIDL"), rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(clickDialogItem("Around me"));
        // nextStarted returns the intent the chain list launched, and start opens it as a new
        // activity.
        Activity found = start(nextStarted(chains));
        RecyclerView items = found.findViewById(R.id.poi_items);
        // The test waits for the first result before checking that there is exactly one.
        assertTrue(waitFor(() -> items.getChildCount() > 0));
        assertEquals(1, items.getChildCount());
        assertTrue(rows(items).get(0), rows(items).get(0).contains("ALDI Thomas-Mann-Straße"));
    }
}
