/*
 * Holds one MaptripStatistics per MaptripStatsType, indexed by ordinal, and turns location fixes
 * and periodic date calls into updates of them. The manager starts disabled, and every public
 * update or save returns at once until setEnabled(true) is called. updateLocation sorts each fix
 * by speed into stop time, average speed, driving time, maximum speed and distance. updateDate
 * rolls the periods, counts active time and saves on every tenth call.
 */
package de.velravik.maptrip.statistics;

import android.location.Location;
import android.os.Build;

import de.velravik.android.api.Position;
import de.velravik.config.BuildConfig;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.settings.AppSettingsManager;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MaptripStatisticsManager {

    private boolean isEnabled;

    private MaptripStatistics[] stats;

    private Position lastPos;
    private long lastTimestamp;
    private int minuteCnt;

    public static MaptripStatisticsManager Instance() {
        return de.velravik.maptrip.MaptripApplication.Instance().getApplicationComponent().maptripStatisticsManager();
    }

    @Inject
    public MaptripStatisticsManager(AppSettingsManager appSettingsManager) {
        isEnabled = false;

        lastTimestamp = -1;

        minuteCnt = 0;

        // The array's length and order follow the enum, which lets getStatistics index it by
        // ordinal().
        int statsLen = MaptripStatsType.values().length;

        stats = new MaptripStatistics[statsLen];

        for(int i = 0; i < statsLen; i++) {
            stats[i] = new MaptripStatistics(MaptripStatsType.values()[i], appSettingsManager);
        }
    }

    public MaptripStatistics getStatistics(MaptripStatsType type) {
        return stats[type.ordinal()];
    }

    public List<MaptripStatistics> getStatistics() { return Arrays.asList(stats); }

    public void inc(MaptripStatsType type, int m) {
        if(!isEnabled) { return; }

        MaptripStatistics stats = getStatistics(type);
        stats.inc(m);
    }

    public void resetAll() {
        if(!isEnabled) { return; }

        for(MaptripStatistics stat : stats) {
            stat.reset();
        }
    }

    public void saveAll() {
        if(!isEnabled) { return; }

        for(MaptripStatistics stat : stats) {
            stat.saveAll();
        }
    }

    public void setEnabled(boolean on) {
        isEnabled = on;
    }

    public void updateDate(final int day,
                           final int week,
                           final int month,
                           final int year) {

        if(!isEnabled) { return; }

        for (MaptripStatistics stat : stats) {
            stat.updateDate(day, week, month, year);
        }

        // Each call adds one unit of active time, so this value counts calls to this method.
        getStatistics(MaptripStatsType.MAPTRIP_ACTIVE_TIME).inc(1);

        minuteCnt++;

        // Settings are written on every tenth call; updates since the last write exist only in
        // memory.
        if((minuteCnt % 10) == 0) {

            minuteCnt = 0;

            saveAll();
        }
    }

    public void updateLocation(Location loc){
        if(!isEnabled) { return; }

        if (loc == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 18 && loc.isFromMockProvider()) {
            return;
        }

        // Fixes from the provider named maptrip count only in debug builds.
        if ("maptrip".equals(loc.getProvider()) && !BuildConfig.isDebug()) {
            return;
        }

        // The timestamp is refreshed even when a fix is dropped, so fixes that keep arriving less
        // than 700 ms apart keep being dropped. lastTimestamp starts at -1, so the first fix
        // passes.
        if(System.currentTimeMillis() - lastTimestamp < 700) {
            lastTimestamp = System.currentTimeMillis();
            return;
        }

        lastTimestamp = System.currentTimeMillis();

        // getSpeed is in m/s. For example, 2.5 m/s becomes (int) 9.0 = 9 km/h, which counts toward
        // the average but not as driving.
        int mSpeed = (int) (3.6 * loc.getSpeed());

        // stop
        if (mSpeed < 4) {
            getStatistics(MaptripStatsType.STOP_TIME).inc(1);
            return;
        }

        getStatistics(MaptripStatsType.AVG_SPEED).addToAvgVal(mSpeed);

        if (mSpeed < 10) {
            return;
        }

        getStatistics(MaptripStatsType.DRIVING_TIME).inc(1);

        getStatistics(MaptripStatsType.MAX_SPEED).setMaxVal(mSpeed);

        Position oldPos = lastPos;

        Position newPos = new Position(loc.getLongitude(), loc.getLatitude());

        // lastPos moves only on fixes at 10 km/h or more. Steps of 0 m, or of 250 m and above, are
        // not added to the distance.
        if (oldPos != null) {
            int metersDiff = (int) PositionHelper.getWGS84Distance(newPos, oldPos);
            if (metersDiff > 0 && metersDiff < 250) {
                getStatistics(MaptripStatsType.DISTANCE).inc(metersDiff);
            }
        }

        lastPos = newPos;
    }
}
