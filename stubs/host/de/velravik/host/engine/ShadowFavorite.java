// Stand-in for the natives of de.velravik.android.api.Favorite: the favourites list.
package de.velravik.host.engine;

import de.velravik.android.api.Favorite;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Favorite.class, isInAndroidSdk = false)
public class ShadowFavorite {

    private static Engine.WaypointData copy(Waypoint waypoint) {
        Engine.WaypointData data = Engine.dataOf(waypoint);
        return data.copy();
    }

    @Implementation
    protected static ApiError addFavorite(Waypoint favorite) {
        Engine.favorites.add(copy(favorite));
        return ApiError.OK;
    }

    @Implementation
    protected static Iterable<Waypoint> getFavoriteIterator() {
        return Engine.list(Engine.waypointList(Engine.favorites));
    }

    @Implementation
    protected static ApiError insertFavoriteAt(Waypoint favorite, int insertPos) {
        if (insertPos < 0 || insertPos > Engine.favorites.size()) {
            return ApiError.OUT_OF_RANGE;
        }
        Engine.favorites.add(insertPos, copy(favorite));
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError replaceFavoriteAt(Waypoint favorite, int index) {
        if (index < 0 || index >= Engine.favorites.size()) {
            return ApiError.OUT_OF_RANGE;
        }
        Engine.favorites.set(index, copy(favorite));
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError removeAll() {
        Engine.favorites.clear();
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError removeAt(int index) {
        if (index < 0 || index >= Engine.favorites.size()) {
            return ApiError.OUT_OF_RANGE;
        }
        Engine.favorites.remove(index);
        return ApiError.OK;
    }
}
