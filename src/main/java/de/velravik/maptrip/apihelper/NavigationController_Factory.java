/*
 * Dagger factory that builds a NavigationController from three injected providers: a
 * FollowMeController, an RxNavigationListener and an AppSettingsManager. create wraps the
 * providers in a factory. Each get call asks every provider for a value and passes the values to
 * the constructor in that order.
 */
package de.velravik.maptrip.apihelper;

import dagger.internal.Factory;

import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class NavigationController_Factory implements Factory<NavigationController> {
  private final Provider<FollowMeController> followMeControllerProvider;

  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public NavigationController_Factory(
      Provider<FollowMeController> followMeControllerProvider,
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.followMeControllerProvider = followMeControllerProvider;
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public NavigationController get() {
    return new NavigationController(
        followMeControllerProvider.get(),
        rxNavigationListenerProvider.get(),
        appSettingsManagerProvider.get());
  }

  public static Factory<NavigationController> create(
      Provider<FollowMeController> followMeControllerProvider,
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new NavigationController_Factory(
        followMeControllerProvider, rxNavigationListenerProvider, appSettingsManagerProvider);
  }
}
