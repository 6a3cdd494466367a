package de.velravik.maptrip.adapter;

import de.velravik.maptrip.apihelper.ItineraryFile;

/**
 * Interface used as callback in ItineraryListItemAdapter instances.
 */
public interface ItineraryListItemAdapterListener {
	/**
	 * Controls visibility of the cloud-synced icon of the passed itinerary.
	 * @param itinerary an itinerary
	 * @return true, if cloud-synced icon shall be displayed.
	 */
	boolean showCloudIcon(ItineraryFile itinerary);
	
	/**
	 * Controls visibility of the cloud-not-synced icon of the passed itinerary.
	 * @param itinerary an itinerary
	 * @return true, if cloud-not-synced icon shall be displayed.
	 */
	boolean showCloudNoSyncIcon(ItineraryFile itinerary);
}
