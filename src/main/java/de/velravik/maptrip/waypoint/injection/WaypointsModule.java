/*
 * Dagger module that binds WaypointRepository to a new MaptripWaypointRepository.
 */
package de.velravik.maptrip.waypoint.injection;

import dagger.Module;
import dagger.Provides;

import de.velravik.maptrip.injection.PerActivity;
import de.velravik.maptrip.waypoint.data.MaptripWaypointRepository;
import de.velravik.maptrip.waypoint.data.WaypointRepository;

@Module
public class WaypointsModule {

    @Provides
    @PerActivity
    WaypointRepository repository() {
        return new MaptripWaypointRepository();
    }

}
