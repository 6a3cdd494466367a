/*
 * Supplies the alternative-route presenter to Dagger, with one instance per activity scope.
 */
package de.velravik.maptrip.alternativedialog.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.alternativedialog.presentation.AlternativeRoutePresenter
import de.velravik.maptrip.injection.PerActivity

@Module
class AlternativeRouteModule {

    @Provides
    @PerActivity
    fun providePresenter (injector: MembersInjector<AlternativeRoutePresenter>) : AlternativeRoutePresenter {
        val presenter = AlternativeRoutePresenter()
        // The presenter is built with a no-argument constructor, so the injector fills its
        // injected fields here before it is returned.
        injector.injectMembers(presenter)
        return presenter
    }
}
