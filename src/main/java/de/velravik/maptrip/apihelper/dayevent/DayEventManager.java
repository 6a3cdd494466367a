/*
 * Raises day-event warnings from engine POI warnings while the warner is on. startWarner injects
 * the configured event file, looks up the DAYEVENT category, sets its warning distance and shows
 * the sources that hold it; stopWarner undoes the distance and the visibility. onPoiWarning
 * filters each waypoint by date and by the keys already raised, then tells every listener.
 */
package de.velravik.maptrip.apihelper.dayevent;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.settings.AppSettingsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Warns of day events (POIs of the DAYEVENT category) while the warner runs during follow-me
 * guidance. An event with a DATE attribute (yyyy-MM-dd) is raised only on that day; each event is
 * raised once until the custom events are deleted.
 */
@Singleton
public class DayEventManager {

    static final String DAY_EVENT_SOURCE = "DayEvents";
    static final String DAY_EVENT_TAG = "dayevent";

    private final AppSettingsManager mAppSettingsManager;
    private final FollowMeController mFollowMeController;
    private final CopyOnWriteArrayList<DayEventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Keys of events already raised, guarded by its own monitor. Only deleteCustomEvents clears
     * it.
     */
    private final Set<String> mRaisedEvents = new HashSet<>();
    /**
     * Null until initCategories finds the category. It is reset to null after each injection so
     * the next lookup sees the new source.
     */
    private PoiCategory mDayEventCategory;
    /**
     * Set true even when no category is found, so onPoiWarning still handles waypoints in that
     * case.
     */
    private boolean mWarnerRunning;
    private boolean mFileInjected;

    @Inject
    public DayEventManager(AppSettingsManager appSettingsManager, FollowMeController followMeController) {
        mAppSettingsManager = appSettingsManager;
        mFollowMeController = followMeController;
    }

    public void addDayEventListener(DayEventListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeDayEventListener(DayEventListener listener) {
        mListeners.remove(listener);
    }

    public boolean isWarnerRunning() {
        return mWarnerRunning;
    }

    /**
     * Looks up the day event category and tells the listeners when there is one.
     */
    public void initCategories() {
        // initCategories runs again after each injection, so listeners can hear
        // onDayEventCategoryAvailable more than once.
        mDayEventCategory = PoiCategoryHelper.getPoiCategory(PoiType.DAYEVENT);
        if (mDayEventCategory != null) {
            for (DayEventListener listener : mListeners) {
                listener.onDayEventCategoryAvailable();
            }
        }
    }

    public void startWarner(Mapviewer mapviewer) {
        // Injection must come first because it clears the cached category, so the lookup below
        // finds the category of the newly injected source.
        injectDayEventFile();
        if (mDayEventCategory == null) {
            initCategories();
        }
        mWarnerRunning = true;
        if (mDayEventCategory == null) {
            Timber.d("startWarner: no day event category");
            return;
        }
        mDayEventCategory.setWarningDistance(mAppSettingsManager.getDayEventWarningDistance());
        showDayEventSources(mapviewer, true);
    }

    public void stopWarner(Mapviewer mapviewer) {
        if (!mWarnerRunning) {
            return;
        }
        mWarnerRunning = false;
        if (mDayEventCategory != null) {
            mDayEventCategory.setWarningDistance(-1);
            showDayEventSources(mapviewer, false);
        }
    }

    /**
     * Stops the warner and forgets the injected events and which of them were raised.
     */
    public void deleteCustomEvents(Mapviewer mapviewer) {
        stopWarner(mapviewer);
        // With the keys cleared and the flag reset, the next start injects the file again and
        // raises the same events anew.
        synchronized (mRaisedEvents) {
            mRaisedEvents.clear();
        }
        mFileInjected = false;
    }

    /**
     * @return true if the waypoint raised a day event
     */
    public boolean onPoiWarning(Waypoint waypoint) {
        if (!mWarnerRunning || waypoint == null) {
            return false;
        }
        String date = attribute(waypoint, "DATE");
        // A missing or empty DATE passes on any day. Otherwise it must equal today's date in
        // yyyy-MM-dd form in the default time zone.
        if (!isToday(date, new Date())) {
            return false;
        }
        String id = attribute(waypoint, "ID");
        // The key is the ID when one is present; otherwise it is the name plus the position text,
        // so two events without an ID and with the same name and spot count as one.
        String key = id.isEmpty() ? waypoint.getName() + "@" + waypoint.getPosition() : id;
        synchronized (mRaisedEvents) {
            // The key is recorded before any listener is called, so each event is raised at most
            // once until deleteCustomEvents.
            if (!mRaisedEvents.add(key)) {
                return false;
            }
        }
        int eventId;
        try {
            // A missing or non-numeric ID gives event 0.
            eventId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            eventId = 0;
        }
        // Without TIME, trim drops the trailing space and leaves only the date.
        String dateTime = (date + " " + attribute(waypoint, "TIME")).trim();
        String headline = attribute(waypoint, "HEADLINE");
        if (headline.isEmpty() && waypoint.getName() != null) {
            headline = waypoint.getName();
        }
        String description = attribute(waypoint, "DESCRIPTION");
        for (DayEventListener listener : mListeners) {
            listener.onDayEvent(eventId, dateTime, headline, description);
        }
        return true;
    }

    /**
     * An empty date means every day.
     */
    static boolean isToday(String date, Date now) {
        if (date == null || date.isEmpty()) {
            return true;
        }
        return date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
    }

    private static String attribute(Waypoint waypoint, String name) {
        String value = waypoint.getUserAttribute(name);
        // Missing attributes read as empty and values are trimmed, so callers test isEmpty rather
        // than null.
        return value == null ? "" : value.trim();
    }

    private void injectDayEventFile() {
        String path = mAppSettingsManager.getDayEventFilePath();
        // When this skips, mFileInjected stays false, so a later start tries again.
        if (mFileInjected || path == null || path.isEmpty() || !new File(path).exists()) {
            return;
        }
        Timber.d("injectDayEventFile %s: %s", path, PoiSource.injectPoisByXmlFile(path, DAY_EVENT_TAG, DAY_EVENT_SOURCE));
        mFileInjected = true;
        // Drops the cached category so that initCategories looks it up again.
        PoiCategoryHelper.onNewPoiSource();
        mDayEventCategory = null;
    }

    private void showDayEventSources(Mapviewer mapviewer, boolean show) {
        Iterable<PoiSource> sources = PoiSource.getPoiSources();
        if (mapviewer == null || sources == null) {
            return;
        }
        for (PoiSource source : sources) {
            showIfDayEventSource(mapviewer, source, show);
        }
    }

    /**
     * Toggles a source at most once, as soon as any of its own categories is DAYEVENT, then
     * recurses into its children whether or not the parent matched.
     */
    private void showIfDayEventSource(Mapviewer mapviewer, PoiSource source, boolean show) {
        Iterable<PoiCategory> categories = source.getPoiCategories();
        if (categories != null) {
            for (PoiCategory category : categories) {
                if (PoiCategoryHelper.getPoiType(category) == PoiType.DAYEVENT) {
                    mapviewer.showPoiSource(source, show);
                    break;
                }
            }
        }
        Iterable<PoiSource> children = source.getChildSources();
        if (children != null) {
            for (PoiSource child : children) {
                showIfDayEventSource(mapviewer, child, show);
            }
        }
    }
}
