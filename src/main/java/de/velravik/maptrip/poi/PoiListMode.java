package de.velravik.maptrip.poi;

/**
 * Modes for POI lists.
 */
public interface PoiListMode {
    /** Default mode to search for POIs. */
    int SEARCH = 0;
    /** Mode to show POIs in map. */
    int SHOW_IN_MAP = 1;
}
