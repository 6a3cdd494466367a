/*
 * Keeps one statistic's figures for the current day, week, month and year, plus an all-time total,
 * and persists them through AppSettingsManager under keys built from the type. Values change in
 * one of three ways: inc adds to every period, setMaxVal keeps the largest value seen, and
 * addToAvgVal keeps a running mean using the cnt_ counters. updateDate compares the given date
 * with the stored one; when it changes, the finished period moves into its l-prefixed field and
 * that period restarts from zero. The four date fields use keys without the prefix, so every
 * instance reads and writes the same date entries.
 */
package de.velravik.maptrip.statistics;

import de.velravik.settings.AppSettingsManager;

import java.util.Calendar;

public class MaptripStatistics {

    public float total;
    public float day;
    public float week;
    public float month;
    public float year;
    public float diff;
    public float lday;
    public float lweek;
    public float lmonth;
    public float lyear;

    /**
     * Only cleared by reset; it is neither restored nor saved here.
     */
    public float tmp_diff;

    public int cnt_total;
    public int cnt_day;
    public int cnt_week;
    public int cnt_month;
    public int cnt_year;

    public int dateDay;
    public int dateWeek;
    public int dateMonth;
    public int dateYear;

    private String prefix;
    private MaptripStatsType statsType;

    private AppSettingsManager mAppSettingsManager;

    public MaptripStatistics(MaptripStatsType type, AppSettingsManager appSettingsManager) {
        // Keys look like STAT_DISTANCE_day, which keeps each type's values apart; renaming an enum
        // constant leaves its stored values behind under the old key.
        prefix = "STAT_" + String.valueOf(type);
        statsType = type;
        mAppSettingsManager = appSettingsManager;

        // Fields load right away, so a new instance starts from the persisted values, or from
        // zeros when none exist.
        restore();
    }

    public void addToAvgVal(final int d) {

        // cnt++, value now = ((value before * (cnt - 1)) + d) / cnt;

        cnt_day++;
        // Incremental mean without storing a sum: with day 10 after one sample, d = 20 gives
        // cnt_day 2 and day 10 + (20 - 10) / 2 = 15.
        day = (float) (day + ((((float)d - day))/(double)cnt_day));

        cnt_week++;
        week = (float) (week + ((((float)d - week))/(double)cnt_week));

        cnt_month++;
        month = (float) (month + ((((float)d - month))/(double)cnt_month));

        cnt_year++;
        year = (float) (year + ((((float)d - year))/(double)cnt_year));

        cnt_total++;
        total = (float) (total + ((((float)d - total))/(double)cnt_total));
    }

    public MaptripStatsType getType() { return statsType; }

    public void inc(final float m) {
        // diff grows with every increment and is cleared only by reset, never by a period
        // rollover.
        diff +=  m;

        day += m;
        week += m;
        month += m;
        year += m;

        total += m;
    }

    public void reset() {
        day = 0;
        week = 0;
        month = 0;
        year = 0;

        total = 0;
        diff = 0;
        tmp_diff = 0;

        lday = 0;
        lweek = 0;
        lmonth = 0;
        lyear = 0;

        cnt_day = 0;
        cnt_week = 0;
        cnt_month = 0;
        cnt_year = 0;

        cnt_total = 0;

        dateDay = 0;
        dateWeek = 0;
        dateMonth = 0;
        dateYear = 0;

        // Writes the zeros at once. saveDate stores today's calendar date while the in-memory
        // dates stay 0, so the next updateDate seeds them from its arguments.
        saveAll();
    }

    public void restore() {

        diff = mAppSettingsManager.getFloat(prefix + "_diff", 0f);
        day = mAppSettingsManager.getFloat(prefix + "_day", 0f);
        week = mAppSettingsManager.getFloat(prefix + "_week", 0f);
        month = mAppSettingsManager.getFloat(prefix + "_month", 0f);
        year = mAppSettingsManager.getFloat(prefix + "_year", 0f);

        lday = mAppSettingsManager.getFloat(prefix + "_lday", 0f);
        lweek = mAppSettingsManager.getFloat(prefix + "_lweek", 0f);
        lmonth = mAppSettingsManager.getFloat(prefix + "_lmonth", 0f);
        lyear = mAppSettingsManager.getFloat(prefix + "_lyear", 0f);

        total = mAppSettingsManager.getFloat(prefix + "_total", 0f);

        cnt_day = mAppSettingsManager.getInt(prefix + "_cnt_day", 0);
        cnt_week = mAppSettingsManager.getInt(prefix + "_cnt_week", 0);
        cnt_month = mAppSettingsManager.getInt(prefix + "_cnt_month", 0);
        cnt_year = mAppSettingsManager.getInt(prefix + "_cnt_year", 0);
        cnt_total = mAppSettingsManager.getInt(prefix + "_cnt_total", 0);

        Calendar cal = Calendar.getInstance();

        // Date entries default to today, so on first run no rollover happens until the date
        // actually changes.
        dateDay = mAppSettingsManager.getInt("stats_day", cal.get(Calendar.DAY_OF_MONTH));
        dateWeek = mAppSettingsManager.getInt("stats_week", cal.get(Calendar.WEEK_OF_YEAR));
        dateMonth = mAppSettingsManager.getInt("stats_month", cal.get(Calendar.MONTH));
        dateYear = mAppSettingsManager.getInt("stats_year", cal.get(Calendar.YEAR));
    }

