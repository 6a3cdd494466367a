/*
 * Declares the Dagger component for the alternative-route dialog, scoped per activity, which takes
 * application-wide bindings from ApplicationComponent and adds the activity, presenter and
 * alternative-route modules.
 */
package de.velravik.maptrip.alternativedialog.injection

import dagger.Component

import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule

@PerActivity
@Component(dependencies = arrayOf(ApplicationComponent::class), modules = arrayOf(ActivityModule::class, PresenterModule::class, AlternativeRouteModule::class))
interface AlternativeRouteComponent : ActivityComponent {

    /**
     * Fills the fragment's injected members, so it must be called before the fragment uses them.
     */
    fun inject(fragment: AlternativeRouteDialogFragment)
}
