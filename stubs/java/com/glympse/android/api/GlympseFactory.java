// Stand-in for com.glympse.android.api.GlympseFactory (Glympse SDK, served by no registry): the platform it
// creates has no Glympse server, so it holds no tickets and sending a ticket fails.
package com.glympse.android.api;

import android.content.Context;

import com.glympse.android.core.GArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlympseFactory {

    public static GGlympse createGlympse(Context context, String server, String apiKey) {
        return new Platform();
    }

    public static GPlace createPlace(double latitude, double longitude, String name) {
        return new GPlace() {
        };
    }

    /**
     * Unlike the Glympse SDK, which builds the ticket from these arguments, this stub ignores
     * them: the ticket has a null id and is never active.
     */
    public static GTicket createTicket(int durationMs, String message, GPlace destination) {
        return new Ticket();
    }

    private static class Array<T> implements GArray<T> {
        private final List<T> items = new ArrayList<>();

        public int length() {
            return items.size();
        }

        public T at(int index) {
            return items.get(index);
        }

        public Iterator<T> iterator() {
            return items.iterator();
        }
    }

    private static class Ticket implements GTicket {
        public String getId() {
            return null;
        }

        public boolean isActive() {
            return false;
        }

        public boolean extend(int durationMs) {
            return false;
        }

        public boolean expire() {
            return false;
        }

        public GArray<GInvite> getInvites() {
            return new Array<>();
        }

        public void addListener(GEventListener listener) {
        }

        public void removeListener(GEventListener listener) {
        }
    }

    private static class Platform implements GGlympse {
        private final GArray<GTicket> tickets = new Array<>();

        public void start() {
        }

        public void stop() {
        }

        public void addListener(GEventListener listener) {
        }

        public void removeListener(GEventListener listener) {
        }

        public GHistoryManager getHistoryManager() {
            return () -> tickets;
        }

        public boolean sendTicket(GTicket ticket) {
            return false;
        }
    }
}
