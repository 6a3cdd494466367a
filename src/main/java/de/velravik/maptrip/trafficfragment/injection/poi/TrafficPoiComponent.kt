/*
 * Dagger component for the traffic POI screen. It combines the application graph with the
 * activity, presenter and POI bindings under the PerActivity scope, so scoped objects live as long
 * as the component.
 */
package de.velravik.maptrip.trafficfragment.injection.poi

import dagger.Component

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.trafficfragment.view.poi.TrafficPoiFragment

@PerActivity
@Component(
        dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(ActivityModule::class, PresenterModule::class, TrafficPoiModule::class)
)
interface TrafficPoiComponent : ActivityComponent {
    /**
     * Fills the POI fragment's injected members, including the presenter cached in this component.
     */
    fun inject(fragment: TrafficPoiFragment)
}