    /**
     * Writes only current-period values, the total and the counters; previous-period values and
     * dates need saveAll.
     */
    public void save() {
        mAppSettingsManager.setFloat(prefix + "_diff", diff);

        mAppSettingsManager.setFloat(prefix + "_day", day);
        mAppSettingsManager.setFloat(prefix + "_week", week);
        mAppSettingsManager.setFloat(prefix + "_month", month);
        mAppSettingsManager.setFloat(prefix + "_year", year);

        mAppSettingsManager.setFloat(prefix + "_total", total);

        mAppSettingsManager.setInt(prefix + "_cnt_day", cnt_day);
        mAppSettingsManager.setInt(prefix + "_cnt_week", cnt_week);
        mAppSettingsManager.setInt(prefix + "_cnt_month", cnt_month);
        mAppSettingsManager.setInt(prefix + "_cnt_year", cnt_year);
        mAppSettingsManager.setInt(prefix + "_cnt_total", cnt_total);
    }

    public void saveAll() {
        save();
        saveLast();
        saveDate();
    }

    public void setMaxVal(final float m) {

        if (m > day) day = m;
        if (m > week) week = m;
        if (m > month) month = m;
        if (m > year) year = m;

        if (m > total) total = m;
    }

    public void updateDate(final int day,
                           final int week,
                           final int month,
                           final int year) {

        // A 0 date counts as unset and is seeded from the first call, so that call causes no
        // rollover. The month is zero-based, so it is seeded together with an unset year.
        if(dateYear == 0) { dateYear = year; dateMonth = month; }
        if(dateWeek == 0) { dateWeek = week; }
        if(dateDay == 0) { dateDay = day; }


        boolean doSave = false;

        if(year != dateYear) {
            // Example: with dateWeek 10 and week 11, the running week value is copied into lweek,
            // and the week restarts at zero with its counter.
            lyear = this.year;
            dateYear = year;
            this.year = 0;
            cnt_year = 0;
            doSave = true;
        }

        if(month != dateMonth) {
            lmonth = this.month;
            dateMonth = month;
            this.month = 0;
            cnt_month = 0;
            doSave = true;
        }

        if(week != dateWeek) {
            lweek = this.week;
            dateWeek = week;
            this.week = 0;
            cnt_week = 0;
            doSave = true;
        }

        if(day != dateDay) {
            lday = this.day;
            dateDay = day;
            this.day = 0;
            cnt_day = 0;
            doSave = true;
        }

        if(!doSave) { return; }

        // Persists right away, so a later restore does not bring back the finished period's values
        // under the old date.
        save();
        saveLast();
        saveDate();
    }

    /**
     * Stores the device's current date rather than the values passed to updateDate, using the
     * shared unprefixed keys.
     */
    private void saveDate() {

        Calendar cal = Calendar.getInstance();

        mAppSettingsManager.setInt("stats_day", cal.get(Calendar.DAY_OF_MONTH));
        mAppSettingsManager.setInt("stats_week", cal.get(Calendar.WEEK_OF_YEAR));
        mAppSettingsManager.setInt("stats_month", cal.get(Calendar.MONTH));
        mAppSettingsManager.setInt("stats_year", cal.get(Calendar.YEAR));
    }

    private void saveLast() {
        mAppSettingsManager.setFloat(prefix + "_lday", lday);
        mAppSettingsManager.setFloat(prefix + "_lweek", lweek);
        mAppSettingsManager.setFloat(prefix + "_lmonth", lmonth);
        mAppSettingsManager.setFloat(prefix + "_lyear", lyear);
    }
}
