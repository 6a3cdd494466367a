/*
 * Runs the products screen on a fresh install with the engine gate open. The five products must be
 * listed in a fixed order. Tapping the West Europe row should show the download-info dialog, and
 * confirming it should leave the product unpurchased, its row enabled and no new active product.
 * The purchase-updated dialog must not appear, and the activity must not finish.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.StartScreens.click;
import static de.velravik.maptrip.StartScreens.inDialog;
import static de.velravik.maptrip.StartScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import de.velravik.android.api.EngineGate;
import de.velravik.iabilling.NaviProduct;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * FreshInstall clears the licence, product and resource managers, so no purchase from an earlier
 * test carries over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class ProductsActivityTest {

    @Test
    public void listsTheProductsAndAPurchaseStaysUnpaid() {
        EngineGate.open();
        ProductsActivity a = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Runs the work posted to the main looper, so the product list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = a.findViewById(R.id.LVProducts);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            ids.add(((NaviProduct) lv.getAdapter().getItem(i)).getProductId());
        }
        assertEquals(Arrays.asList("vnavi.android.subscription.traffic.germany", "vnavi.navigation.5",
                "vnavi.dach.navi", "vnavi.westeu.navi", "vnavi.eurus.navi"), ids);
        int westeu = ids.indexOf("vnavi.westeu.navi");
        // The row view is built fresh from the adapter and clicked directly.
        lv.getAdapter().getView(westeu, null, lv).performClick();
        assertNotNull(inDialog(str(R.string.products_download_info)));
        click(str(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();
        NaviProduct p = (NaviProduct) lv.getAdapter().getItem(westeu);
        assertFalse(p.isPurchased());
        assertTrue(lv.getAdapter().getView(westeu, null, lv).isEnabled());
        assertNull(AppSettingsManager.Instance().getNewActiveProduct());
        // inDialog yields null when no dialog shows the text.
        assertNull(inDialog(str(R.string.iap_purchase_updated_title)));
        assertFalse(a.isFinishing());
    }
}
