// Stand-in for the natives of de.velravik.android.api.History: recent destinations, newest first.
package de.velravik.host.engine;

import de.velravik.android.api.History;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.WptOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = History.class, isInAndroidSdk = false)
public class ShadowHistory {

    @Implementation
    protected static ApiError addHistoryEntry(Waypoint waypoint) {
        Engine.WaypointData data = Engine.dataOf(waypoint);
        if (Boolean.TRUE.equals(data.options.get(WptOption.DONT_STORE_IN_HISTORY))) {
            return ApiError.OK;
        }
        Engine.history.add(0, data.copy());
        return ApiError.OK;
    }

    @Implementation
    protected static Iterable<Waypoint> getHistoryIterator() {
        return Engine.list(Engine.waypointList(Engine.history));
    }

    @Implementation
    protected static ApiError removeAt(int index) {
        if (index < 0 || index >= Engine.history.size()) {
            return ApiError.OUT_OF_RANGE;
        }
        Engine.history.remove(index);
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError removeAll() {
        Engine.history.clear();
        return ApiError.OK;
    }
}
