/*
 * Builds EmergencyNavigationController instances for Dagger from three providers. The constructor
 * stores the providers, and get() takes one value from each and passes them to the controller's
 * constructor. The static create method is the way to obtain such a factory.
 */
package de.velravik.maptrip.apihelper.emergency;

import dagger.internal.Factory;

import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;

import javax.inject.Provider;

public final class EmergencyNavigationController_Factory implements Factory<EmergencyNavigationController> {
  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  private final Provider<RxApiHelper> rxApiHelperProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  public EmergencyNavigationController_Factory(
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<RxApiHelper> rxApiHelperProvider,
      Provider<NavigationController> navigationControllerProvider) {
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
    this.rxApiHelperProvider = rxApiHelperProvider;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public EmergencyNavigationController get() {
    // Each call creates a new controller and calls get() on all three providers in the order of
    // the constructor parameters, so any reuse of instances depends on the providers.
    return new EmergencyNavigationController(
        rxNavigationListenerProvider.get(),
        rxApiHelperProvider.get(),
        navigationControllerProvider.get());
  }

  public static Factory<EmergencyNavigationController> create(
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<RxApiHelper> rxApiHelperProvider,
      Provider<NavigationController> navigationControllerProvider) {
    return new EmergencyNavigationController_Factory(rxNavigationListenerProvider, rxApiHelperProvider, navigationControllerProvider);
  }
}
