/*
 * Stores per-install tracking state in a private SharedPreferences file: a visit counter, three
 * visit timestamps, the app version and a one-shot conversion record. Every setter writes through
 * its own editor and commits synchronously, so each call is a separate disk write on the calling
 * thread. Conversion data is written by setConversionData and read and deleted together by
 * removeConversionData. Both methods are synchronized on the instance, so a read-and-remove cannot
 * interleave with a write through the same object.
 */
package de.melrorex.tracking.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data source that uses standard Android {@link SharedPreferences}.
 */
class PrefDataSource {

    /**
     * Value object for storing conversion timestamp and referrer.
     */
    static class ConversionData {
        /**
         * ts is above -1 here, because removeConversionData only builds an instance when the
         * stored timestamp is above -1. referrer may be null.
         */
        public final long ts;
        public final String referrer;

        protected ConversionData(long ts, String referrer) {
            this.ts = ts;
            this.referrer = referrer;
        }

        public String toString() {
            return "ConversionData{" +
                    "ts=" + ts +
                    ", referrer='" + referrer + '\'' +
                    '}';
        }
    }

    /**
     * Every instance opens this same file name, so values written through one instance are read
     * back by the others.
     */
    protected static final String WIPE_PREF_FILE = "wipe_prefs";

    // The number of times a user has visited
    protected static final String PREF_VISITS = "_u_c";
    // slots 0-2 hold the most recent visit timestamps
    protected static final String PREF_TS_HISTORY_SLOT_0 = "_u_ti_0";
    protected static final String PREF_TS_HISTORY_SLOT_1 = "_u_ti_1";
    protected static final String PREF_TS_HISTORY_SLOT_2 = "_u_ti_2";
    // The timestamp when a conversion occurred, if any.
    protected static final String PREF_CONVERSION_TS = "conversion_ts";
    // the app version
    protected static final String PREF_VERSION = "av";
    // The referrer that a convert came from.
    protected static final String PREF_CONVERSION_REFERRER = "conversion_referrer";

    protected final SharedPreferences prefs;

    /**
     * @param context the {@code Context}
     */
    PrefDataSource(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // MODE_PRIVATE restricts the file to the calling app.
        prefs = context.getSharedPreferences(WIPE_PREF_FILE, Context.MODE_PRIVATE);
    }

    PrefDataSource(Tracker.Config config) {
        this(config.context());
    }

    int getUserVisits() {
        // Returns 0 when nothing has been stored yet.
        return prefs.getInt(PREF_VISITS, 0);
    }

    void setUserVisits(int visits) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_VISITS, visits);
        editor.commit();
    }

    long[] getTimestampHistory() {
        long[] timestamps = new long[3];
        // -1 marks a slot that has never been written.
        timestamps[0] = prefs.getLong(PREF_TS_HISTORY_SLOT_0, -1);
        timestamps[1] = prefs.getLong(PREF_TS_HISTORY_SLOT_1, -1);
        timestamps[2] = prefs.getLong(PREF_TS_HISTORY_SLOT_2, -1);
        return timestamps;
    }

    void setUserTimestampHistory(long[] timestamps) {
        // Null or empty arrays are ignored. Any other array must have at least three elements,
        // because indexes 0 to 2 are read unconditionally and a shorter array throws
        // ArrayIndexOutOfBoundsException before anything is committed. Elements past index 2 are
        // not stored.
        if (timestamps != null && timestamps.length != 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PREF_TS_HISTORY_SLOT_0, timestamps[0]);
            editor.putLong(PREF_TS_HISTORY_SLOT_1, timestamps[1]);
            editor.putLong(PREF_TS_HISTORY_SLOT_2, timestamps[2]);
            editor.commit();
        }
    }

    String getAppVersion() {
        // Returns null when no version has been stored.
        return prefs.getString(PREF_VERSION, null);
    }

    void setAppVersion(String version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_VERSION, version);
        editor.commit();
    }

    synchronized void setConversionData(long ts, String referrer) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(PREF_CONVERSION_TS, ts);
        prefsEditor.putString(PREF_CONVERSION_REFERRER, referrer);
        prefsEditor.commit();
    }

    /**
     * Removes and returns the conversion data.
     *
     * @return the conversion data if available or {@code null} otherwise.
     */
    synchronized ConversionData removeConversionData() {
        long ts = prefs.getLong(PREF_CONVERSION_TS, -1);
        String referrer = prefs.getString(PREF_CONVERSION_REFERRER, null);
        // A missing timestamp reads as -1, so only ts > -1 counts as present. A referrer stored
        // without a timestamp is left in place, and null is returned.
        if (ts > -1) {
            ConversionData data = new ConversionData(ts, referrer);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Both keys are removed in one commit so the timestamp and the referrer disappear
            // together.
            prefsEditor.remove(PREF_CONVERSION_TS);
            prefsEditor.remove(PREF_CONVERSION_REFERRER);
            prefsEditor.commit();
            return data;
        }
        else {
            return null;
        }
    }

}
