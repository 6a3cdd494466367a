/*
 * Checks MaptripStatistics period sums and MaptripStatisticsManager's handling of locations. Each
 * statistic keeps day, week, month, year and total fields, plus l-prefixed copies of the last
 * period. updateDate(day, week, month, year) moves a period's sum into its last-period field when
 * that period's number changes. Months are zero-based, as the January test shows. Values persist
 * through the shared settings, so a new instance sees what an earlier one stored, and `fresh` and
 * `manager` reset first.
 */
package de.velravik.maptrip.statistics;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import de.velravik.settings.AppSettingsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statistics sums: period totals and their rollover, running mean and maximum, and which GPS fix counts for what. */
@RunWith(RobolectricTestRunner.class)
public class MaptripStatisticsTest {
    private final AppSettingsManager settings = AppSettingsManager.Instance();

    /**
     * reset is needed because values persisted by earlier tests would otherwise be read back by
     * the constructor.
     */
    private MaptripStatistics fresh(MaptripStatsType type) {
        MaptripStatistics s = new MaptripStatistics(type, settings);
        s.reset();
        return s;
    }

    @Test
    public void periodSumsRollOverIntoTheLastPeriodAndAreStored() {
        MaptripStatistics s = fresh(MaptripStatsType.DISTANCE);
        s.updateDate(10, 2, 0, 2025);
        s.inc(100);
        s.inc(50);
        assertEquals(150, s.day, 0);
        // diff grows with day and week: 100 + 50 = 150.
        assertEquals(150, s.diff, 0);
        // The day number changes from 10 to 11, so day's 150 moves to lday and day restarts at 0.
        // The week number stays 2, so week keeps 150.
        s.updateDate(11, 2, 0, 2025);
        assertEquals(150, s.lday, 0);
        assertEquals(0, s.day, 0);
        assertEquals(150, s.week, 0);
        s.inc(20);
        // The week number changes from 2 to 3, so the week's 150 + 20 = 170 moves to lweek. The
        // day number stays 11, so day keeps its 20.
        s.updateDate(11, 3, 0, 2025);
        assertEquals(170, s.lweek, 0);
        assertEquals(0, s.week, 0);
        assertEquals(20, s.day, 0);
        // A new instance on the same settings reads the stored values back: total 170 and lweek
        // 170.
        MaptripStatistics restored = new MaptripStatistics(MaptripStatsType.DISTANCE, settings);
        assertEquals(170, restored.total, 0);
        assertEquals(170, restored.lweek, 0);
    }

    @Test
    public void januaryRollsOverIntoFebruary() {
        MaptripStatistics s = fresh(MaptripStatsType.DISTANCE);
        s.updateDate(31, 5, 0, 2025);
        s.inc(100);
        // The month goes from 0 to 1 while the week number stays 5, so only the month-level fields
        // are checked.
        s.updateDate(1, 5, 1, 2025);
        assertEquals(100, s.lmonth, 0);
        assertEquals(0, s.month, 0);
    }

    @Test
    public void runningMeanAndMaximum() {
        MaptripStatistics avg = fresh(MaptripStatsType.AVG_SPEED);
        // A running mean: (10 + 20) / 2 = 15, then (10 + 20 + 30) / 3 = 20.
        avg.addToAvgVal(10);
        avg.addToAvgVal(20);
        assertEquals(15, avg.day, 1e-6);
        avg.addToAvgVal(30);
        assertEquals(20, avg.total, 1e-6);
        MaptripStatistics max = fresh(MaptripStatsType.MAX_SPEED);
        // setMaxVal keeps the larger value, so 30 after 50 leaves 50.
        max.setMaxVal(50);
        max.setMaxVal(30);
        assertEquals(50, max.year, 0);
    }

    private static Location fix(float metresPerSecond) {
        Location l = new Location("gps");
        l.setLatitude(50.94);
        l.setLongitude(6.96);
        l.setSpeed(metresPerSecond);
        return l;
    }

    /**
     * Enabled and reset, so each scenario starts from zero totals.
     */
    private MaptripStatisticsManager manager() {
        MaptripStatisticsManager m = new MaptripStatisticsManager(settings);
        m.setEnabled(true);
        m.resetAll();
        return m;
    }

    @Test
    public void aFixCountsAsStopSlowOrDrivingByItsSpeed() {
        MaptripStatisticsManager off = manager();
        off.setEnabled(false);
        // A disabled manager ignores the location entirely.
        off.updateLocation(fix(1));
        assertEquals(0, off.getStatistics(MaptripStatsType.STOP_TIME).total, 0);

        MaptripStatisticsManager stop = manager();
        stop.updateLocation(fix(1));
        assertEquals(1, stop.getStatistics(MaptripStatsType.STOP_TIME).total, 0);
        // The second location arrives at once, within the 700 ms window, and adds nothing.
        stop.updateLocation(fix(1));
        assertEquals("a fix within 700 ms is dropped", 1, stop.getStatistics(MaptripStatsType.STOP_TIME).total, 0);

        MaptripStatisticsManager slow = manager();
        // 2 m/s is 7.2 km/h and is recorded in the average as 7. It is not counted as driving
        // time.
        slow.updateLocation(fix(2));
        assertEquals(7, slow.getStatistics(MaptripStatsType.AVG_SPEED).total, 1e-6);
        assertEquals(0, slow.getStatistics(MaptripStatsType.DRIVING_TIME).total, 0);

        MaptripStatisticsManager driving = manager();
        // 5 m/s is 18 km/h. It counts as driving time and sets the maximum speed.
        driving.updateLocation(fix(5));
        assertEquals(1, driving.getStatistics(MaptripStatsType.DRIVING_TIME).total, 0);
        assertEquals(18, driving.getStatistics(MaptripStatsType.MAX_SPEED).total, 0);
    }
}
