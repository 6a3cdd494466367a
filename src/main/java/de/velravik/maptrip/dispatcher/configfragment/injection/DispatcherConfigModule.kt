/*
 * Supplies the DispatcherConfigPresenter, built with its no-argument constructor and then
 * member-injected, as one instance per PerActivity component.
 */
package de.velravik.maptrip.dispatcher.configfragment.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.dispatcher.configfragment.presentation.DispatcherConfigPresenter
import de.velravik.maptrip.injection.PerActivity

@Module
class DispatcherConfigModule {
    @Provides @PerActivity
    fun providePresenter(injector: MembersInjector<DispatcherConfigPresenter>): DispatcherConfigPresenter {
        val presenter = DispatcherConfigPresenter()
        // Fills the presenter's injected fields, since building it directly skips Dagger's field
        // injection.
        injector.injectMembers(presenter)
        return presenter
    }
}
