/*
 * Tests the upgrade offer dialog for the fuel feature. show() builds the dialog with init, shows
 * it on a bare FragmentActivity and idles the main looper so it is attached with a view. The test
 * checks that one showing stops shouldOpenDialog for FUEL but not for TRAFFIC. It also checks that
 * the main button starts ProductsActivity and dismisses, that close dismisses without starting
 * anything, and that the dialog goes away by itself within 11 s.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.StartScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The upgrade offer as FuelFragment shows it: init with the fuel texts, then show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshInstall.class)
public class UpgradeDlgFragmentTest {

    /**
     * A new host is built for each test method, since JUnit creates a new test instance for each
     * one.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private UpgradeDlgFragment show() {
        UpgradeDlgFragment d = new UpgradeDlgFragment();
        d.init(UpgradeInfoEnum.FUEL, str(R.string.upgrade_info_fuel_1), str(R.string.upgrade_info_fuel_2));
        d.show(host.getSupportFragmentManager(), "upgradeinfo");
        // Idling commits the fragment transaction, so getView is not null afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void buttonsOpenTheProductsOrClose() {
        // reset clears the per-type state that shouldOpenDialog reads, so earlier tests cannot
        // decide the first assertion.
        UpgradeDlgFragment.reset();
        assertTrue(UpgradeDlgFragment.shouldOpenDialog(UpgradeInfoEnum.FUEL));
        UpgradeDlgFragment d = show();
        assertFalse(UpgradeDlgFragment.shouldOpenDialog(UpgradeInfoEnum.FUEL));
        assertTrue(UpgradeDlgFragment.shouldOpenDialog(UpgradeInfoEnum.TRAFFIC));
        assertEquals(str(R.string.upgrade_info_fuel_1), ((TextView) d.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(str(R.string.upgrade_info_fuel_2), ((TextView) d.getView().findViewById(R.id.title_more)).getText().toString());
        d.getView().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProductsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(d.isAdded());

        // show() does not consult shouldOpenDialog, so the dialog can be shown again after FUEL
        // was marked.
        d = show();
        d.getView().findViewById(R.id.button_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isAdded());
        // This is null because the earlier call already took the ProductsActivity intent and close
        // started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        d = show();
        // Nothing is clicked; the looper runs 11 s of simulated time, and by then the dialog must
        // be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(d.isAdded());
    }
}
