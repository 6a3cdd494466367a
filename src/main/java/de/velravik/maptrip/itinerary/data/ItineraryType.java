/*
 * Integer type codes for itinerary list entries, files and directory links.
 */
package de.velravik.maptrip.itinerary.data;

public interface ItineraryType {
    int ITINERARY = 0;
    int FOLLOWME = 2;
    int FOLLOWME_REF_ROUTE = 1;
    int GPX = 5;
    int PARENTDIR = 7;
    int REF_ROUTE = 3;
    int SUBDIR = 6;
}
