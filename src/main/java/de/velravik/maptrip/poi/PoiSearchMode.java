package de.velravik.maptrip.poi;

/**
 * Plain int constants; callers compare by value, so values must stay distinct.
 */
public interface PoiSearchMode {
    /** Search POIs along the route. */
    int SEARCH_ALONG_ROUTE = 0;
    /** Search POIs around a point. */
    int SEARCH_AROUND_POINT = 1;
    /** Search POIs around the destination. */
    int SEARCH_AROUND_DESTINATION = 2;
    /** Search POIs around the own position. */
    int SEARCH_AROUND_OWN_POSITION = 3;
}
