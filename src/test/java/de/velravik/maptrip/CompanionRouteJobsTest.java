/*
 * Robolectric tests that drive the map screen's menu to block the route ahead and then remove the
 * block, and that check the traffic reroute dialog shown after a route update. Both tests open the
 * map and start guidance to the same place before acting. menu() clicks the quick-menu button and
 * builds the menu activity from the intent this starts. click() polls that menu's grids until the
 * label appears. Results are read back through NavigationController and the ShadowNavigation
 * fields.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.MapScreen.*;
import static de.velravik.maptrip.poi.PoiScreens.idle;
import static de.velravik.maptrip.poi.PoiScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import de.velravik.android.api.Polygon;
import de.velravik.gui.QuickMenuView;
import de.velravik.host.Providers;
import de.velravik.host.engine.ShadowNavigation;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Iterator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MapScreen.FreshProcess.class)
public class CompanionRouteJobsTest {

    /** The menu as the map screen's menu button opens it. */
    private static Activity menu() {
        // Opens the menu the way a user does and returns a real MenuActivity built from the intent
        // that the click produced.
        view(R.id.quick_menu_button).performClick();
        idle(100);
        Intent i = shadowOf(controller.get()).getNextStartedActivity();
        // Other activities may have been started before the menu, so queued intents are drained
        // until the one for MenuActivity turns up.
        while (i != null && !MenuActivity.class.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(controller.get()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MenuActivity.class, i).setup().get();
    }

    /** Clicks the item of that label in the menu's grids once it shows. */
    private static void click(Activity menu, String label) {
        // The check returns false until some grid lists the label, which keeps waitFor polling.
        // The label is also the failure message, so a failed run names the missing item.
        assertTrue(label, waitFor(() -> {
            for (QuickMenuView grid : MenuScreens.find(menu.getWindow().getDecorView(), QuickMenuView.class)) {
                if (MenuScreens.rows(grid).contains(label)) {
                    return MenuScreens.clickRow(grid, label);
                }
            }
            return false;
        }));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void blockTheRouteAheadFromTheMenuThenRemoveTheBlock() throws Exception {
        Providers.install();
        open();
        // The same destination is used in both tests so that guidance is running before the menu
        // or the reroute acts on it.
        guide(intent().putExtra("waypoint", place("Kölner Dom", 50.9413, 6.9583)), "Kölner Dom");
        Activity menu = menu();
        click(menu, "Block route ahead");
        click(menu, "1 km");
        // The block is applied asynchronously, so the controller flag is polled rather than read
        // once.
        assertTrue(waitFor(() -> NavigationController.Instance().isBlockedRoute()));
        Iterator<Polygon> blocked = ShadowNavigation.blocked.getObjects().iterator();
        Polygon block = blocked.next();
        // Exactly one polygon must be recorded for the single block.
        assertFalse(blocked.hasNext());
        assertEquals(NavigationController.BLOCK_SELECTION_MANUAL, block.getAttributeAsString("type"));
        // The "1 km" choice is stored as the length attribute 1000.
        assertEquals(1000, block.getAttributeAsInt("length"));

        // The menu is opened again from the map screen for the removal step.
        menu = menu();
        click(menu, "Block route ahead");
        click(menu, "Remove block");
        // Removal must clear both the controller flag and the shadow's record, which becomes null.
        assertTrue(waitFor(() -> !NavigationController.Instance().isBlockedRoute() && ShadowNavigation.blocked == null));
    }

    @Test
    public void trafficRerouteDialogOffersTheFasterRouteAndTakesItOver() throws Exception {
        open();
        guide(intent().putExtra("waypoint", place("Kölner Dom", 50.9413, 6.9583)), "Kölner Dom");
        // From the assertion below, the arguments are current length and time, then new length and
        // time. So 25000 gives "25 km" and 1800 gives "30 min". The differences 23000-25000 show
        // as "- 2.0 km" and 1500-1800 = -300 s as "- 5 min".
        ShadowNavigation.routeUpdate(25000, 1800, 23000, 1500);
        assertTrue(waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("trafficreroute") != null));
        DialogFragment f = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("trafficreroute");
        View v = f.getView();
        // The fields fill in after the dialog appears, so the test waits for the last one.
        assertTrue(waitFor(() -> text(v, R.id.route_new_time).length() > 0));
        assertEquals("25 km|30 min|- 2.0 km|- 5 min", text(v, R.id.route_length) + "|" + text(v, R.id.route_time) + "|"
                + text(v, R.id.route_new_length) + "|" + text(v, R.id.route_new_time));
        // This button takes the new route. The dialog then closes and the map's distance field
        // shows 23 km, the new route's length.
        v.findViewById(R.id.button_route1).performClick();
        assertTrue(waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("trafficreroute") == null));
        assertTrue(waitFor(() -> "23 km".equals(text(controller.get().getWindow().getDecorView(), R.id.navigation_data_three_text)
                + " " + text(controller.get().getWindow().getDecorView(), R.id.navigation_data_three_text_unit))));
    }
}
