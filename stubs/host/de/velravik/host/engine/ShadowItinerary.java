// Stand-in for the natives of de.velravik.android.api.Itinerary: an ordered list of waypoints,
// saved to and loaded from a tab-separated file (one waypoint a line).
package de.velravik.host.engine;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(value = Itinerary.class, isInAndroidSdk = false)
public class ShadowItinerary {

    @RealObject
    private Itinerary realItinerary;

    private List<Engine.WaypointData> d() {
        return Engine.dataOf(realItinerary);
    }

    @Implementation
    protected static int create() {
        return Engine.register(new ArrayList<Engine.WaypointData>());
    }

    private static Engine.WaypointData copy(Waypoint waypoint) {
        Engine.WaypointData data = Engine.dataOf(waypoint);
        return data.copy();
    }

    @Implementation
    protected ApiError appendWaypoint(Waypoint waypoint) {
        d().add(copy(waypoint));
        return ApiError.OK;
    }

    @Implementation
    protected ApiError insertWaypoint(Waypoint waypoint, int index) {
        if (index < 0 || index > d().size()) {
            return ApiError.OUT_OF_RANGE;
        }
        d().add(index, copy(waypoint));
        return ApiError.OK;
    }

    @Implementation
    protected ApiError replaceWaypointAt(Waypoint waypoint, int index) {
        if (index < 0 || index >= d().size()) {
            return ApiError.OUT_OF_RANGE;
        }
        d().set(index, copy(waypoint));
        return ApiError.OK;
    }

    @Implementation
    protected ApiError removeAt(int index) {
        if (index < 0 || index >= d().size()) {
            return ApiError.OUT_OF_RANGE;
        }
        d().remove(index);
        return ApiError.OK;
    }

    @Implementation
    protected Iterable<Waypoint> getWaypointIterator() {
        return Engine.list(Engine.waypointList(d()));
    }

    @Implementation
    protected ApiError loadFromFile(String fileName) {
        List<Engine.WaypointData> entries = readFile(fileName);
        if (entries == null) {
            return ApiError.FILE_SYSTEM;
        }
        d().clear();
        d().addAll(entries);
        return ApiError.OK;
    }

    @Implementation
    protected ApiError saveToFile(String fileName, int begin, int end) {
        List<Engine.WaypointData> all = d();
        if (begin < 0 || end >= all.size() || begin > end) {
            return ApiError.OUT_OF_RANGE;
        }
        List<String> lines = new ArrayList<>();
        for (Engine.WaypointData w : all.subList(begin, end + 1)) {
            lines.add(String.join("\t", w.name, w.country, w.zip, w.city, w.street, w.houseNo,
                    String.valueOf(w.x), String.valueOf(w.y)));
        }
        try {
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
            return ApiError.OK;
        } catch (IOException e) {
            return ApiError.FILE_SYSTEM;
        }
    }

    /** The waypoints of a file written by saveToFile, or null if it cannot be read. */
    static List<Engine.WaypointData> readFile(String fileName) {
        try {
            List<Engine.WaypointData> entries = new ArrayList<>();
            for (String line : Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (f.length < 8) {
                    return null;
                }
                Engine.WaypointData w = new Engine.WaypointData();
                w.name = f[0];
                w.country = f[1];
                w.zip = f[2];
                w.city = f[3];
                w.street = f[4];
                w.houseNo = f[5];
                w.x = Double.parseDouble(f[6]);
                w.y = Double.parseDouble(f[7]);
                entries.add(w);
            }
            return entries;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
