/*
 * Dagger component, scoped per activity, that takes the application component's bindings plus
 * three modules and injects a ReportRouteFragment; under @PerActivity one component instance hands
 * out a single presenter.
 */
package de.velravik.maptrip.reportroute.injection

import dagger.Component

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.reportroute.view.ReportRouteFragment

@PerActivity
@Component(
        dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(ActivityModule::class, PresenterModule::class, ReportRouteModule::class)
)
interface ReportRouteComponent : ActivityComponent {
    fun inject(fragment: ReportRouteFragment)
}
