/*
 * Supplies the fuel screens' FuelRepository and PoiFormatter, each marked PerActivity so one
 * instance serves a whole component.
 */
package de.velravik.maptrip.fuel.injection;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Module;
import dagger.Provides;

import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.fuel.data.FuelRepository;
import de.velravik.maptrip.fuel.data.MaptripFuelRepository;
import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.poi.formatter.PoiDrawableLoader;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.poi.formatter.PoiFormatterImpl;

/**
 * Module to provide dependencies for the fuel component
 */

@Module
public class FuelModule {

    @Provides
    @PerActivity
    @NonNull
    FuelRepository fuelRepository(@NonNull final FuelStationSearchManager fuelStationSearchManager) {
        return new MaptripFuelRepository(fuelStationSearchManager);
    }

    @Provides
    @PerActivity
    @NonNull
    PoiFormatter poiFormatter(@NonNull final Context context) {
        // The drawable loader receives the same context as the formatter itself.
        return new PoiFormatterImpl(context, new PoiDrawableLoader(context));
    }
}
