/*
 * Integer codes for creating, changing and showing an itinerary.
 */
package de.velravik.maptrip.itinerary;

public interface ItineraryMode {
    int MODE_NEW = 0;
    int MODE_CHANGE = 1;
    int MODE_SHOW = 2;
}
