/*
 * Process-wide singleton that tracks whether a day-event POI category is known and keeps a running
 * flag in step with the settings. A category arrives either by pulling it in updateCategories,
 * once the API is initialized, or through the onPoiCategoriesBecomingAvailable callback. When one
 * is found, registered listeners are notified and the warner starts if enabled. Enabled means
 * three things hold together: the radar warner setting, the blitzer content source, and a static
 * switch. update() reconciles the running flag with that condition, and reset() tears the
 * singleton down.
 */
package de.velravik.maptrip.map;

import android.app.Activity;
import android.text.format.Time;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Logging;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.settings.AppSettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import timber.log.Timber;

public class DayEventWarner {
    /**
     * The static switch survives instance replacement until reset() sets it back to true.
     */
    private static boolean isEnabled = true;
    private static DayEventWarner instance;
    private PoiCategory DayEventCategory;
    /**
     * Set by startWarner and cleared only by stopWarner.
     */
    private boolean isWarnerRunning;
    private String sDayEventStreet;
    private String sDayEventCity;
    private Vector<DayEventListener> listeners;

    private DayEventWarner() {
        this.DayEventCategory = null;
        this.isWarnerRunning = false;
        this.sDayEventStreet = "";
        this.sDayEventCity = "";
        this.listeners = new Vector<DayEventListener>();
        // At first use of Instance(), the category is fetched right away if the API is already up.
        // The listener list is still empty then, so only update() can have an effect.
        updateCategories();
    }

    public static DayEventWarner Instance() {
        // Lazy creation. After reset() clears instance, the next call builds a fresh warner and
        // fetches categories again.
        if (instance == null) {
            instance = new DayEventWarner();
        }
        return instance;
    }

    public void addDayEventListener(DayEventListener listener) {
        if (listener == null)
            return;
        if (listeners == null)
            listeners = new Vector<>();
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public boolean hasDayEventPoiCategories() {
        return DayEventCategory != null;
    }

    public static boolean isAllowed() {
        return PoiSourceHelper.isAvailableInit(PoiSourceContentType.BLITZER);
    }

    public static boolean isEnabled() {
        // All three conditions must hold. For example, with the setting on and the source
        // available, setEnabled(false) still makes this return false.
        return AppSettingsManager.Instance().isRadarWarnerEnabled()
                && DayEventWarner.isAllowed() && isEnabled;
    }

    public void onPoiCategoriesBecomingAvailable(PoiHandlingCallbackType poiHandlingCallbackType,
                                                 Iterable<PoiCategory> categoryList) {
        boolean foundDayEventCategory = false;
        // Only NEW callbacks are considered; every other callback type is ignored.
        if (poiHandlingCallbackType == PoiHandlingCallbackType.NEW) {
            for (PoiCategory category : categoryList) {
                PoiType specialType = PoiCategoryHelper.getPoiType(category);

                Timber.d("onPoiCategoriesBecomingAvailable " + specialType);
                // If the list holds several DAYEVENT categories, the last one wins.
                switch (specialType) {
                    case DAYEVENT:
                        foundDayEventCategory = true;
                        this.DayEventCategory = category;
                        break;
                    default:
                        break;
                }
            }
            // Listeners are notified whenever a category was found and the source is allowed, even
            // when the warner is disabled. Only starting the warner depends on isEnabled().
            if (foundDayEventCategory && isAllowed()) {
                if (isEnabled()) {
                    startWarner();
                }

                for (DayEventListener listener : listeners) {
                    listener.onDayEventCategoryAvailable();
                }
            }
        }
    }

    public void onPoiWarning(Waypoint poiWaypoint, Activity currentActivity) {
        if (isEnabled && instance != null) {
            poiWaypoint.getPosition();

            if (!AppSettingsManager.Instance().isRadarWarnerEnabled()) {
                return;
            }

            if (!hasDayEventPoiCategories()) {
                writeDayEventLog(21, "Blitzer.onPoiWarning rejected because no blitzer categories");
                return;
            }

            poiWaypoint.getDistance();
            // The street is read from the waypoint's STREET user attribute and replaces the
            // previously stored street.
            sDayEventStreet = poiWaypoint.getUserAttribute("STREET");
        }
    }

    public void removeDayEventListener(DayEventListener listener) {
        if (listener != null && listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * uninit() clears listeners and stops the warner before the instance is dropped, so a later
     * Instance() starts with no listeners.
     */
    public static void reset() {
        if (instance != null) {
            instance.uninit();
        }

        DayEventWarner.isEnabled = true;
        DayEventWarner.instance = null;
    }

    public static void setEnabled(boolean enabled) {
        DayEventWarner.isEnabled = enabled;
    }

    public void showPoiCategories() {
        if (!isWarnerRunning)
            return;

        PoiCategory dayEventCategory = DayEventCategory;
    }

    public void uninit() {
        // Cleared listeners receive no further category notifications.
        listeners.clear();
        sDayEventStreet = "";

        stopWarner();
    }

    public void update() {
        // For example, if the warner is running and the radar setting is turned off, stopWarner
        // clears the running flag. If the setting is turned back on, startWarner sets it again.
        boolean enabled = isEnabled();
        if (!enabled) {
            stopWarner();
        }
        if (enabled && !isWarnerRunning) {
            startWarner();
        }
    }

    public void updateCategories() {
        // Once a category is known, this returns immediately, so listeners are notified by this
        // path at most once per instance.
        if (DayEventCategory != null)
            return;

        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }

        // The category field is assigned whether or not the availability check passes. Listeners
        // and update() are reached only when it passes.
        boolean blitzerCategoryAvailable = PoiCategoryHelper.checkBlitzerCategoryAvailable();
        DayEventCategory = PoiCategoryHelper.getStaticBlitzerCategory();
        if (blitzerCategoryAvailable) {
            for (DayEventListener listener : listeners) {
                listener.onDayEventCategoryAvailable();
            }

            update();
        }
    }

    public void writeDayEventLog(int logInterval, String message) {
        Timber.d(message);

        Time currentTime = new Time();
        currentTime.setToNow();
        // The message is prefixed with the wall-clock time, for example "14:05:09 message", and
        // logInterval is passed through unchanged.
        Logging.write(logInterval, currentTime.format("%H:%M:%S") + " " + message);
    }

    private void startWarner() {
        Timber.d("startWarner");
        // Without a category, the running flag is left unchanged and nothing starts.
        if (!hasDayEventPoiCategories()) {
            Timber.e("startWarner failed.");
            return;
        }
        showPoiCategories();
        isWarnerRunning = true;
        Timber.d("startWarner " + DayEventCategory);
        List<PoiCategory> categoryList = new ArrayList<PoiCategory>();
        if (DayEventCategory != null) {
            categoryList.add(DayEventCategory);
        }
        Timber.d("Poi notifier started. Categories = " + categoryList.size());
    }

    private void stopWarner() {
        // The warner stops only if it is running and a category is known; otherwise the running
        // flag stays as it is.
        if (!isWarnerRunning) {
            return;
        }
        if (!hasDayEventPoiCategories()) {
            return;
        }
        isWarnerRunning = false;
        if (ApiHelper.Instance().isApiInitialized()) {
            // The warning distance is set to -1 only while the API is initialized. The running
            // flag is cleared either way.
            if (DayEventCategory != null)
                DayEventCategory.setWarningDistance(-1);
        }
    }

}
