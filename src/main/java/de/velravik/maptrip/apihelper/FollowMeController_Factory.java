/*
 * Builds a FollowMeController for injection by taking an AppSettingsManager and a
 * FollowMeRouteMultipleListener from their providers and passing them to the constructor.
 */
package de.velravik.maptrip.apihelper;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FollowMeController_Factory implements Factory<FollowMeController> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FollowMeRouteMultipleListener>
      followMeRouteMultipleListenerProvider;

  public FollowMeController_Factory(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FollowMeRouteMultipleListener> followMeRouteMultipleListenerProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.followMeRouteMultipleListenerProvider = followMeRouteMultipleListenerProvider;
  }

  /**
   * Queries both providers again and constructs a new controller on each call; the singleton
   * scoping has to be applied by whatever holds this factory.
   */
  @Override
  public FollowMeController get() {
    return new FollowMeController(
        appSettingsManagerProvider.get(), followMeRouteMultipleListenerProvider.get());
  }

  /**
   * Wraps the two providers in a new factory and does not query them yet.
   */
  public static Factory<FollowMeController> create(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FollowMeRouteMultipleListener> followMeRouteMultipleListenerProvider) {
    return new FollowMeController_Factory(appSettingsManagerProvider, followMeRouteMultipleListenerProvider);
  }
}
