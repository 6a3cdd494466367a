package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * API for handling favorites of the navigation.
 */
@Keep
public final class Favorite {

    static {
        // Runs on first use of the class, so the native library is loaded before any of the static
        // native methods below can be called.
        System.loadLibrary("maptripApi");
    }

    /**
     * Adds a waypoint at the end of the list of favorites.
     *
     * @param pFavorite the favorite that should be added
     * @return the result of the operation
     */
    public static native ApiError addFavorite(Waypoint pFavorite);

    /**
     * Returns an iterator of favorite waypoints.
     *
     * @return Returns an iterator of {@link Waypoint}s.
     */
    public static native Iterable<Waypoint> getFavoriteIterator();

    /**
     * Inserts a favorite at the given position.
     *
     * @param pFavorite the favorite that should be inserted
     * @param insertPos the position to insert the favorite at
     * @return the result of the operation
     */
    public static native ApiError insertFavoriteAt(Waypoint pFavorite, int insertPos);

    /**
     * Replaces the favorite located at index with the new waypoint.
     *
     * @param pNewFavorite the favorite that should be added
     * @param index        the position of the favorite that should be replaced
     * @return the result of the operation
     */
    public static native ApiError replaceFavoriteAt(Waypoint pNewFavorite, int index);

    /**
     * Removes all favorites at once
     *
     * @return the result of the operation
     */
    public static native ApiError removeAll();

    /**
     * Removes a favorite stored at the index position.
     *
     * @param index the index of the favorite
     * @return the result of the operation
     */
    public static native ApiError removeAt(int index);
}
