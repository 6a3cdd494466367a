package com.bosch.wdw.impl.tile.cache;

import android.location.Location;

import com.bosch.wdw.impl.core.tile.ElementStore;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tiles are cells of TILE_SIZE degrees named "latIndex_lonIndex" (floor of degrees / TILE_SIZE).
 * The relevant tiles are the cell of a location and its eight neighbours.
 */
public class TileIndex {
    public static final double TILE_SIZE = 0.1;

    public ElementStore createElementStore() {
        return new ElementStore();
    }

    public static String getTileName(double latitude, double longitude) {
        return String.format(Locale.US, "%d_%d", (int) Math.floor(latitude / TILE_SIZE), (int) Math.floor(longitude / TILE_SIZE));
    }

    public static Set<String> getRelevantTiles(Location location) {
        Set<String> tiles = new HashSet<>();
        if (location == null) {
            return tiles;
        }
        int latIndex = (int) Math.floor(location.getLatitude() / TILE_SIZE);
        int lonIndex = (int) Math.floor(location.getLongitude() / TILE_SIZE);
        for (int dLat = -1; dLat <= 1; dLat++) {
            for (int dLon = -1; dLon <= 1; dLon++) {
                tiles.add(String.format(Locale.US, "%d_%d", latIndex + dLat, lonIndex + dLon));
            }
        }
        return tiles;
    }
}
