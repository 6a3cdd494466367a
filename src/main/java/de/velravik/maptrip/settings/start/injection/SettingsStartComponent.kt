/*
 * Dagger component for the settings start screen, scoped with PerActivity. It builds on the
 * application component, adds the activity, presenter and settings-start modules, and injects a
 * SettingsStartFragment.
 */
package de.velravik.maptrip.settings.start.injection

import dagger.Component
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.settings.start.view.SettingsStartFragment

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(ActivityModule::class,
        PresenterModule::class,
        SettingsStartModule::class
    )
)
interface SettingsStartComponent : ActivityComponent {
    fun inject(settingsStartFragment: SettingsStartFragment)
}
