/*
 * Covers trip statistics and the ranking board against local servers. Setup uses SettingsScreens
 * without developer options, starts the local servers, resets the ranking server's state and
 * enables the RANKING feature. It also enables and zeroes the statistics and points the ranking
 * handler at the server URL from resources. The tests check the statistics screen sums and reset,
 * registration followed by a distance upload appearing on the board, the taken-name and
 * wrong-password toasts, and a personal row with no position.
 */
package de.velravik.maptrip;

import static de.velravik.maptrip.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.host.LocalServers;
import de.velravik.host.server.RankingServer;
import de.velravik.maptrip.adapter.RankingPersonalAdapter;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.statistics.xml.RankingPersonalItem;
import de.velravik.maptrip.statistics.xml.RankingPosition;
import de.velravik.settings.AppSettingsManager;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Trip statistics and the ranking board where the RANKING feature is on, set up as the map screen sets them up. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {
    /**
     * The app-wide settings singleton, taken once when the test instance is created.
     */
    private final AppSettingsManager settings = AppSettingsManager.Instance();
    private MaptripStatisticsManager stats;
    private RankingServerHandler ranking;

    @Before
    public void setUp() throws Exception {
        SettingsScreens.setUp(false);
        LocalServers.start();
        RankingServer.reset();
        FeatureManager.Instance().setFeature(Feature.RANKING, true);
        stats = MaptripStatisticsManager.Instance();
        stats.setEnabled(true);
        // Zeroes the statistics, so sums from earlier tests do not show up.
        stats.resetAll();
        ranking = MaptripApplication.Instance().getApplicationComponent().rankingServerHandler();
        ranking.setServerUrl(RuntimeEnvironment.getApplication().getString(R.string.server_ranking));
        // Metric units, so distances read as "1.5 km" and "0 m".
        settings.setUnitSystemMeters(true);
    }

    @After
    public void tearDown() {
        SettingsScreens.tearDown();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void statisticsScreenShowsTheSumsAndResetsThem() {
        settings.setDevOptionsEnabled(true);
        // Two increments of 1000 and 500 m add up to 1500 m, which the day row shows as 1.5 km.
        stats.inc(MaptripStatsType.DISTANCE, 1000);
        stats.inc(MaptripStatsType.DISTANCE, 500);
        Activity dev = start(SettingsActivity.class, settings("pref_dev"));
        // Clicking the preference starts the statistics activity; next(dev) gives the intent it
        // started.
        click(pref(dev, "maptripstats_preference"));
        Activity a = start(MaptripStatisticsActivity.class, next(dev));
        ListView list = a.findViewById(de.mapandroute.android.vnavi.R.id.list);
        // The list is laid out before its texts are read, so its rows exist.
        layout(list);
        assertTrue(texts(list).contains("Day: 1.5 km / Last Day: 0 m"));
        tap(a.getWindow().getDecorView(), "Reset");
        layout(list);
        assertTrue(texts(list).contains("Total: 0 m"));
    }

    @Test
    public void registerThenTheDrivenDistanceReachesTheBoard() throws Exception {
        RankingBoardActivity a = start(RankingBoardActivity.class, null);
        registerAnna(a, "geheim", "anna@example.org");
        await(() -> screen(a).contains("Welcome anna!"));
        tap(a.getWindow().getDecorView(), "OK");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RankingBoardViewPagerFragment);
        assertEquals("anna", settings.getRankingUsername());

        stats.inc(MaptripStatsType.DISTANCE, 2500);
        // The unsent difference is expected to drop to 0 once the upload is done, which is what
        // the next wait checks.
        ranking.sendDirect();
        await(() -> stats.getStatistics(MaptripStatsType.DISTANCE).diff == 0);
        boolean[] done = {false};
        // The callback copies the success flag, so the wait only ends on a successful fetch.
        ranking.getData("DISTANCE", 0, (ok, error) -> done[0] = ok);
        await(() -> done[0]);
        RankingPosition first = ranking.getRankingBoard("DISTANCE").positions.get(0);
        assertEquals("anna", first.name);
        // The 2500 m driven appears on the board as 2.5.
        assertEquals(2.5, first.value, 1e-9);
    }

    @Test
    public void registeringATakenNameSaysSo() throws Exception {
        // anna is registered through the handler and then logged out, so the name is already taken
        // when the screen tries to register it again.
        ranking.doRegister("anna", "geheim", "anna@example.org", null);
        await(ranking::isLoggedIn);
        ranking.logout();
        RankingBoardActivity a = start(RankingBoardActivity.class, null);
        registerAnna(a, "anders", "anna@example.com");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This user name is already registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPersonalBoardWithoutAPlaceStillShows() {
        RankingBoardActivity a = start(RankingBoardActivity.class, null);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // A row with no position, which the adapter must still bind.
        list.setAdapter(new RankingPersonalAdapter(a, new ArrayList<>(Arrays.asList(new RankingPersonalItem("DISTANCE", 2.5, null)))));
        layout(list);
        RankingPersonalAdapter.ViewHolder row = (RankingPersonalAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // A value of 2.5 is expected to show as "2".
        assertEquals("2", row.value.getText().toString());
        // With no position, the position view is hidden.
        assertEquals(View.GONE, row.positionND.getVisibility());
    }

    @Test
    public void loginRefusesAWrongPassword() throws Exception {
        ranking.doRegister("ben", "geheim", "ben@example.org", null);
        await(ranking::isLoggedIn);
        ranking.logout();
        RankingBoardActivity a = start(RankingBoardActivity.class, null);
        type(a, R.id.username, "ben");
        type(a, R.id.password, "falsch");
        // The wrong password must leave the login page in place, so the same fields can be used
        // for the second attempt.
        a.findViewById(R.id.button_login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        type(a, R.id.password, "geheim");
        a.findViewById(R.id.button_login).performClick();
        await(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RankingBoardViewPagerFragment);
        assertTrue(ranking.isLoggedIn());
        assertEquals("ben", settings.getRankingUsername());
    }

    /** Registers the user name anna on the board's register page with the given password and e-mail. */
    private static void registerAnna(RankingBoardActivity a, String password, String email) {
        tap(a.getWindow().getDecorView(), "Register");
        type(a, R.id.username_register, "anna");
        type(a, R.id.password_1, password);
        type(a, R.id.password_2, password);
        type(a, R.id.email, email);
        a.findViewById(R.id.button_register).performClick();
    }
}
