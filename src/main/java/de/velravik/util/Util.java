package de.velravik.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.settings.AppSettingsManager;

import timber.log.Timber;

public class Util {

    private static final double METERS_PER_MILE = 1609.344;
    private static final double FEET_PER_METER = 3.28084;

    private static String unitM = "m";
    private static String unitKm = "km";
    private static String unitFt = "ft";
    private static String unitMi = "mi";
    private static String unitMin = "min";
    private static String unitH = "h";

    /** Reads the unit names of the current language; called at start and after a language change. */
    public static void initUnits(Resources res) {
        unitM = res.getString(R.string.unit_m);
        unitKm = res.getString(R.string.unit_km);
        unitFt = res.getString(R.string.unit_ft);
        unitMi = res.getString(R.string.unit_mi);
        unitMin = res.getString(R.string.unit_min);
        unitH = res.getString(R.string.unit_h);
    }

    /**
     * True when the engine API is initialised. Otherwise, with restart, the start activity is
     * opened (clearing the task above it) and the activity finishes.
     */
    public static boolean checkApiValid(Activity activity, boolean restart) {
        if (ApiHelper.Instance().isApiInitialized())
            return true;
        Timber.w("checkApiValid: API not initialized in %s", activity);
        if (restart) {
            Intent intent = new Intent(activity, MaptripApplication.getStartActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
        return false;
    }

    public static boolean checkApiValid(Activity activity) {
        return checkApiValid(activity, true);
    }

    private static boolean metric() {
        AppSettingsManager sm = AppSettingsManager.Instance();
        return sm == null || sm.isUnitSystemMeters();
    }

    /** Number part of a length: metres below 1 km (tens), km with one decimal below 10 km; miles/feet likewise. */
    public static String formatLengthWithoutUnit(double meters) {
        if (metric()) {
            if (meters < 1000)
                return String.valueOf(Math.round(meters / 10) * 10);
            return meters < 10000 ? String.format(Locale.getDefault(), "%.1f", meters / 1000) : String.valueOf(Math.round(meters / 1000));
        }
        double miles = meters / METERS_PER_MILE;
        if (miles < 0.1)
            return String.valueOf(Math.round(meters * FEET_PER_METER / 10) * 10);
        return miles < 10 ? String.format(Locale.getDefault(), "%.1f", miles) : String.valueOf(Math.round(miles));
    }

    public static String getLengthUnit(double meters) {
        if (metric())
            return meters < 1000 ? unitM : unitKm;
        return meters / METERS_PER_MILE < 0.1 ? unitFt : unitMi;
    }

    public static String formatLength(double meters) {
        return formatLengthWithoutUnit(meters) + " " + getLengthUnit(meters);
    }

    public static String formatLength(int meters) {
        return formatLength((double) meters);
    }

    /** Number part of a duration: minutes below an hour, else "1:05". */
    public static String formatTimeWithoutUnit(double seconds) {
        long minutes = Math.round(seconds / 60);
        if (minutes < 60)
            return String.valueOf(minutes);
        return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
    }

    public static String getTimeUnit(double seconds) {
        return Math.round(seconds / 60) < 60 ? unitMin : unitH;
    }

    /** "42 min" below an hour, else "1:05 h". */
    public static String formatTime(double seconds) {
        return formatTimeWithoutUnit(seconds) + " " + getTimeUnit(seconds);
    }

    public static String formatTime(int seconds) {
        return formatTime((double) seconds);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /** Hours and minutes of a duration in seconds, "12:05 h". */
    public static String formatStatisticsTime(double seconds) {
        long minutes = Math.round(seconds / 60);
        return String.format(Locale.getDefault(), "%d:%02d %s", minutes / 60, minutes % 60, unitH);
    }

    /** Clock time (HH:mm) reached after the given number of seconds from now. */
    public static String getArrivalTime(double seconds) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, (int) seconds);
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(c.getTime());
    }

    /** File-system-safe form of a name (URL encoding); decodeFilename reverses it. */
    public static String encodeFilename(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }

    /** Null when the name is no valid encoding. */
    public static String decodeFilename(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The image scaled down (by powers of two) to about the given size; null if unreadable. */
    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight)
            sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
    }

    /** Round crop of the bitmap with a ring of the given width and colour; null stays null. */
    public static Bitmap generateCircleBitmap(Bitmap bitmap, int borderWidth, int borderColor) {
        if (bitmap == null)
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        Bitmap out = Bitmap.createBitmap(size + 2 * borderWidth, size + 2 * borderWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            canvas.drawCircle(out.getWidth() / 2f, out.getHeight() / 2f, out.getWidth() / 2f, paint);
        }
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.translate(borderWidth, borderWidth);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** The focused view inside parent (parent itself when it has focus), or null. */
    public static View getFocusedChild(View parent) {
        if (parent == null)
            return null;
        if (parent.isFocused())
            return parent;
        if (parent instanceof ViewGroup)
            return ((ViewGroup) parent).findFocus();
        return null;
    }

    public static boolean isNumericFirstDigit(String s) {
        return s != null && !s.isEmpty() && Character.isDigit(s.charAt(0));
    }

    /** True under Robolectric (the host of the tests and the start). */
    public static boolean isRunningTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /** True while today is before the given date (month 1-12). */
    public static boolean isTodayBeforeDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return Calendar.getInstance().before(date);
    }

    public static String removeStart(String str, String remove) {
        if (str != null && remove != null && str.startsWith(remove))
            return str.substring(remove.length());
        return str;
    }

    public static String substringBefore(String str, String separator) {
        int pos = str.indexOf(separator);
        return pos < 0 ? str : str.substring(0, pos);
    }

    /** The map's entries ordered by value, ascending or descending. */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValues(Map<K, V> map, final boolean ascending) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> a, Map.Entry<K, V> b) {
                int c = a.getValue().compareTo(b.getValue());
                return ascending ? c : -c;
            }
        });
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> e : entries)
            sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    public static void startActivityAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
    }

    /** Developer test hook; no bad-GPS simulation is available in this build. */
    public static void simulateBadGpsOnCurrentLocationManager() {
        Timber.w("simulateBadGpsOnCurrentLocationManager: not available");
    }

    /** Developer test hook; no bad-network simulation is available in this build. */
    public static void simulateBadNetworkConnection() {
        Timber.w("simulateBadNetworkConnection: not available");
    }

    /** Logs the stacks of all threads. */
    public static void writeCompleteCallstack() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StringBuilder sb = new StringBuilder(e.getKey().toString());
            for (StackTraceElement el : e.getValue())
                sb.append("\n    at ").append(el);
            Timber.w(sb.toString());
        }
    }
}
