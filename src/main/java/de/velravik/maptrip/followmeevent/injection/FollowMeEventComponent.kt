/*
 * Dagger component, scoped per activity, that adds the activity, presenter and follow-me event
 * modules to the application component's bindings. It injects the follow-me event presenter and
 * fragment.
 */
package de.velravik.maptrip.followmeevent.injection

import dagger.Component

import de.velravik.maptrip.followmeevent.presentation.FollowMeEventPresenter
import de.velravik.maptrip.followmeevent.view.FollowMeEventFragment
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule

@PerActivity
@Component(dependencies = arrayOf(ApplicationComponent::class), modules = arrayOf(ActivityModule::class, PresenterModule::class, FollowMeEventModule::class))
interface FollowMeEventComponent : ActivityComponent {

    /**
     * The presenter and fragment each need their own inject call, because injecting one does not
     * fill the other.
     */
    fun inject(presenter: FollowMeEventPresenter)

    fun inject(fragment: FollowMeEventFragment)
}
