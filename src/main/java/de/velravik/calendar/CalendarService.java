/*
 * Queries the calendar provider's instance table for a time window around now and keeps the rows
 * that have a location, in start order. It returns an empty list if the query gives no cursor.
 */
package de.velravik.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the appointments that have a location from the device calendar.
 */
public class CalendarService {

    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    /**
     * Appointments from (daysBefore, hoursBefore) before now up to (daysAfter, hoursAfter) after
     * now, ordered by start time.
     */
    public static List<CalendarEvent> readCalendar(Context context, int daysBefore, int hoursBefore, int daysAfter, int hoursAfter) {
        List<CalendarEvent> events = new ArrayList<>();
        long now = System.currentTimeMillis();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI needs the window start and end appended as path segments. For
        // daysBefore=1 and hoursBefore=2, the window starts (24+2) × 3,600,000 = 93,600,000 ms
        // before now.
        ContentUris.appendId(builder, now - (daysBefore * 24L + hoursBefore) * HOUR);
        ContentUris.appendId(builder, now + (daysAfter * 24L + hoursAfter) * HOUR);
        String[] projection = {CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.BEGIN};
        // Without the READ_CALENDAR permission the provider throws a SecurityException here.
        Cursor cursor = context.getContentResolver().query(builder.build(), projection, null, null, CalendarContract.Instances.BEGIN + " ASC");
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 title, 1 location, 2 begin.
                String location = cursor.getString(1);
                if (!TextUtils.isEmpty(location)) {
                    events.add(new CalendarEvent(cursor.getString(0), location, cursor.getLong(2)));
                }
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            cursor.close();
        }
        return events;
    }
}
