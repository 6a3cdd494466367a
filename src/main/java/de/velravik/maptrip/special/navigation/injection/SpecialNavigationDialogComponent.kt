/*
 * Declares the Dagger graph for the special navigation dialog, which combines the bindings from
 * PresenterModule and SpecialNavigationDialogModule with those exposed by ApplicationComponent;
 * callers pass a fragment or presenter to have its members injected.
 */
package de.velravik.maptrip.special.navigation.injection

import dagger.Component

import de.velravik.maptrip.injection.PerActivity
import de.velravik.maptrip.injection.components.ApplicationComponent
import de.velravik.maptrip.injection.modules.PresenterModule
import de.velravik.maptrip.special.navigation.presentation.SpecialNavigationPresenter
import de.velravik.maptrip.special.navigation.view.SpecialNavigationDialogFragment

/**
 * This scope matches the one on providePresenter, so each built component hands out a single
 * shared presenter.
 */
@PerActivity
@Component(dependencies = [ApplicationComponent::class],
        modules = [PresenterModule::class, SpecialNavigationDialogModule::class])
interface SpecialNavigationDialogComponent {
    fun inject(fragment: SpecialNavigationDialogFragment)
    fun inject(presenter: SpecialNavigationPresenter)
}
