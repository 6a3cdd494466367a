// Stand-in for the natives of de.velravik.android.api.FollowMeRoute: a route read from a follow-me
// log (GpsLog's format: $GPRMC positions, $PFMRA actions, $PFMRE events, $PFMRR remarks). Collect
// parts run from a collect action to the next TRANSFER_START. GPS positions at the next point of the
// followed route advance the driven distance and report the actions and events passed; a position
// further ahead is reached only by a jump. Jumps and discards are kept as distance ranges along the
// route, from which the intervals are cut.
package de.velravik.host.engine;

import de.velravik.android.api.FollowMeRoute;
import de.velravik.android.api.FollowMeRouteEvent;
import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.android.api.FollowMeRouteListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeIntervalType;
import de.velravik.android.api.enums.FollowMeState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(value = FollowMeRoute.class, isInAndroidSdk = false)
public class ShadowFollowMeRoute {

    /** Distance in meters within which a GPS position counts as on the route. */
    static final double ON_ROUTE = 60;

    /** An action, event or remark at a point of the route. */
    static final class Mark {
        final char kind;
        final int point;
        final int code;
        final String text;

        Mark(char kind, int point, int code, String text) {
            this.kind = kind;
            this.point = point;
            this.code = code;
            this.text = text;
        }
    }

    static final class RouteData {
        String path;
        final List<double[]> points = new ArrayList<>();
        final List<Double> meters = new ArrayList<>();
        final List<Mark> marks = new ArrayList<>();
        /** Skipped ranges {from, to, type} along the route. */
        final List<double[]> skipped = new ArrayList<>();
        FollowMeState state = FollowMeState.UNKNOWN;
        double driven;
        TaskListener taskListener;

        double length() {
            return meters.isEmpty() ? 0 : meters.get(meters.size() - 1);
        }

        /** Collect parts {from, to} in meters. */
        List<double[]> collectParts() {
            List<double[]> parts = new ArrayList<>();
            Double from = null;
            for (Mark m : marks) {
                if (m.kind != 'A') {
                    continue;
                }
                double at = meters.get(Math.min(m.point, meters.size() - 1));
                if (m.code == FmrActionType.TRANSFER_START.getIntVal() && from != null) {
                    parts.add(new double[] {from, at});
                    from = null;
                } else if (m.code != FmrActionType.TRANSFER_START.getIntVal() && from == null) {
                    from = at;
                }
            }
            if (from != null) {
                parts.add(new double[] {from, length()});
            }
            return parts;
        }

        /** The intervals {from, to, type}: each collect part cut at the skipped ranges and the driven distance. */
        List<double[]> intervals() {
            List<double[]> cuts = new ArrayList<>(skipped);
            List<double[]> result = new ArrayList<>();
            for (double[] part : collectParts()) {
                double at = part[0];
                while (at < part[1]) {
                    double type = at < driven ? FollowMeIntervalType.DONE.getIntVal() : FollowMeIntervalType.TODO.getIntVal();
                    double end = at < driven ? Math.min(part[1], driven) : part[1];
                    for (double[] cut : cuts) {
                        if (cut[0] <= at && at < cut[1]) {
                            type = cut[2];
                            end = Math.min(end, cut[1]);
                        } else if (at < cut[0] && cut[0] < end) {
                            end = cut[0];
                        }
                    }
                    result.add(new double[] {at, end, type});
                    at = end;
                }
            }
            return result;
        }

        int pointAt(double distance) {
            int i = 0;
            while (i < meters.size() - 1 && meters.get(i) < distance) {
                i++;
            }
            return i;
        }
    }

    static Integer active;
    static Integer paused;

    @RealObject
    private FollowMeRoute realRoute;

    private RouteData d() {
        return Engine.dataOf(realRoute);
    }

