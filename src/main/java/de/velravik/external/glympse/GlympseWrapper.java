package de.velravik.external.glympse;

import android.content.Context;

import com.glympse.android.api.GGlympse;
import com.glympse.android.api.GTicket;
import com.glympse.android.api.GlympseFactory;

import de.mapandroute.android.vnavi.R;

/**
 * Holds the one Glympse platform of the app, started on demand (server from R.string.glympse_server, no API key).
 */
public class GlympseWrapper {
    private static GlympseWrapper instance;

    private GGlympse glympse;

    public static GlympseWrapper instance() {
        if (instance == null) {
            instance = new GlympseWrapper();
        }
        return instance;
    }

    public void start(Context context) {
        if (glympse == null) {
            glympse = GlympseFactory.createGlympse(context.getApplicationContext(),
                    context.getString(R.string.glympse_server), null);
            glympse.start();
        }
    }

    public void stop() {
        if (glympse != null) {
            glympse.stop();
        }
    }

    /** Drops the platform after it stopped; the next start creates a new one. */
    public void clear() {
        glympse = null;
    }

    public GGlympse getGlympse() {
        return glympse;
    }

    public GTicket getActiveTicket() {
        if (glympse != null) {
            for (GTicket ticket : glympse.getHistoryManager().getTickets()) {
                if (ticket.isActive()) {
                    return ticket;
                }
            }
        }
        return null;
    }

    /** Returns the ticket once it is sent, null if it could not be sent. */
    public GTicket createGlympse(int durationMs, String message, double lat, double lon, String destinationName) {
        if (glympse == null) {
            return null;
        }
        GTicket ticket = GlympseFactory.createTicket(durationMs, message,
                GlympseFactory.createPlace(lat, lon, destinationName));
        return glympse.sendTicket(ticket) ? ticket : null;
    }
}
