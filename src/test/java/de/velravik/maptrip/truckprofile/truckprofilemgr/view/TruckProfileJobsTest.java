/*
 * Walks the truck profile screens the way a user does, under Robolectric. Each screen is started
 * from the intent the previous one started, text is typed into fields, toolbar items are pressed
 * by index and dialogs are answered. The tests then check both the saved TruckProfile and the
 * engine's active VehicleProfile. setUp builds the settings screens, turns the TRUCK feature on
 * and resets TruckProfileMgr, in that order. The private helpers wrap view lookups: type also
 * idles 400 ms after setting the text, so the error read right after reflects the new text.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.view;

import static de.velravik.maptrip.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import de.velravik.android.api.VehicleProfile;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.SettingsScreens;
import de.velravik.maptrip.R;
import de.velravik.maptrip.SettingsActivity;
import de.velravik.maptrip.TruckProfileActivity;
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditActivity;
import de.velravik.settings.truckprofiles.TruckProfile;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Truck profiles, reached from the routing settings where the TRUCK feature is on (offboard routing, the VNAVI default before a map download). */
@RunWith(RobolectricTestRunner.class)
public class TruckProfileJobsTest {

    @Before
    public void setUp() throws Exception {
        SettingsScreens.setUp(true);
        // The feature is switched on before the profile store is reset, and both happen before any
        // screen starts.
        FeatureManager.Instance().setFeature(Feature.TRUCK, true);
        TruckProfileMgr.reset();
    }

    @After
    public void tearDown() {
        SettingsScreens.tearDown();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // Every assertion on a field error follows this idle, so the form has handled the new text
        // before the error is read.
        idle(400);
    }

