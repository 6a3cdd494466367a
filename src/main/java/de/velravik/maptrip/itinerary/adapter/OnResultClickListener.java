/*
 * Callback that receives the itinerary file of a clicked list row.
 */
package de.velravik.maptrip.itinerary.adapter;

import android.support.annotation.NonNull;

import de.velravik.maptrip.itinerary.data.ItineraryFile;

public interface OnResultClickListener {
    void onResultClick(@NonNull ItineraryFile itineraryFile);
}
