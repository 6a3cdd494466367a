/*
 * Gives Dagger one RefRouteComparePresenter per activity scope. The presenter is built with a
 * plain constructor and then filled by its members injector.
 */
package de.velravik.maptrip.refroute.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.refroute.presentation.RefRouteComparePresenter

@Module
class RefRouteCompareModule {
    @Provides
    @PerActivity
    internal
    fun providePresenter(membersInjector: MembersInjector<RefRouteComparePresenter>): RefRouteComparePresenter {
        val presenter = RefRouteComparePresenter()
        // Without this call presenterConfig stays uninitialized, and the first debounce setup
        // would throw when it reads it.
        membersInjector.injectMembers(presenter)
        return presenter
    }
}
