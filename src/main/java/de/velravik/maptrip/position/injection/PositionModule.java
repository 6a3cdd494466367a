/*
 * Binds PositionRepository to a new MaptripPositionRepository, scoped with PerActivity so a
 * component of that scope reuses one instance.
 */
package de.velravik.maptrip.position.injection;

import dagger.Module;
import dagger.Provides;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.position.data.MaptripPositionRepository;
import de.velravik.maptrip.position.data.PositionRepository;

@Module
public class PositionModule {

    @Provides @PerActivity PositionRepository providePositionRepository() {
        return new MaptripPositionRepository();
    }

}