    /** The route of a follow-me log, or null if the file cannot be read. */
    static RouteData read(String path) {
        RouteData r = new RouteData();
        r.path = path;
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                double[] p = GpsLog.parseRmc(line);
                if (p != null) {
                    double step = r.points.isEmpty() ? 0
                            : Engine.distance(r.points.get(r.points.size() - 1)[0], r.points.get(r.points.size() - 1)[1], p[0], p[1]);
                    r.meters.add(r.meters.isEmpty() ? 0 : r.length() + step);
                    r.points.add(p);
                } else if (line.startsWith("$PFMR") && line.length() > 6) {
                    String[] f = line.substring(0, line.lastIndexOf('*') < 0 ? line.length() : line.lastIndexOf('*')).split(",", 3);
                    r.marks.add(new Mark(line.charAt(5), r.points.size(), Integer.parseInt(f[1]), f.length > 2 ? f[2] : ""));
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return r;
    }

    /** The positions of a follow-me log (a reference route) as waypoints, or null if it has none. */
    static List<Engine.WaypointData> waypoints(String path) {
        RouteData r = read(path);
        if (r == null || r.points.isEmpty()) {
            return null;
        }
        List<Engine.WaypointData> list = new ArrayList<>();
        for (double[] p : r.points) {
            Engine.WaypointData w = new Engine.WaypointData();
            Position internal = Engine.toInternal(p[0], p[1]);
            w.x = internal.getXCoord();
            w.y = internal.getYCoord();
            list.add(w);
        }
        return list;
    }

    @Implementation
    protected static FollowMeRoute initNative(String nmeaFileName) {
        RouteData r = read(nmeaFileName);
        if (r == null) {
            Engine.lastError = ApiError.FILE_SYSTEM;
            Engine.lastErrorDescription = "follow-me file not readable: " + nmeaFileName;
            return null;
        }
        Engine.lastError = ApiError.OK;
        return Engine.wrap(FollowMeRoute.class, r);
    }

    @Implementation
    protected void initTaskCallbacks(TaskListener listener) {
        d().taskListener = listener;
    }

    @Implementation
    protected static void initFollowMeRouteCallbacks() {
    }

    @Implementation
    protected Task<FollowMeRoute> calculateNative(boolean fromCurrentPosition, boolean doContinue) {
        ApiError result = d().points.size() < 2 ? ApiError.NO_ROUTE : ApiError.OK;
        if (result == ApiError.OK && d().state == FollowMeState.UNKNOWN) {
            d().state = FollowMeState.APPROACHING;
        }
        return Engine.finishedTask(FollowMeRoute.class, realRoute, result, result == ApiError.OK ? "" : "no route", d().taskListener);
    }

    @Implementation
    protected ApiError startNative(boolean simulation) {
        if (d().points.size() < 2) {
            return ApiError.NO_ROUTE;
        }
        d().state = FollowMeState.ACTIVE_GUIDANCE;
        active = Engine.handleOf(realRoute);
        return ApiError.OK;
    }

    @Implementation
    protected ApiError pauseFollowMeRouteNative() {
        d().state = FollowMeState.PAUSED;
        paused = Engine.handleOf(realRoute);
        active = null;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError continueFollowMeRouteNative() {
        d().state = FollowMeState.ACTIVE_GUIDANCE;
        active = Engine.handleOf(realRoute);
        paused = null;
        return ApiError.OK;
    }

    private ApiError end() {
        d().state = FollowMeState.TERMINATED;
        Integer handle = Engine.handleOf(realRoute);
        if (handle.equals(active)) {
            active = null;
        }
        if (handle.equals(paused)) {
            paused = null;
        }
        return ApiError.OK;
    }

    @Implementation
    protected ApiError stopFollowMeRouteNative() {
        return end();
    }

    @Implementation
    protected ApiError terminateNative() {
        return end();
    }

    @Implementation
    protected static FollowMeRoute getPausedFollowMeRouteNative() {
        return paused == null ? null : Engine.wrapHandle(FollowMeRoute.class, paused);
    }

    @Implementation
    protected FollowMeState getStatusNative() {
        return d().state;
    }

    @Implementation
    protected String getFullPathNative() {
        return d().path;
    }

    @Implementation
    protected ApiError showRemainingCollectionPointsNative(boolean show, Mapviewer mapviewer) {
        return ApiError.OK;
    }

    @Implementation
    protected ApiError showRemainingTransferLinesNative(boolean show, Mapviewer mapviewer) {
        return ApiError.OK;
    }

    /** Points of the route in intervals still to do or missed. */
    private List<double[]> remaining(boolean missedOnly) {
        List<double[]> points = new ArrayList<>();
        for (double[] in : d().intervals()) {
            if (in[2] == FollowMeIntervalType.MISSED.getIntVal()
                    || !missedOnly && in[2] == FollowMeIntervalType.TODO.getIntVal()) {
                for (int i = 0; i < d().points.size(); i++) {
                    if (d().meters.get(i) >= in[0] && d().meters.get(i) <= in[1]) {
                        points.add(d().points.get(i));
                    }
                }
            }
        }
        return points;
    }

    @Implementation
    protected int getRemainingCollectionPointsNumNative() {
        return remaining(false).size();
    }

    @Implementation
    protected Polygon getMissedCollectionPointsExtentNative() {
        List<double[]> points = remaining(true);
        return points.isEmpty() ? null : polygon(points);
    }

    static Polygon polygon(List<double[]> wgs84) {
        List<Point> points = new ArrayList<>();
        for (double[] p : wgs84) {
            Position internal = Engine.toInternal(p[0], p[1]);
            points.add(ShadowPoint.point(internal.getXCoord(), internal.getYCoord()));
        }
        return ShadowPolygon.polygon(points);
    }

    @Implementation
    protected Iterable<FollowMeRouteEvent> getFollowMeEventsIteratorNative(int maxEvents, double maxDistance) {
        List<Object> events = new ArrayList<>();
        for (Mark m : d().marks) {
            double at = d().meters.get(Math.min(m.point, d().meters.size() - 1));
            if (m.kind != 'A' && at >= d().driven && at - d().driven <= maxDistance && events.size() < maxEvents) {
                events.add(Engine.wrap(FollowMeRouteEvent.class, new ShadowFollowMeRouteEvent.EventData(m.code, m.text, d().length() - at)));
            }
        }
        return Engine.list(events);
    }

    @Implementation
    protected Iterable<FollowMeRouteInterval> getFollowMeIntervalIteratorNative() {
        List<Object> intervals = new ArrayList<>();
        for (double[] in : d().intervals()) {
            intervals.add(Engine.wrap(FollowMeRouteInterval.class,
                    new ShadowFollowMeRouteInterval.IntervalData(Engine.handleOf(realRoute), in)));
        }
        return Engine.list(intervals);
    }

    /** Adds a remark at the driven position, to the route and its file. */
    @Implementation
    protected ApiError addRemarkNative(int code, String remark) {
        int point = d().pointAt(d().driven) + 1;
        d().marks.add(new Mark('R', point, code, remark));
        try (FileWriter w = new FileWriter(d().path, true)) {
            w.write(GpsLog.checksum("PFMRR," + code + "," + (remark == null ? "" : remark.replace(',', ' '))) + "\n");
            return ApiError.OK;
        } catch (IOException e) {
            return ApiError.FILE_SYSTEM;
        }
    }

    /** Jumps to the GPS position: the route up to it is left behind, kept as missed or discarded. */
    @Implementation
    protected ApiError discardPreviousEventsNative(boolean later) {
        double here = project(d(), Engine.gpsPosition == null ? null
                : new double[] {Engine.gpsPosition.getLatitude(), Engine.gpsPosition.getLongitude()}, Double.MAX_VALUE);
        if (here < 0) {
            return ApiError.NO_ROUTE;
        }
        skip(here, later ? FollowMeIntervalType.DISCARDED : FollowMeIntervalType.MISSED);
        return ApiError.OK;
    }

    private void skip(double to, FollowMeIntervalType type) {
        if (to > d().driven) {
            d().skipped.add(new double[] {d().driven, to, type.getIntVal()});
            d().driven = to;
        }
    }

    private Waypoint waypointAt(int point) {
        double[] p = d().points.get(Math.max(0, Math.min(point, d().points.size() - 1)));
        return ShadowFollowMeRouteInterval.waypoint(p);
    }

    @Implementation
    protected Waypoint highlightSegmentNative(int segmentsInFront) {
        return d().points.isEmpty() ? null : waypointAt(d().pointAt(d().driven) + segmentsInFront);
    }

    @Implementation
    protected ApiError discardNextSegmentsNative(int segmentsInFront, boolean later) {
        int to = Math.min(d().pointAt(d().driven) + segmentsInFront, d().points.size() - 1);
        skip(d().meters.get(to), FollowMeIntervalType.DISCARDED);
        return ApiError.OK;
    }

    @Implementation
    protected ApiError discardNextMetersNative(int meters, boolean later) {
        skip(Math.min(d().length(), d().driven + meters), FollowMeIntervalType.DISCARDED);
        return ApiError.OK;
    }

    /** Distance along the route of the point nearest to p within maxDistance, or -1. */
    static double project(RouteData r, double[] p, double maxDistance) {
        double best = maxDistance;
        double at = -1;
        for (int i = 0; p != null && i < r.points.size(); i++) {
            double dist = Engine.distance(p[0], p[1], r.points.get(i)[0], r.points.get(i)[1]);
            if (dist <= best) {
                best = dist;
                at = r.meters.get(i);
            }
        }
        return at;
    }

    /** A GPS position: on the followed route it advances the driven distance and reports what it passed. */
    static void positionUpdate(double lat, double lon) {
        final RouteData r = active == null ? null : Engine.<RouteData>data(active);
        if (r == null || r.state != FollowMeState.ACTIVE_GUIDANCE) {
            return;
        }
        double at = project(r, new double[] {lat, lon}, ON_ROUTE);
        int from = r.pointAt(r.driven);
        int to = r.pointAt(at);
        if (at <= r.driven || to > from + 1) {
            return;
        }
        r.driven = at;
        final FollowMeRouteListener listener = Engine.staticField(FollowMeRoute.class, "followmerouteListener");
        for (final Mark m : r.marks) {
            if (listener != null && m.point > from && m.point <= to + 1 && m.kind != 'R') {
                Engine.callBack(() -> {
                    if (m.kind == 'A') {
                        listener.followMeAction(actionType(m.code), m.text);
                    } else {
                        listener.followMeEvent(m.code, m.text);
                    }
                });
            }
        }
        if (at >= r.length()) {
            r.state = FollowMeState.COLLECTING_REMAINING_EVENTS;
        }
    }

    static FmrActionType actionType(int code) {
        for (FmrActionType t : FmrActionType.values()) {
            if (t.getIntVal() == code) {
                return t;
            }
        }
        return FmrActionType.COLLECT_UNKNOWN;
    }
}
