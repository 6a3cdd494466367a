/*
 * Supplies the dialog presenter: it is built with its no-argument constructor and then
 * member-injected, so its @Inject setters such as presenterConfig are filled before any view
 * attaches.
 */
package de.velravik.maptrip.reportroute.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.reportroute.presentation.ReportRouteDialogPresenter

@Module
class ReportRouteModule {
    @Provides
    @PerActivity
    fun providePresenter(injector: MembersInjector<ReportRouteDialogPresenter>): ReportRouteDialogPresenter {
        val presenter = ReportRouteDialogPresenter()
        injector.injectMembers(presenter)
        return presenter
    }
}
