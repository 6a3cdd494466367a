/*
 * Reads the display metrics once, when the object is built, and derives a DPI and a diagonal size
 * in inches that the getters return. The constructor calls estimateDisplayData, which fills
 * displayMetrics and asks getCorrectDisplayDpi to choose between the reported xdpi/ydpi and a
 * bucket taken from the density factor. If no window manager was available, displayMetrics stays
 * null and every getter returns 0, except getScreenDensityFactor, which returns 1.
 */
package de.velravik.android.api;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class DisplayInfo {

    private DisplayMetrics displayMetrics;

    private int deviceDpi = 0;
    private int deviceDpiX = 0;
    private int deviceDpiY = 0;
    private double deviceDisplaySize = 0;

    public DisplayInfo(Context context) {
        estimateDisplayData(context);
    }

    public int getDisplayDPI() {
        if (displayMetrics == null)
            return 0;

        return deviceDpi;
    }

    public double getDisplaySize() {
        if (displayMetrics == null)
            return 0;

        return deviceDisplaySize;
    }

    public double getScreenWidth() {
        if (displayMetrics == null)
            return 0;
        return displayMetrics.widthPixels;
    }

    public double getScreenHeight() {
        if (displayMetrics == null)
            return 0;
        return displayMetrics.heightPixels;
    }

    public double getScreenDensityFactor() {
        if (displayMetrics == null) {
            return 1;
        }

        return displayMetrics.density;
    }

    protected void estimateDisplayData(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            deviceDpi = getCorrectDisplayDpi();
            // deviceDpiX and deviceDpiY are only set when getCorrectDisplayDpi keeps the reported
            // values. When the density bucket wins they are still 0, so both axes take the single
            // dpi and the size division below never divides by zero.
            if (deviceDpiX <= 0 || deviceDpiY <= 0) {
                deviceDpiX = deviceDpiY = deviceDpi;
            }

            // Example: 1080x1920 pixels at 480 dpi on both axes gives 2.25 and 4.0 inches, so
            // sqrt(5.0625 + 16) is about 4.59 inches.
            deviceDisplaySize = Math.sqrt(
                    Math.pow(displayMetrics.widthPixels / (double) deviceDpiX, 2.0)
                            + Math.pow(displayMetrics.heightPixels / (double) deviceDpiY, 2.0));
        }
    }

    private int getCorrectDisplayDpi() {
        int forcedDpi = 0;

        double dpi = displayMetrics.density;
        // Maps the density factor to a bucket DPI: below 0.9 gives DENSITY_LOW, then MEDIUM, 240,
        // XHIGH, 480, and 640 from 3.5 up. A NaN density fails every test and leaves the bucket at
        // 0.
        if (dpi < 0.9) {
            forcedDpi = DisplayMetrics.DENSITY_LOW;
        } else if (dpi >= 0.9 && dpi < 1.3) {
            forcedDpi = DisplayMetrics.DENSITY_MEDIUM;
        } else if (dpi >= 1.3 && dpi < 1.8) {
            forcedDpi = 240;
        } else if (dpi >= 1.8 && dpi < 2.5) {
            forcedDpi = DisplayMetrics.DENSITY_XHIGH;
        } else if (dpi >= 2.5 && dpi < 3.5) {
            forcedDpi = 480;
        } else if (dpi >= 3.5) {
            forcedDpi = 640;
        }

        // Averages xdpi and ydpi and rounds half up with +0.5 before truncating, e.g. 401.0 and
        // 403.4 give 402.
        int estimatedDpi = (int) ((displayMetrics.ydpi + displayMetrics.xdpi) / 2 + 0.5);

        // The bucket replaces the reported DPI only when they differ by more than 60. Density 3.0
        // with a reported 160 gives a difference of 320, so 480 is returned; a reported 420
        // differs by exactly 60 and is kept.
        if (Math.abs(estimatedDpi - forcedDpi) > 60) {
            Log.i("ApiHelper", "use corrected dpi factor " + forcedDpi
                    + " instead of " + estimatedDpi);
            return forcedDpi;
        }

        deviceDpiX = (int) displayMetrics.xdpi;
        deviceDpiY = (int) displayMetrics.ydpi;
        return estimatedDpi;
    }
}
