/*
 * Supplies the two itinerary bindings: a file repository backed by the license, settings and
 * product managers, and a formatter whose icon set depends on the resource manager. Neither method
 * is scoped, so the component calls them again on each request.
 */
package de.velravik.maptrip.itinerary.injection;

import android.content.Context;

import dagger.Provides;

import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.maptrip.itinerary.data.MapTripItineraryFileRepository;
import de.velravik.maptrip.itinerary.formatter.ItineraryFormatter;
import de.velravik.maptrip.itinerary.formatter.ItineraryFormatterImpl;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

@dagger.Module
public class ItineraryModule
{
    @Provides
    ItineraryFileRepository provideItineraryFileRepository(LicenseManager licenseManager, AppSettingsManager settingsManager, ProductManager productManager)
    {
        return new MapTripItineraryFileRepository(licenseManager, settingsManager, productManager);
    }

    /**
     * The alternative-image flag is read once here; a formatter keeps the icon set it was built
     * with, even if the resource manager's answer changes later.
     */
    @Provides
    ItineraryFormatter provideItineraryFormatter(Context context, ResourceManager resourceManager)
    {
        return new ItineraryFormatterImpl(context, resourceManager.useAlternativeItineraryImage());
    }
}
