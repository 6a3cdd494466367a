/*
 * Checks that VehicleWarner warns of a truck weight restriction. Ten seconds of main-looper time
 * are run, and the five sounds are counted separately from the order of the visual events. It then
 * checks the value that buildDialog shows for a height, for an axle weight, and that a
 * wrong-direction warning gets no dialog.
 */
package de.velravik.maptrip.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.widget.TextView;

import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.maptrip.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleWarnerTest {

    @Test
    public void truckRestrictionFlashesSoundsAndShowsItsValue() {
        List<String> events = new ArrayList<>();
        VehicleWarner warner = new VehicleWarner();
        warner.addListener(new VehicleWarnerListener() {
            @Override
            public void onVehicleWarning(boolean show, boolean cancel, VehicleWarningType type, double value) {
                events.add(cancel ? "cancel " + type : show ? "show" : "hide");
            }

            @Override
            public void onVehicleWarningAcoustic(boolean play, AssetFileDescriptor afd) {
                events.add("sound");
            }
        });

        // The CAR value arrives first and produces a cancel event whose type is null.
        warner.setVehicleWarningValues(VehicleWarningType.CAR, 0);
        warner.setVehicleWarningValues(VehicleWarningType.TRUCK_WEIGHT, 7500);
        // Runs ten seconds of looper time, so the warner's timed show, hide and cancel steps all
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The sounds are removed after counting, so the assertion below checks only the order of
        // the visual events.
        assertEquals(5, events.stream().filter("sound"::equals).count());
        events.removeIf("sound"::equals);
        assertEquals("[cancel null, show, hide, show, cancel TRUCK_WEIGHT]", events.toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A height of 3.96 is shown as "4" and ",0", that is 4.0 split at the decimal comma.
        Dialog height = warner.buildDialog(activity, VehicleWarningType.TRUCK_HEIGHT, 3.96);
        assertEquals("4", ((TextView) height.findViewById(R.id.value_1)).getText().toString());
        assertEquals(",0", ((TextView) height.findViewById(R.id.value_2)).getText().toString());
        // An axle weight of 11500 shows "11" in a single value field.
        Dialog axle = warner.buildDialog(activity, VehicleWarningType.TRUCK_AXLE_WEIGHT, 11500);
        assertEquals("11", ((TextView) axle.findViewById(R.id.value)).getText().toString());
        assertNull(warner.buildDialog(activity, VehicleWarningType.HIGHWAY_WRONG_DIRECTION, 0));
    }
}
