/*
 * Dagger factory that builds MTIHandlerNavigation from four providers: MTI, NavigationController,
 * FeatureManager and AppSettingsManager. Instances come either from the constructor or from the
 * static create method, which does nothing more than call that constructor.
 */
package de.velravik.mti;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MTIHandlerNavigation_Factory implements Factory<MTIHandlerNavigation> {
  private final Provider<MTI> mtiProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<FeatureManager> featureManagerProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  /**
   * The providers are only stored here; none is called until get runs.
   */
  public MTIHandlerNavigation_Factory(
      Provider<MTI> mtiProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {  
    this.mtiProvider = mtiProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public MTIHandlerNavigation get() {    
    // get does not cache, so each call pulls all four providers and constructs a new handler. The
    // arguments follow the handler constructor's order, with the feature manager before the
    // settings manager.
    return new MTIHandlerNavigation(
        mtiProvider.get(), navigationControllerProvider.get(), featureManagerProvider.get(), appSettingsManagerProvider.get());
  }

  /**
   * This has the same parameter order as the constructor, and the result is typed as the Factory
   * interface.
   */
  public static Factory<MTIHandlerNavigation> create(
      Provider<MTI> mtiProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {  
    return new MTIHandlerNavigation_Factory(mtiProvider, navigationControllerProvider, featureManagerProvider, appSettingsManagerProvider);
  }
}
