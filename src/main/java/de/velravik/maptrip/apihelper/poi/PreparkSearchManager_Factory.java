/*
 * Builds a PreparkSearchManager for Dagger. Each call to get() takes one value from each of the
 * five providers, passes them to the constructor in a fixed order, then runs the members injector
 * on the new object before returning it.
 */
package de.velravik.maptrip.apihelper.poi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Provider;

public final class PreparkSearchManager_Factory implements Factory<PreparkSearchManager> {
  /**
   * Runs after construction to fill the injected fields and methods that the constructor does not
   * take.
   */
  private final MembersInjector<PreparkSearchManager> preparkSearchManagerMembersInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<FollowMeController> followMeControllerProvider;
  private final Provider<FeatureManager> featureManagerProvider;
  private final Provider<MaptripTTSManager> maptripTTSManagerProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public PreparkSearchManager_Factory(
      MembersInjector<PreparkSearchManager> preparkSearchManagerMembersInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MaptripTTSManager> maptripTTSManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.preparkSearchManagerMembersInjector = preparkSearchManagerMembersInjector;
    this.navigationControllerProvider = navigationControllerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.maptripTTSManagerProvider = maptripTTSManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public PreparkSearchManager get() {
    // Each call builds a new manager. Whether the five dependencies are shared between managers
    // depends on how their providers are scoped, not on this factory. Injection happens after the
    // constructor, so injected members are not yet set while the constructor runs.
    return MembersInjectors.injectMembers(
        preparkSearchManagerMembersInjector,
        new PreparkSearchManager(
            navigationControllerProvider.get(),
            followMeControllerProvider.get(),
            featureManagerProvider.get(),
            maptripTTSManagerProvider.get(),
            appSettingsManagerProvider.get()));
  }

  /**
   * Only wraps the constructor and does no checks on its arguments. Each argument must match the
   * constructor's order: members injector first, then navigation, follow-me, feature, TTS and
   * settings providers.
   */
  public static Factory<PreparkSearchManager> create(
      MembersInjector<PreparkSearchManager> preparkSearchManagerMembersInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MaptripTTSManager> maptripTTSManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new PreparkSearchManager_Factory(
        preparkSearchManagerMembersInjector,
        navigationControllerProvider,
        followMeControllerProvider,
        featureManagerProvider,
        maptripTTSManagerProvider,
        appSettingsManagerProvider);
  }
}
