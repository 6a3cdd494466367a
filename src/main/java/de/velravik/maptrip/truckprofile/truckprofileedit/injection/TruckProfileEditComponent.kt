/*
 * Defines a Dagger component for truck-profile editing, scoped per activity. It depends on
 * ApplicationComponent for shared bindings and combines the activity, presenter and edit modules.
 * Its inject methods fill the @Inject members of the presenter, fragment or activity passed in.
 * Each of these must call its matching method before using those members.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.injection

import dagger.Component

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.truckprofile.truckprofileedit.presentation.TruckProfileEditPresenter
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditActivity
import de.velravik.maptrip.truckprofile.truckprofileedit.view.TruckProfileEditFragment

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(ActivityModule::class), (PresenterModule::class),
    (TruckProfileEditModule::class)])
interface TruckProfileEditComponent : ActivityComponent {
    fun inject(presenter: TruckProfileEditPresenter)

    fun inject(fragment: TruckProfileEditFragment)

    fun inject(activity: TruckProfileEditActivity)
}
