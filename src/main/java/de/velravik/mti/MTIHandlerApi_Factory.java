/*
 * Builds MTIHandlerApi instances for dependency injection by holding one Provider for each
 * constructor dependency. Each get() call asks every provider for its current value and constructs
 * a new handler, so this factory keeps no instance; whether callers share one handler depends on
 * how the factory is scoped where it is used. The static create method only wraps the providers.
 */
package de.velravik.mti;

import dagger.internal.Factory;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.apihelper.DataUsageHelper;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

/**
 * All providers are final and fixed at construction, so one factory always draws from the same
 * sources.
 */
public final class MTIHandlerApi_Factory implements Factory<MTIHandlerApi> {
  private final Provider<MTI> mtiProvider;
  private final Provider<ApiHelper> apiHelperProvider;
  private final Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider;
  private final Provider<DataUsageHelper> dataUsageHelperProvider;
  private final Provider<SystemManager> systemManagerProvider;

  public MTIHandlerApi_Factory(
      Provider<MTI> mtiProvider,
      Provider<ApiHelper> apiHelperProvider,
      Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider,
      Provider<DataUsageHelper> dataUsageHelperProvider,
      Provider<SystemManager> systemManagerProvider) {
    this.mtiProvider = mtiProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.mtiHandlerCustomFunctionProvider = mtiHandlerCustomFunctionProvider;
    this.dataUsageHelperProvider = dataUsageHelperProvider;
    this.systemManagerProvider = systemManagerProvider;
  }

  @Override
  public MTIHandlerApi get() {
    // A new handler is built on every call, with the providers queried in constructor argument
    // order.
    return new MTIHandlerApi(
        mtiProvider.get(),
        apiHelperProvider.get(),
        mtiHandlerCustomFunctionProvider.get(),
        dataUsageHelperProvider.get(),
        systemManagerProvider.get());
  }

  public static Factory<MTIHandlerApi> create(
      Provider<MTI> mtiProvider,
      Provider<ApiHelper> apiHelperProvider,
      Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider,
      Provider<DataUsageHelper> dataUsageHelperProvider,
      Provider<SystemManager> systemManagerProvider) {
    // No dependency is resolved here; the providers are only asked for values when get() runs.
    return new MTIHandlerApi_Factory(
        mtiProvider,
        apiHelperProvider,
        mtiHandlerCustomFunctionProvider,
        dataUsageHelperProvider,
        systemManagerProvider);
  }
}
