/*
 * Drives ProductManager in a freshly installed application. Through AppSettingsManager it checks
 * which product becomes the new active one as map products are bought and refunded. It also checks
 * that a consumable keeps its purchase token but never counts as purchased.
 */
package de.velravik.iabilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velravik.maptrip.FreshInstall;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** VNavi's catalogue: which map product becomes active as products are bought and refunded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class ProductManagerTest {

    /**
     * Robolectric builds a new FreshInstall application for each test, so each test starts with
     * nothing bought.
     */
    private final ProductManager pm = ((MaptripApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().productManager();
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    @Test
    public void highestPurchasedMapProductBecomesActive() {
        // With nothing bought, the active product is the base entry without the .navi suffix. The
        // last refund returns to it.
        assertEquals("vnavi.dach", settings.getActiveProduct());
        NaviProduct dach = pm.getProduct("vnavi.dach.navi");
        NaviProduct westeu = pm.getProduct("vnavi.westeu.navi");
        assertTrue(pm.purchase(dach, "t1"));
        assertTrue(dach.isPurchased());
        assertEquals("vnavi.dach.navi", settings.getNewActiveProduct());
        assertTrue(pm.purchase(westeu, "t2"));
        // westeu ranks above dach, so buying it replaces dach as the new active product. Refunding
        // it falls back to dach, which is still bought.
        assertEquals("vnavi.westeu.navi", settings.getNewActiveProduct());
        assertEquals(westeu, pm.getPurchasedHighestPriorityProduct());
        pm.refund(westeu);
        assertFalse(westeu.isPurchased());
        assertEquals("vnavi.dach.navi", settings.getNewActiveProduct());
        pm.refund(dach);
        assertEquals("vnavi.dach", settings.getNewActiveProduct());
    }

    @Test
    public void consumableKeepsItsTokenButIsNeverPurchased() {
        NaviProduct five = pm.getProduct("vnavi.navigation.5");
        assertTrue(pm.purchase(five, "tok"));
        assertEquals("tok", five.getPurchaseToken());
        assertFalse(five.isPurchased());
        // null shows that a bought consumable is never a candidate for the highest-priority
        // product.
        assertEquals(null, pm.getPurchasedHighestPriorityProduct());
    }
}
