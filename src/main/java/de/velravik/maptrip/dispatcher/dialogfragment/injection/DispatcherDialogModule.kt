/*
 * A Dagger module that supplies the dispatcher dialog's presenter and repository, each kept once
 * per component under the PerActivity scope.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.dispatcher.dialogfragment.data.DispatcherDialogRepository
import de.velravik.maptrip.dispatcher.dialogfragment.data.MapTripDispatcherDialogRepository
import de.velravik.maptrip.dispatcher.dialogfragment.presentation.DispatcherDialogPresenter
import de.velravik.maptrip.injection.PerActivity

@Module
class DispatcherDialogModule {

    @PerActivity
    @Provides
    fun providePresenter(injector: MembersInjector<DispatcherDialogPresenter>) = DispatcherDialogPresenter().apply {
        injector.injectMembers(this)
    }

    @PerActivity
    @Provides
    fun repository(): DispatcherDialogRepository = MapTripDispatcherDialogRepository()
}
