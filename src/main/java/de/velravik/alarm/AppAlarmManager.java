/*
 * Schedules and cancels daily repeating alarms that wake the device and start
 * ReceiveAlarmIntentService with an integer id. Each alarm's Intent carries the id both as an
 * extra and in its data URI. cancelAlarm rebuilds that same Intent so the system can find the
 * matching PendingIntent. A null context makes either method return without doing anything.
 */
package de.velravik.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import java.util.Calendar;

import timber.log.Timber;

public class AppAlarmManager {

    /**
     * Ids of the four geofence alarms. cancelAllAlarms cancels exactly these, and the service
     * reads them back from the "ID" extra to decide what to do.
     */
    public static final int ALARM_GEOFENCE_HOME_START = 1001;
    public static final int ALARM_GEOFENCE_HOME_END = 1002;
    public static final int ALARM_GEOFENCE_WORK_START = 1003;
    public static final int ALARM_GEOFENCE_WORK_END = 1004;

    public static void addDailyAlarm(Context context, int hour, int minute, int id) {
        if (context == null) {
            return;
        }
        Timber.d("addDailyAlarm " + hour + ":" + minute + " id " + id);
        Intent intent = new Intent(context, ReceiveAlarmIntentService.class);
        intent.putExtra("ID", id);
        // The URI makes each id's Intent distinct, because PendingIntent matching compares the
        // data but not the extras, and all ids share request code 0.
        intent.setData(Uri.parse("myalarms://" + id));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // If today's time has already passed, the first run moves to tomorrow: at 18:30 with hour
        // 7 and minute 0 it fires tomorrow at 07:00. Seconds and milliseconds keep their current
        // values.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                DateUtils.DAY_IN_MILLIS, PendingIntent.getService(context, 0, intent, 0));
    }

    public static void cancelAlarm(Context context, int id) {
        if (context == null) {
            return;
        }
        Timber.d("cancelAlarm " + id);
        Intent intent = new Intent(context, ReceiveAlarmIntentService.class);
        intent.putExtra("ID", id);
        // Must equal the Intent built in addDailyAlarm, or cancel finds no PendingIntent to
        // remove.
        intent.setData(Uri.parse("myalarms://" + id));
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(PendingIntent.getService(context, 0, intent, 0));
    }

    public static void cancelAllAlarms(Context context) {
        Timber.d("cancelAllAlarms");
        cancelAlarm(context, ALARM_GEOFENCE_HOME_START);
        cancelAlarm(context, ALARM_GEOFENCE_HOME_END);
        cancelAlarm(context, ALARM_GEOFENCE_WORK_START);
        cancelAlarm(context, ALARM_GEOFENCE_WORK_END);
    }

}
