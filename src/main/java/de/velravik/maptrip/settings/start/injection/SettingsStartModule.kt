/*
 * Provides one SettingsStartPresenter per activity scope. It creates the presenter with its
 * constructor and then fills its @Inject fields through Dagger's members injector.
 */
package de.velravik.maptrip.settings.start.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.settings.start.presentation.SettingsStartPresenter

@Module
class SettingsStartModule {

    @Provides
    @PerActivity
    fun providePresenter(injector: MembersInjector<SettingsStartPresenter>): SettingsStartPresenter {
        val presenter = SettingsStartPresenter()
        // The presenter has only a no-argument constructor, so its lateinit fields are empty until
        // this call; it must run before the presenter is returned and attached.
        injector.injectMembers(presenter)
        return presenter
    }
}
