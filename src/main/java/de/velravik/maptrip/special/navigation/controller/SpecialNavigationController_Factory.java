/*
 * Builds SpecialNavigationController instances for dependency injection by pulling a
 * NavigationController and an RxNavigationListener from the two providers held since construction
 * and passing them to the controller's constructor.
 */
package de.velravik.maptrip.special.navigation.controller;

import dagger.internal.Factory;

import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;

import javax.inject.Provider;

public final class SpecialNavigationController_Factory implements Factory<SpecialNavigationController> {
  private final Provider<NavigationController> navControllerProvider;

  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  public SpecialNavigationController_Factory(
      Provider<NavigationController> navControllerProvider,
      Provider<RxNavigationListener> rxNavigationListenerProvider) {
    this.navControllerProvider = navControllerProvider;
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
  }

  @Override
  public SpecialNavigationController get() {
    // Nothing is cached here: every get() asks both providers again and returns a new controller,
    // so any sharing of the dependencies depends only on what the providers themselves return.
    return new SpecialNavigationController(navControllerProvider.get(), rxNavigationListenerProvider.get());
  }

  public static Factory<SpecialNavigationController> create(
      Provider<NavigationController> navControllerProvider,
      Provider<RxNavigationListener> rxNavigationListenerProvider) {
    return new SpecialNavigationController_Factory(navControllerProvider, rxNavigationListenerProvider);
  }
}
