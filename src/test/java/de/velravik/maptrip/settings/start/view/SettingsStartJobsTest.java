/*
 * Checks which entries the settings start page lists and what each one starts, using the static
 * helpers of SettingsScreens (start, layout, texts, tap, next, idle, tapDialog). The developer,
 * support and new-data-version flags live in the shared settings singleton. setUp clears them
 * before each test, which gives eight base entries. The second test sets all three and expects
 * five more entries: Map update, Developer options, Tests, Update and Support. Most entries must
 * start SettingsActivity with a screen-specific extra. Load map data and Map update also change
 * settings or finish the page.
 */
package de.velravik.maptrip.settings.start.view;

import static de.velravik.maptrip.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.ProductsActivity;
import de.velravik.maptrip.R;
import de.velravik.maptrip.SettingsActivity;
import de.velravik.settings.AppSettingsManager;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings start page as the map screen and the menu open it (a plain intent). */
@RunWith(RobolectricTestRunner.class)
public class SettingsStartJobsTest {
    /**
     * A process-wide singleton, so flags set by one test would leak into the next without the
     * resets in setUp.
     */
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    @Before
    public void setUp() throws Exception {
        // Qualified because this class's own setUp hides the statically imported one, and an
        // unqualified call would recurse into itself.
        de.velravik.maptrip.SettingsScreens.setUp(false);
        settings.setDevOptionsEnabled(false);
        settings.setSupportOptionsEnabled(false);
        settings.setNewDataVersion(null);
    }

    @After
    public void tearDown() {
        // Qualified for the same reason as in setUp.
        de.velravik.maptrip.SettingsScreens.tearDown();
    }

    private static RecyclerView list(SettingsStartActivity a) {
        RecyclerView rv = a.findViewById(R.id.settingsList);
        // Laid out before use so that child views exist for getChildAt and the text helpers.
        layout(rv);
        return rv;
    }

    private static List<String> entries(SettingsStartActivity a) {
        return texts(list(a));
    }

    @Test
    public void eachEntryOfTheVnaviPageOpensItsScreen() {
        SettingsStartActivity a = start(SettingsStartActivity.class, null);
        assertEquals(Arrays.asList("Routing", "Map", "Warnings", "General", "Load map data", "Products", "Feedback", "Info"), entries(a));
        // In the same order as the first four entries, so index i pairs a row position with the
        // extra expected from its click.
        String[] screens = {"pref_routing", "pref_map", "pref_warning", "pref_general"};
        for (int i = 0; i < screens.length; i++) {
            // A fresh page for each entry, so next(s) reads the intent started by this click only.
            SettingsStartActivity s = start(SettingsStartActivity.class, null);
            list(s).getChildAt(i).performClick();
            // Advances the main looper before the started intent is read.
            idle(600);
            Intent next = next(s);
            assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(screens[i], next.hasExtra(screens[i]));
        }
        SettingsStartActivity s = start(SettingsStartActivity.class, null);
        tap(list(s), "Products");
        assertEquals(ProductsActivity.class.getName(), next(s).getComponent().getClassName());
        tap(list(s), "Info");
        assertTrue(next(s).hasExtra("pref_info"));
        // loading map data switches to onboard maps and hands over to the map screen
        tap(list(s), "Load map data");
        Intent map = next(s);
        assertEquals(CompanionActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("map_download", false));
        // Besides handing over, this entry switches the map mode to onboard and finishes the start
        // page.
        assertTrue(settings.isMapModeOnboard() && s.isFinishing());
    }

    @Test
    public void optionsAndANewMapVersionAddTheirEntries() {
        settings.setDevOptionsEnabled(true);
        settings.setSupportOptionsEnabled(true);
        // A non-null version is what adds the "Map update" entry.
        settings.setNewDataVersion("2025.06");
        SettingsStartActivity a = start(SettingsStartActivity.class, null);
        assertEquals(Arrays.asList("Routing", "Map", "Warnings", "General", "Map update", "Load map data", "Products", "Feedback",
                "Developer options", "Tests", "Update", "Info", "Support"), entries(a));
        // Each pair is an entry label and the extra its SettingsActivity intent must carry.
        for (String[] e : new String[][] {{"Developer options", "pref_dev"}, {"Tests", "pref_test"}, {"Update", "pref_update"}, {"Support", "pref_support"}}) {
            tap(list(a), e[0]);
            assertTrue(e[1], next(a).hasExtra(e[1]));
        }
        tap(list(a), "Map update");
        // Answering "No" in the map-update dialog still finishes the page.
        tapDialog("No");
        assertTrue(a.isFinishing());
    }
}
