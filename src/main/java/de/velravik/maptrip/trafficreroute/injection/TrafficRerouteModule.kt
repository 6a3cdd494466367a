/*
 * Supplies one presenter per activity scope, created with its no-argument constructor and then
 * field-injected.
 */
package de.velravik.maptrip.trafficreroute.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.trafficreroute.presentation.TrafficReroutePresenter

@Module
class TrafficRerouteModule {

    @PerActivity
    @Provides
    fun providePresenter(injector: MembersInjector<TrafficReroutePresenter>): TrafficReroutePresenter {
        val model = TrafficReroutePresenter()
        // Needed because the constructor leaves the @Inject fields unset.
        injector.injectMembers(model)
        return model
    }

}
