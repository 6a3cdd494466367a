/*
 * Supplies the dialog's presenter by constructing it directly and then injecting its members
 * through Dagger, cached per component scope.
 */
package de.velravik.maptrip.special.navigation.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter

@Module
class SpecialNavigationDialogModule {

    @PerActivity
    @Provides
    fun providePresenter(injector: MembersInjector<SpecialNavigationPresenter>): SpecialNavigationPresenter {
        val navigationPresenter = SpecialNavigationPresenter()
        // Dagger does not run the constructor here, so members are injected by hand before return.
        injector.injectMembers(navigationPresenter)
        return navigationPresenter
    }

}
