/*
 * Supplies the activity-scoped profile repository and presenter, so the presenter built here gets
 * its @Inject fields, including this repository, from the same component.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.injection

import dagger.MembersInjector
import dagger.Module
import dagger.Provides
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.truckprofile.data.MapTripTruckProfileRepository
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository
import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter
import de.velravik.settings.truckprofiles.TruckProfileMgr

@Module
class TruckProfileMgrModule {

    @Provides
    @PerActivity
    internal fun repository(mgr: TruckProfileMgr): TruckProfileRepository {
        return MapTripTruckProfileRepository(mgr)
    }

    @Provides
    @PerActivity
    fun providePresenter(injector: MembersInjector<TruckProfileMgrPresenter>): TruckProfileMgrPresenter {
        // The presenter is created directly and its fields are injected afterwards through the
        // members injector, so they are only usable after this returns.
        val presenter = TruckProfileMgrPresenter()
        injector.injectMembers(presenter)
        return presenter
    }
}
