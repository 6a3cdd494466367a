/*
 * A Dagger component that injects the dispatcher dialog fragment.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.injection

import dagger.Component

import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogFragment
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule

/**
 * Bindings come from the application component plus the activity, presenter and dialog modules.
 * PerActivity providers yield one instance per component instance.
 */
@PerActivity
@Component(
    dependencies = [ApplicationComponent::class],
    modules = [ActivityModule::class, PresenterModule::class, DispatcherDialogModule::class]
)
interface DispatcherDialogComponent {

    fun inject(fragment: DispatcherDialogFragment)

}
