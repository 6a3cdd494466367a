/*
 * Builds RxGps instances for injection. get() calls the constructor with fresh values from both
 * providers, then runs the members injector on the new instance, which can set the same two fields
 * again.
 */
package de.velravik.maptrip.gps;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.android.api.ApiHelper;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class RxGps_Factory implements Factory<RxGps> {
  private final MembersInjector<RxGps> rxGpsMembersInjector;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public RxGps_Factory(
      MembersInjector<RxGps> rxGpsMembersInjector,
      Provider<ApiHelper> apiHelperProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.rxGpsMembersInjector = rxGpsMembersInjector;
    this.apiHelperProvider = apiHelperProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public RxGps get() {
    // The constructor runs first and field injection second, so the values from the members
    // injector's providers are the ones that stay on the instance.
    return MembersInjectors.injectMembers(
        rxGpsMembersInjector,
        new RxGps(apiHelperProvider.get(), appSettingsManagerProvider.get()));
  }

  /**
   * A static creator that does the same as calling the constructor.
   */
  public static Factory<RxGps> create(
      MembersInjector<RxGps> rxGpsMembersInjector,
      Provider<ApiHelper> apiHelperProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new RxGps_Factory(rxGpsMembersInjector, apiHelperProvider, appSettingsManagerProvider);
  }
}
