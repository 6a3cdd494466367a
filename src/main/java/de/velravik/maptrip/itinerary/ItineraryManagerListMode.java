/*
 * Integer codes for filtering a list: all entries, follow-me only, or reference-route only.
 */
package de.velravik.maptrip.itinerary;

public interface ItineraryManagerListMode {
    int SHOW_NORMAL = 0;
    int SHOW_ONLY_FOLLOWME = 1;
    int SHOW_ONLY_REFROUTE = 2;
}
