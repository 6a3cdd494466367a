/*
 * Immutable value that the calendar reader creates, with begin in epoch milliseconds.
 */
package de.velravik.calendar;

import java.text.DateFormat;
import java.util.Date;

/**
 * One calendar appointment: title, location text and start time.
 */
public class CalendarEvent {

    private final String title;
    private final String location;
    private final long begin;

    public CalendarEvent(String title, String location, long begin) {
        this.title = title;
        this.location = location;
        this.begin = begin;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public long getBegin() {
        return begin;
    }

    /**
     * Builds a new short date-and-time format for the default locale and time zone on each call,
     * so the text differs by device settings.
     */
    public String getFormatedTime() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(begin));
    }
}
