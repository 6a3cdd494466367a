/*
 * Tests how TruckProfileMgr stores profiles, with paths set by ApiHelper.initPaths under the app's
 * files folder. reset plays the part of a restart: values checked after a reset must have been
 * written and read back. Adding a profile with an existing name is refused when the second
 * argument is false and replaces the stored profile when it is true. A value that cannot be parsed
 * falls back on its own and does not stop the profile from loading.
 */
package de.velravik.settings.truckprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.VehicleLoadTrc;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored truck profiles (truckprofiles.xml in the user data folder): names stay unique, values survive a restart. */
@RunWith(RobolectricTestRunner.class)
public class TruckProfileMgrTest {
    private File user;

    @Before
    public void setUp() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mt");
        ApiHelper.Instance().initPaths(dir.getPath());
        // The user data path comes from ApiHelper after initPaths, and the second test writes its
        // file there before the manager is first used.
        user = new File(ApiHelper.Instance().getUserDataPath());
        TruckProfileMgr.reset();
    }

    @Test
    public void profilesSurviveARestartAndNamesStayUnique() {
        TruckProfile p = new TruckProfile("Sattelzug", false, true, false, 40, 11.5, 16.5, 2.55, 4.0, 5, VehicleLoadTrc.C);
        p.isSelected = true;
        assertTrue(TruckProfileMgr.Instance().addTruckProfile(p, false));
        TruckProfile same = new TruckProfile();
        same.name = "Sattelzug";
        same.width = 2.0;
        // A second profile with the same name is refused when the second argument is false.
        assertFalse(TruckProfileMgr.Instance().addTruckProfile(same, false));

        TruckProfileMgr.reset();
        TruckProfile r = TruckProfileMgr.Instance().getSelectedProfile();
        assertEquals("Sattelzug", r.name);
        assertEquals(2.55, r.width, 0);
        assertEquals(5, r.numberOfAxes);
        assertTrue(r.hasExplosiveLoad && r.hazardousGood && !r.hasGeneralHazardousLoad);
        assertEquals(VehicleLoadTrc.C, r.vehicleLoadTrc);

        // With true, the same name is accepted and replaces the stored profile: after a restart
        // there is still one profile, and its width is 2.0.
        assertTrue(TruckProfileMgr.Instance().addTruckProfile(same, true));
        TruckProfileMgr.reset();
        assertEquals(1, TruckProfileMgr.Instance().getProfileCount());
        assertEquals(2.0, TruckProfileMgr.Instance().getTruckProfile("Sattelzug").width, 0);
    }

    @Test
    public void aMalformedValueLeavesOnlyItAtItsDefault() throws Exception {
        // width="breit" is not a number: only width falls back to 0, height and weight keep 3.8
        // and 18, and Kipper still loads as the only profile.
        Files.write(new File(user, "truckprofiles.xml").toPath(), ("<TruckProfiles><TruckProfile name=\"Kipper\" id=\"3\" height=\"3.8\""
                + " width=\"breit\" weight=\"18\" length=\"9\" numberOfAxes=\"3\" axleLoad=\"9\"/></TruckProfiles>").getBytes(StandardCharsets.UTF_8));
        TruckProfile k = TruckProfileMgr.Instance().getTruckProfile("Kipper");
        assertEquals(3.8, k.height, 0);
        assertEquals(0, k.width, 0);
        assertEquals(18, k.weight, 0);
        assertEquals(1, TruckProfileMgr.Instance().getProfileCount());
    }
}
