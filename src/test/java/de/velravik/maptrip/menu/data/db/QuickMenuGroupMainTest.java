/*
 * Checks which items the main quick menu shows, and in what order, for each runtime setting and
 * admin state. items() builds a new QuickMenuGroupMain from the shared config and admin controller
 * and calls update(). It then maps each item id back to its enum, so every assertion sees the
 * flags as they are at that moment. The flags are changed cumulatively, so each step builds on the
 * ones before it.
 */
package de.velravik.maptrip.menu.data.db;

import static de.velravik.maptrip.menu.data.db.QuickMenuEnum.*;
import static org.junit.Assert.assertEquals;

import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.settings.AppSettingsManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuGroupMainTest {
    private final RuntimeConfig config = new RuntimeConfig(null);
    private final AdminModeController admin = new AdminModeController(AppSettingsManager.Instance());

    private List<QuickMenuEnum> items() {
        QuickMenuGroupMain group = new QuickMenuGroupMain(config, admin);
        group.update();
        List<QuickMenuEnum> out = new ArrayList<>();
        for (IwMenuItem item : group.getItems()) {
            out.add(QuickMenuEnum.getByInt(item.getItemId()));
        }
        return out;
    }

    @Test
    public void itemVisibilityFollowsVersionSettingsAndState() {
        // MI_CLOSE_APP is on the admin's hidden list. Even once close-app is available, it only
        // shows while admin mode is active.
        admin.setHiddenMenuItems(new ArrayList<>(Collections.singletonList(MI_CLOSE_APP)));
        config.setVNavi(true);
        config.setPoiAvailable(true);
        config.setGpxAllowed(true);
        config.setMinimizeEnabled(true);
        assertEquals(Arrays.asList(MI_ADDRESS, MI_HISTORY, MI_HOME, MI_FAVORITES, MI_POI, MI_ITINERARY, MI_WORK, MI_MINIMIZE,
                MI_CONTACTS, MI_COORDINATE, MI_SELECT_POSITION, MI_STORE_POSITION, MI_START_GPS_RECORDING), items());

        // the phone-book partner appears only for its calling app; the more menu takes over the position items
        config.setCallingAppContainsSuffixTB(true);
        config.setShowMoreMenu(true);
        config.setGpxAllowed(false);
        config.setPoiAvailable(false);
        assertEquals(Arrays.asList(MI_TELEFONBUCH, MI_ADDRESS, MI_HISTORY, MI_HOME, MI_FAVORITES, MI_ITINERARY, MI_WORK, MI_MINIMIZE), items());

        // car drive mode hides typing; the admin list hides until admin mode is on
        config.setCloseAppAvailable(true);
        // Car drive mode removes the address and tour items.
        config.setCarDriveMode(true);
        assertEquals(Arrays.asList(MI_TELEFONBUCH, MI_HISTORY, MI_HOME, MI_FAVORITES, MI_WORK, MI_MINIMIZE), items());
        admin.setAdminModeActive(true);
        assertEquals(Arrays.asList(MI_TELEFONBUCH, MI_HISTORY, MI_HOME, MI_FAVORITES, MI_WORK, MI_MINIMIZE, MI_CLOSE_APP), items());

        // the simple menu keeps the essentials and offers follow-me instead of home/work and tours
        config.setCarDriveMode(false);
        // The simple menu drops home, work and tours and adds the two follow-me items. Close-app
        // is not shown even though admin mode is still on.
        config.setUseSimpleMenu(true);
        assertEquals(Arrays.asList(MI_TELEFONBUCH, MI_ADDRESS, MI_HISTORY, MI_FAVORITES, MI_FOLLOWME, MI_START_FOLLOWME_RECORDING, MI_MINIMIZE), items());
    }
}
