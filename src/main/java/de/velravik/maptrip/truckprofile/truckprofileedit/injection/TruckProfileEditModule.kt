/*
 * Supplies the editing repository and presenter to the per-activity Dagger graph, each created
 * once per component instance.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.truckprofile.data.MapTripTruckProfileRepository
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository
import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter
import de.velravik.settings.truckprofiles.TruckProfileMgr

@Module
class TruckProfileEditModule {
    @Provides
    @PerActivity
    internal fun repository(mgr: TruckProfileMgr): TruckProfileRepository {
        return MapTripTruckProfileRepository(mgr)
    }
    @Provides
    @PerActivity
    fun providePresenter(injector: MembersInjector<TruckProfileEditPresenter>): TruckProfileEditPresenter {
        val presenter = TruckProfileEditPresenter()
        // The presenter is built by hand, so MembersInjector must fill its @Inject fields here;
        // without this call they would stay unset.
        injector.injectMembers(presenter)
        return presenter
    }
}
