package de.velravik.maptrip.apihelper.poi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * Builds a FuelStationSearchManager for dependency injection. Each get() takes one value from each
 * of the four providers in constructor order, constructs a new manager and then applies member
 * injection to it before returning it. create is a static equivalent of the constructor.
 */
public final class FuelStationSearchManager_Factory implements Factory<FuelStationSearchManager> {
  /**
   * Applies member injection to the manager after the constructor has run.
   */
  private final MembersInjector<FuelStationSearchManager> fuelStationSearchManagerMembersInjector;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public FuelStationSearchManager_Factory(
      MembersInjector<FuelStationSearchManager> fuelStationSearchManagerMembersInjector,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.fuelStationSearchManagerMembersInjector = fuelStationSearchManagerMembersInjector;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public FuelStationSearchManager get() {
    // The provider calls must follow the constructor's parameter order: settings, navigation,
    // follow-me, then feature manager.
    return MembersInjectors.injectMembers(
        fuelStationSearchManagerMembersInjector,
        new FuelStationSearchManager(
            appSettingsManagerProvider.get(),
            navigationControllerProvider.get(),
            followMeControllerProvider.get(),
            featureManagerProvider.get()));
  }

  /**
   * Returns a new factory that holds the given injector and providers.
   */
  public static Factory<FuelStationSearchManager> create(
      MembersInjector<FuelStationSearchManager> fuelStationSearchManagerMembersInjector,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new FuelStationSearchManager_Factory(fuelStationSearchManagerMembersInjector,
        appSettingsManagerProvider, navigationControllerProvider, followMeControllerProvider,
        featureManagerProvider);
  }
}
