/*
 * Dagger bindings for the traffic screen. The presenter is built by hand and then member-injected,
 * and the place and route repository interfaces are bound to their MapTrip implementations, each
 * cached once per PerActivity component.
 */
package de.velravik.maptrip.trafficfragment.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.trafficfragment.data.MapTripTrafficOnPlaceRepository
import de.velravik.maptrip.trafficfragment.data.MapTripTrafficOnRouteRepository
import de.velravik.maptrip.trafficfragment.data.TrafficOnPlaceRepository
import de.velravik.maptrip.trafficfragment.data.TrafficOnRouteRepository
import de.velravik.maptrip.trafficfragment.presentation.TrafficPresenter

@Module
class TrafficModule {
    @Provides
    @PerActivity
    fun providePresenter(injector: MembersInjector<TrafficPresenter>) : TrafficPresenter {
        val presenter = TrafficPresenter()
        injector.injectMembers(presenter)

        return presenter
    }

    @Provides
    @PerActivity
    internal fun provideOnPlaceRepository(): TrafficOnPlaceRepository
      = MapTripTrafficOnPlaceRepository()

    @Provides
    @PerActivity
    internal fun provideOnRouteRepository(): TrafficOnRouteRepository
            = MapTripTrafficOnRouteRepository()
}
