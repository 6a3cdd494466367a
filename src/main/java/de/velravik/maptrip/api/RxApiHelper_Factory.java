/*
 * Factory that builds a fresh RxApiHelper on every get() call, passing it the ApiHelper the stored
 * provider returns at that moment.
 */
package de.velravik.maptrip.api;

import dagger.internal.Factory;

import de.velravik.android.api.ApiHelper;

import javax.inject.Provider;

public final class RxApiHelper_Factory implements Factory<RxApiHelper> {
  private final Provider<ApiHelper> apiHelperProvider;

  public RxApiHelper_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public RxApiHelper get() {
    return new RxApiHelper(apiHelperProvider.get());
  }

  public static Factory<RxApiHelper> create(Provider<ApiHelper> apiHelperProvider) {
    return new RxApiHelper_Factory(apiHelperProvider);
  }
}
