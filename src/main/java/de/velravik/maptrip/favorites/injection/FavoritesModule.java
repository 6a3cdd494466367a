/*
 * Binds FavoritesRepository to a new MapTripFavoritesRepository, scoped so that one instance is
 * shared within each per-activity component.
 */
package de.velravik.maptrip.favorites.injection;

import dagger.Module;
import dagger.Provides;

import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.favorites.data.MapTripFavoritesRepository;
import de.velravik.maptrip.injection.PerActivity;

/**
 * Module for favorites screen
 */
@Module
public class FavoritesModule {

    @Provides
    @PerActivity
    FavoritesRepository repository() {
        return new MapTripFavoritesRepository();
    }

}
