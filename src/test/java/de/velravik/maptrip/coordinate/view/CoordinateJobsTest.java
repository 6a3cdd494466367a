/*
 * Enters coordinates on the coordinate screen and follows the dialog each entry opens. A valid
 * pair offers two choices: the address found at that point and the bare position. The hemisphere
 * buttons flip the signs, and out-of-range or non-numeric input gives an error dialog that leaves
 * the screen usable.
 */
package de.velravik.maptrip.coordinate.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import de.mapandroute.android.vnavi.R;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.menu.view.MenuScreens;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoordinateJobsTest {

    /**
     * East goes into coordinate_x and north into coordinate_y, then the set button submits both.
     */
    private static void enter(Activity a, String east, String north) {
        ((EditText) a.findViewById(R.id.coordinate_x)).setText(east);
        ((EditText) a.findViewById(R.id.coordinate_y)).setText(north);
        a.findViewById(R.id.button_set).performClick();
    }

    @Test
    public void validCoordinateOffersAddressAndPositionInvalidOneIsRefused() throws Exception {
        MenuScreens.startEngine();
        Activity a = Robolectric.buildActivity(CoordinateActivity.class, new Intent(RuntimeEnvironment.getApplication(), CoordinateActivity.class)).setup().get();

        // decimal commas are read as points
        enter(a, "7,1020", "50,7357");
        // The dialog title puts latitude first and drops trailing zeros, so 7,1020 shows as 7.102.
        Dialog choice = MenuScreens.dialog("Coordinate 50.7357 / 7.102");
        // The address button shows the address found at the point, and the position button repeats
        // the coordinate.
        assertEquals(Arrays.asList("Markt 2 Markt 2 53111 Bonn", "Coordinate 50.7357 / 7.102"),
                Arrays.asList(MenuScreens.texts(choice.findViewById(R.id.address_button)).get(0), MenuScreens.texts(choice.findViewById(R.id.position_button)).get(0)));
        choice.findViewById(R.id.position_button).performClick();
        // The position choice starts the map screen with a waypoint at the typed coordinate.
        Waypoint w = MenuScreens.nextStarted().getParcelableExtra("waypoint");
        assertEquals(50.7357, w.getWgs84Position().getLatitude(), 1e-6);
        assertEquals(7.1020, w.getWgs84Position().getLongitude(), 1e-6);

        // west and south turn the signs
        a.findViewById(R.id.button_w).performClick();
        a.findViewById(R.id.button_s).performClick();
        enter(a, "7.1020", "50.7357");
        // Cancel closes the dialog without starting anything; W and S stay selected.
        MenuScreens.clickButton(MenuScreens.dialog("Coordinate -50.7357 / -7.102"), "Cancel");

        // beyond 180 degrees is refused; the button keeps working afterwards
        enter(a, "7.1020", "250");
        MenuScreens.clickButton(MenuScreens.dialog("The coordinate is not valid."), "OK");
        // Non-numeric text gets the same error as an out-of-range value.
        enter(a, "x", "50");
        MenuScreens.clickButton(MenuScreens.dialog("The coordinate is not valid."), "OK");
        // E and N are chosen again so the last entry is positive.
        a.findViewById(R.id.button_e).performClick();
        a.findViewById(R.id.button_n).performClick();
        enter(a, "6.9582", "50.9412");
        // The address choice hands over the waypoint found at the point, here on Domkloster.
        MenuScreens.dialog("Coordinate 50.9412 / 6.9582").findViewById(R.id.address_button).performClick();
        assertEquals("Domkloster", MenuScreens.nextStarted().<Waypoint>getParcelableExtra("waypoint").getStreet());
    }
}
