/*
 * Dagger component that fills DispatcherConfigFragment's injected members from
 * ApplicationComponent plus the activity, presenter and dispatcher-config modules, with its
 * bindings held in the PerActivity scope.
 */
package de.velravik.maptrip.dispatcher.configfragment.injection

import dagger.Component

import de.velravik.maptrip.dispatcher.configfragment.view.DispatcherConfigFragment
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule

@PerActivity
@Component(dependencies = [ApplicationComponent::class], modules = [ActivityModule::class, PresenterModule::class, DispatcherConfigModule::class])
interface DispatcherConfigComponent {
    /**
     * Call with the fragment before it uses any injected field, such as the presenter.
     */
    fun inject(fragment: DispatcherConfigFragment)
}
