/*
 * Declares the activity-scoped Dagger graph for the truck profile manager screen. It combines the
 * activity, presenter and profile modules with bindings taken from the application component, and
 * fills the @Inject fields of the presenter, activity and fragment.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.injection

import dagger.Component
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.truckprofile.truckprofilemgr.presentation.TruckProfileMgrPresenter
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrActivity
import de.velravik.maptrip.truckprofile.truckprofilemgr.view.TruckProfileMgrFragment

@PerActivity
@Component(modules = [ActivityModule::class, PresenterModule::class, TruckProfileMgrModule::class], dependencies = [ApplicationComponent::class])
interface TruckProfileMgrComponent : ActivityComponent {

    fun inject(presenter: TruckProfileMgrPresenter)

    fun inject(activity: TruckProfileMgrActivity)

    fun inject(fragment: TruckProfileMgrFragment)
}