    private static CharSequence error(Activity a, int id) {
        // getError is null when the field has no error; callers that wrap it in String.valueOf
        // compare text, while nameMustBeGivenAndNew checks null directly.
        return ((TextView) a.findViewById(id)).getError();
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view_truck_profiles);
        // The list is laid out before it is returned, so its rows exist as child views when tap
        // looks for a name.
        layout(rv);
        return rv;
    }

    @Test
    public void createWithInvalidThenValidDimensionsAndActivate() {
        Activity routing = start(SettingsActivity.class, settings("pref_routing"));
        click(pref(routing, "truck_preference"));
        Activity mgr = start(TruckProfileMgrActivity.class, next(routing));
        // Toolbar item 0 on the manager screen opens a new profile form whose width field already
        // holds 2.5.
        toolbar(mgr, 0);
        assertEquals("2.5", ((TextView) mgr.findViewById(R.id.width_edit)).getText().toString());
        type(mgr, R.id.name_edit, "Sattelzug");
        type(mgr, R.id.width_edit, "9");
        // 9 is above the 3.0 limit named in the error.
        assertEquals("Value must be between 0.0 and 3.0", String.valueOf(error(mgr, R.id.width_edit)));
        toolbar(mgr, 0);
        // While the width is invalid, saving must not ask for confirmation.
        assertFalse(dialog().contains("Save the changes to this truck profile?"));
        // The comma decimal 2,55 is accepted and stored as 2.55, as the check on saved.width
        // shows.
        type(mgr, R.id.width_edit, "2,55");
        toolbar(mgr, 0);
        tapDialog("Yes");
        TruckProfile saved = TruckProfileMgr.Instance().getTruckProfile("Sattelzug");
        assertEquals(2.55, saved.width, 1e-9);

        // The list is started from the intent the form started when it closed; tapping a row
        // selects that profile and must switch the engine's vehicle attributes on with its values.
        Activity list = start(TruckProfileMgrActivity.class, next(mgr));
        tap(list(list), "Sattelzug");
        assertTrue(TruckProfileMgr.Instance().getSelectedProfile().name.equals("Sattelzug"));
        VehicleProfile vp = VehicleProfile.getActiveProfile();
        assertTrue(vp.getVehicleAttributesEnabled());
        assertEquals(2.55, vp.getVehicleWidth(), 1e-9);
        // No weight was typed, so this is the form's default weight as the engine receives it,
        // after the same factor of 1000 seen with the axle load below.
        assertEquals(25000.0, vp.getVehicleTotalWeight(), 1e-9);
    }

    @Test
    public void choosingATruckVehicleActivatesTheEngineTruckProfileAndOpensTheProfiles() {
        Activity routing = start(SettingsActivity.class, settings("pref_routing"));
        // Choosing this vehicle sets the engine profile file, the preference summary, and an
        // intent to TruckProfileMgrActivity from the routing screen.
        choose(pref(routing, "vehiclelist_preference"), "Truck (highway)");
        assertEquals("types_truck_highway.txt", VehicleProfile.getActiveProfile().getProfileName());
        assertEquals("Truck (highway)", pref(routing, "vehiclelist_preference").getSummary());
        assertEquals(TruckProfileMgrActivity.class.getName(), next(routing).getComponent().getClassName());
    }

    @Test
    public void editAndDeleteTheSelectedProfile() {
        TruckProfile p = TruckProfileMgr.createNewTruckProfile();
        p.name = "Kipper";
        // The profile is stored as selected, so the edit and the delete below also reach the
        // active VehicleProfile.
        p.isSelected = true;
        TruckProfileMgr.Instance().addTruckProfile(p, false);
        Activity mgr = start(TruckProfileMgrActivity.class, null);
        // Toolbar item 1 makes a tap produce an edit intent that carries the profile's list
        // position, 0 for the only profile.
        toolbar(mgr, 1);
        tap(list(mgr), "Kipper");
        Intent edit = next(mgr);
        assertEquals(0, edit.getIntExtra("truck_profile_index", -1));
        Activity e = start(TruckProfileEditActivity.class, edit);
        // An empty axle load gets the fill-in message, not a range message.
        type(e, R.id.axleLoad_edit, "");
        assertEquals("Please fill in all fields", String.valueOf(error(e, R.id.axleLoad_edit)));
        type(e, R.id.axleLoad_edit, "11");
        toolbar(e, 0);
        tapDialog("Yes");
        assertEquals(11.0, TruckProfileMgr.Instance().getTruckProfile("Kipper").axleLoad, 1e-9);
        // 11 as typed becomes 11000.0 in the engine's profile, a factor of 1000.
        assertEquals(11000.0, VehicleProfile.getActiveProfile().getVehicleWeightPerAxle(), 1e-9);

        Activity again = start(TruckProfileMgrActivity.class, null);
        // Toolbar item 2, a tap and Yes delete the profile; as it was the selected one, the
        // engine's vehicle attributes must be off afterwards.
        toolbar(again, 2);
        tap(list(again), "Kipper");
        tapDialog("Yes");
        assertNull(TruckProfileMgr.Instance().getTruckProfile("Kipper"));
        assertFalse(VehicleProfile.getActiveProfile().getVehicleAttributesEnabled());
    }

    @Test
    public void aFractionalAxleCountIsRefusedOnTheOlderForm() {
        TruckProfile p = TruckProfileMgr.createNewTruckProfile();
        p.name = "Kipper";
        TruckProfileMgr.Instance().addTruckProfile(p, false);
        // The older form takes the profile object and its index as extras, not only the index.
        Activity e = start(TruckProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), TruckProfileActivity.class)
                .putExtra("truck_profile_object", p).putExtra("truck_profile_index", 0));
        type(e, R.id.numberOfAxes_edit, "3.5");
        toolbar(e, 0);
        // 3.5 lies inside the range the message names; the refusal is for the fraction.
        assertEquals("Value must be between 0.0 and 10.0", String.valueOf(error(e, R.id.numberOfAxes_edit)));
    }

    @Test
    public void twoHazardClassesTickedInQuickSuccessionAreBothSaved() {
        TruckProfile p = TruckProfileMgr.createNewTruckProfile();
        p.name = "Kipper";
        TruckProfileMgr.Instance().addTruckProfile(p, false);
        Activity mgr = start(TruckProfileMgrActivity.class, null);
        toolbar(mgr, 1);
        tap(list(mgr), "Kipper");
        Activity e = start(TruckProfileEditActivity.class, next(mgr));
        e.findViewById(R.id.hazardousGood_checkbox).performClick();
        idle(400);
        // The hazard class chooser is the latest dialog; its ListView is found in its window and
        // laid out so that its first two rows exist as children.
        ListView classes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        layout(classes);
        classes.getChildAt(0).performClick();
        // The second click follows the first with no idle between them, yet after OK and Yes both
        // hazard flags and hazardousGood must be saved.
        classes.getChildAt(1).performClick();
        idle(400);
        tapDialog("OK");
        toolbar(e, 0);
        tapDialog("Yes");
        TruckProfile saved = TruckProfileMgr.Instance().getTruckProfile("Kipper");
        assertTrue(saved.hasGeneralHazardousLoad && saved.hasExplosiveLoad && saved.hazardousGood);
    }

    @Test
    public void nameMustBeGivenAndNew() {
        TruckProfile p = TruckProfileMgr.createNewTruckProfile();
        p.name = "Kipper";
        TruckProfileMgr.Instance().addTruckProfile(p, false);
        Activity mgr = start(TruckProfileMgrActivity.class, null);
        toolbar(mgr, 0);
        // Name checks run as the text changes: empty, then the name of the stored Kipper, then a
        // new name that clears the error to null.
        type(mgr, R.id.name_edit, "");
        assertEquals("Please enter a name", String.valueOf(error(mgr, R.id.name_edit)));
        type(mgr, R.id.name_edit, "Kipper");
        assertEquals("A profile with this name exists already", String.valueOf(error(mgr, R.id.name_edit)));
        type(mgr, R.id.name_edit, "Kipper 2");
        assertNull(error(mgr, R.id.name_edit));
    }
}
