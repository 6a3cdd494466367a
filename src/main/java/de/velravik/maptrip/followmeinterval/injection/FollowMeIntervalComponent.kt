/*
 * Dagger component for the follow-me interval screen. It builds on the application component's
 * bindings and injects both the fragment and its presenter. It combines activity, presenter and
 * interval modules.
 */
package de.velravik.maptrip.followmeinterval.injection

import dagger.Component

import de.velravik.maptrip.followmeinterval.presentation.FollowMeIntervalPresenter
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalFragment
import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ActivityComponent
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.ActivityModule
import de.velravik.maptrip.injection.modules.PresenterModule

/**
 * The PerActivity scope makes scoped bindings, such as the repository, a single instance for each
 * component instance.
 */
@PerActivity
@Component(dependencies = arrayOf(ApplicationComponent::class), modules = arrayOf(ActivityModule::class, PresenterModule::class, FollowMeIntervalModule::class))
interface FollowMeIntervalComponent : ActivityComponent {
    fun inject(fragment: FollowMeIntervalFragment)
    fun inject(presenter: FollowMeIntervalPresenter)
}
