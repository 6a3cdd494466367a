/*
 * Posts a notification with the launcher icon through the system NotificationManager; posting
 * again under the same id replaces the one shown.
 */
package de.velravik.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import de.velravik.maptrip.R;

public class NotificationHelper {

    /** Shows (or replaces) notification id with the title and text. */
    public static void notify(Context context, int id, String title, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service the call does nothing and raises no error.
        if (nm == null)
            return;
        // BigTextStyle shows a long message in full when expanded; auto-cancel removes the
        // notification once tapped.
        nm.notify(id, new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build());
    }
}
