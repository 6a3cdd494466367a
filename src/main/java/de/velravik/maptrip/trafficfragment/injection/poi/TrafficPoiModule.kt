/*
 * Dagger bindings for the traffic POI screen. They supply a hand-built, member-injected presenter
 * plus waypoint and polygon repositories, each built around the NavigationController the graph
 * provides. Every binding is cached once per PerActivity component.
 */
package de.velravik.maptrip.trafficfragment.injection.poi

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.trafficfragment.data.poi.MapTripTrafficPolygonRepository
import de.velravik.maptrip.trafficfragment.data.poi.MapTripTrafficWaypointRepository
import de.velravik.maptrip.trafficfragment.data.poi.TrafficPolygonRepository
import de.velravik.maptrip.trafficfragment.data.poi.TrafficWaypointRepository
import de.velravik.maptrip.trafficfragment.presentation.poi.TrafficPoiPresenter

@Module
class TrafficPoiModule {
    @Provides
    @PerActivity
    fun providePresenter(injector: MembersInjector<TrafficPoiPresenter>): TrafficPoiPresenter {
        val presenter = TrafficPoiPresenter()
        injector.injectMembers(presenter)

        return presenter
    }

    @Provides
    @PerActivity
    internal fun provideWaypointRepository(navController: NavigationController): TrafficWaypointRepository
            = MapTripTrafficWaypointRepository(navController)

    @Provides
    @PerActivity
    internal fun providePolygonRepository(navController: NavigationController): TrafficPolygonRepository
            = MapTripTrafficPolygonRepository(navController)
}
