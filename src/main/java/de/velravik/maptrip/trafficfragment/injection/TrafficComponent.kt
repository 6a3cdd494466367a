/*
 * Dagger component for the traffic screen. It joins the application-wide graph with the activity,
 * presenter and traffic bindings, and every scoped binding is held once per built component.
 */
package de.velravik.maptrip.trafficfragment.injection

import dagger.Component

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.trafficfragment.view.TrafficFragment

@PerActivity
@Component(
        dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(ActivityModule::class, PresenterModule::class, TrafficModule::class)
)
interface TrafficComponent : ActivityComponent {
    /**
     * Fills the injected fields and methods of the given fragment from this component's graph.
     */
    fun inject(fragment: TrafficFragment)
}
