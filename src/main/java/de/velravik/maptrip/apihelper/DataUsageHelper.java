/*
 * Tracks this app's network traffic against an optional monthly limit kept in AppSettingsManager,
 * and can switch the API's network connections off. Byte totals come from the Android per-UID
 * receive and transmit counters, measured against a stored reference byte count and date. update
 * resets that reference when the calendar month changes, samples usage every half hour and reports
 * bursts to Crashlytics. As a singleton, its tracking fields are shared by all callers.
 */
package de.velravik.maptrip.apihelper;

import android.net.TrafficStats;

import com.crashlytics.android.Crashlytics;

import de.velravik.android.api.Api;
import de.velravik.android.api.enums.ApiError;
import de.velravik.settings.AppSettingsManager;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DataUsageHelper  {


    /**
     * Thirty minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private static final long CHECK_INTERVAL = 1000*60*30;
    /**
     * In megabytes, compared against a byte difference divided by 1,000,000.
     */
    private static final long APP_DATA_DIFF_LIMIT = 5;
    private AppSettingsManager mAppSettingsManager;
    /**
     * Records only what disableNetworkConnections was last asked for, whatever the API returned.
     */
    private boolean             s_NetworkConnectionsDisabled = false;
    /**
     * Both start at -1, which update treats as not yet sampled.
     */
    private long                s_lastUpdateAppDataStats = -1;
    private long                s_lastUpdateTimestamp = -1;

    @Inject
    public DataUsageHelper(AppSettingsManager appSettingsManager) {
        mAppSettingsManager = appSettingsManager;
    }

    public ApiError disableNetworkConnections(boolean disable) {
        s_NetworkConnectionsDisabled  = disable;
        return Api.enableNetworkConnections(!disable);
    }

    public long getAppDataStats() {
        int uid = android.os.Process.myUid();
        long bytes = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        return bytes;
    }

    public long getDataUsageInCurrentPeriodBytes() {
        return getAppDataStats() - mAppSettingsManager.getDataUsageMontlyLimitRefBytes();
    }

    public Date getDataUsageStartOfCurrentPeriod() {
        return mAppSettingsManager.getDataUsageMonthlyLimitRefDate();
    }

    public long getMonthlyDataUseLimitBytes() {
        return mAppSettingsManager.getDataUsageMonthlyLimitBytes();
    }

    public boolean isDataUsageLimitActive() {
        return mAppSettingsManager.isDataUsageMonthlyLimitActive();
    }

    public boolean isMonthlyDataUseLimitReached() {
        if (!isDataUsageLimitActive()) {
            return false;
        }
        // A negative reference or limit disables the check, and switching the limit off stores -1.
        // For example, reference 100,000,000 plus limit 50,000,000 gives 150,000,000, so the limit
        // is reached once the counter hits that value or more.
        long ref = mAppSettingsManager.getDataUsageMontlyLimitRefBytes();
        if (ref < 0) {
            return false;
        }
        long limit = mAppSettingsManager.getDataUsageMonthlyLimitBytes();
        if (limit < 0) {
            return false;
        }
        long sum = ref + limit;
        if (sum <= getAppDataStats()) {
            return true;
        }
        return false;
    }

    public boolean isNetworkConnectionsDisabled() {
        return s_NetworkConnectionsDisabled;
    }

    public void resetMonthlyDataUsageLimit() {
        mAppSettingsManager.setDataUsageMonthlyLimitRefBytes(getAppDataStats());
    }

    public void setMonthlyDataUsageLimitBytes(boolean active, long bytes) {
        if (active) {
            mAppSettingsManager.setDataUsageMonthlyLimitActive(true);
            mAppSettingsManager.setDataUsageMonthlyLimitBytes(bytes);
        }
        else {
            // Storing -1 makes isMonthlyDataUseLimitReached stop checking, and network connections
            // are re-enabled through the API.
            mAppSettingsManager.setDataUsageMonthlyLimitActive(false);
            mAppSettingsManager.setDataUsageMonthlyLimitBytes(-1);
            Api.enableNetworkConnections(true);
        }
    }

    public void update() {

        long currentTime = System.currentTimeMillis();

        // On the first call, the current time and counter become the baseline, so the interval
        // check below cannot fire for 30 minutes.
        if (s_lastUpdateTimestamp == -1) {
            s_lastUpdateTimestamp = currentTime;
            s_lastUpdateAppDataStats = getAppDataStats();
        }

        if (currentTime - s_lastUpdateTimestamp > CHECK_INTERVAL) {
            // Integer division truncates: 7,500,000 bytes give 7 MB, which is over 5 and gets
            // logged, while 5,900,000 bytes give 5 and are not logged. The byte baseline moves
            // only when a burst is logged, so smaller differences keep adding up across intervals.
            long currentUseMB = (getAppDataStats() - s_lastUpdateAppDataStats) / 1000000;
            if (currentUseMB > APP_DATA_DIFF_LIMIT) {
                long diffMinutes = (currentTime - s_lastUpdateTimestamp)/60000;
                Crashlytics.logException(new Exception("too much data "+ currentUseMB + " MB in " + diffMinutes+ " min"));
                s_lastUpdateAppDataStats = getAppDataStats();

            }
            // The time baseline moves after every elapsed interval, whether or not a burst was
            // logged.
            s_lastUpdateTimestamp = currentTime;
        }

        Date today = new Date(currentTime);
        Calendar cal  =  Calendar.getInstance();
        cal.setTime(today);
        int year=cal.get(Calendar.YEAR);
        int month=cal.get(Calendar.MONTH);

        Date lastMonitorDate = mAppSettingsManager.getDataUsageMonthlyLimitRefDate();

        // -1 never equals a real year or month, so a missing reference date forces a new period to
        // start.
        int monitorYear=-1;
        int monitorMonth=-1;

        if (lastMonitorDate != null) {
            Calendar mon_cal  =  Calendar.getInstance();
            mon_cal.setTime(lastMonitorDate);
            monitorYear=mon_cal.get(Calendar.YEAR);
            monitorMonth=mon_cal.get(Calendar.MONTH);
        }

        // Comparing year and month starts a new period on the first update of each calendar month,
        // with today and the current counter as the new reference.
        if (monitorYear != year || monitorMonth != month) {
            mAppSettingsManager.setDataUsageMonthlyLimitRefDate(today);
            mAppSettingsManager.setDataUsageMonthlyLimitRefBytes(getAppDataStats());
        }
    }
}
