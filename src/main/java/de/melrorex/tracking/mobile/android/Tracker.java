/*
 * Keeps one Tracker per id in a static map, so every getTracker call with the same id returns the
 * same instance and Config, whatever context is passed later. Events go through track, which
 * checks the mode and appends to an in-memory list. createURL prefixes a request address with the
 * lowercase protocol name.
 */
package de.melrorex.tracking.mobile.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tracker per id. Tracked events are kept in order, unless the mode is OFF.
 */
public class Tracker {

    private static final Log LOG = Log.getLogger(Tracker.class);
    /**
     * Accessed only inside the static synchronized getTracker, so it is guarded by the class lock;
     * no shown code removes entries.
     */
    private static final Map<String, Tracker> trackers = new HashMap<>();

    public final Config config;
    /**
     * Appended to only by track, while holding this tracker's lock.
     */
    final List<TrackableEvent> events = new ArrayList<>();

    private Tracker(String id, Context context) {
        // Only the application context is kept, so the cached tracker does not hold on to an
        // activity.
        config = new Config(id, context.getApplicationContext());
    }

    public static synchronized Tracker getTracker(String id, Context context) {
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            // For an id that already has a tracker, the context passed on later calls is ignored.
            tracker = new Tracker(id, context);
            trackers.put(id, tracker);
        }
        return tracker;
    }

    public synchronized void track(TrackableEvent event) {
        // Events tracked while the mode is OFF are dropped rather than buffered; switching back to
        // PRODUCTION does not bring them back.
        if (config.mode == Config.Mode.OFF) {
            return;
        }
        LOG.d("%s track %s", config.id, event);
        events.add(event);
    }

    public void trackAction(String action) {
        track(new TrackableEvent(action, TrackableEvent.TYPE_ACTION));
    }

    static String createURL(Request request, Config.Protocol protocol, Config.Mode mode) {
        return protocol.name().toLowerCase(java.util.Locale.ROOT) + "://" + request.address;
    }

    public static class Config {
        public enum Mode { OFF, PRODUCTION }

        public enum Protocol { HTTP, HTTPS }

        final String id;
        private final Context context;
        /**
         * Defaults: tracking on, HTTPS, and automatic location tracking enabled.
         */
        private Mode mode = Mode.PRODUCTION;
        private Protocol protocol = Protocol.HTTPS;
        private boolean autoLocationTracking = true;

        Config(String id, Context context) {
            this.id = id;
            this.context = context;
        }

        /**
         * Each setter returns this for chaining, as in
         * config.mode(Mode.OFF).protocol(Protocol.HTTP).
         */
        public Config protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Config autoLocationTracking(boolean enabled) {
            this.autoLocationTracking = enabled;
            return this;
        }

        /**
         * Setting OFF makes later track calls do nothing until PRODUCTION is set again.
         */
        public Config mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Config logLevel(int level) {
            // Changes the static Log level for every tracker, not just for this config.
            Log.setLevel(level);
            return this;
        }

        public Context context() {
            return context;
        }

        public Mode mode() {
            return mode;
        }

        public Protocol protocol() {
            return protocol;
        }
    }
}
