package de.velravik.maptrip.apihelper.dayevent;

public interface DayEventListener {

    /**
     * A day event POI was approached.
     */
    void onDayEvent(int event, String dateTime, String headline, String description);

    void onDayEventCategoryAvailable();
}
