/*
 * Dagger factory that builds a DayEventManager from a settings provider and a follow-me controller
 * provider. get pulls both values at call time and constructs a new manager. create wraps the
 * given providers in a factory.
 */
package de.velravik.maptrip.apihelper.dayevent;

import dagger.internal.Factory;

import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DayEventManager_Factory implements Factory<DayEventManager> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  public DayEventManager_Factory(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
  }

  /**
   * Every call gives a fresh instance, so singleton sharing comes from outside this class.
   */
  @Override
  public DayEventManager get() {
    return new DayEventManager(appSettingsManagerProvider.get(), followMeControllerProvider.get());
  }

  public static Factory<DayEventManager> create(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    return new DayEventManager_Factory(appSettingsManagerProvider, followMeControllerProvider);
  }
}
