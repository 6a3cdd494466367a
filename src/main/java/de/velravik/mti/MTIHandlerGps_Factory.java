/*
 * Dagger factory that builds MTIHandlerGps from an MTI provider and an ApiHelper provider; create
 * only wraps the two providers.
 */
package de.velravik.mti;

import dagger.internal.Factory;

import de.velravik.android.api.ApiHelper;

import javax.inject.Provider;

public final class MTIHandlerGps_Factory implements Factory<MTIHandlerGps> {
  private final Provider<MTI> mtiProvider;
  private final Provider<ApiHelper> apiHelperProvider;

  public MTIHandlerGps_Factory(
      Provider<MTI> mtiProvider, Provider<ApiHelper> apiHelperProvider) {  
    this.mtiProvider = mtiProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public MTIHandlerGps get() {    
    // get does not cache, so each call pulls both providers and constructs a new handler.
    return new MTIHandlerGps(
        mtiProvider.get(), apiHelperProvider.get());
  }

  public static Factory<MTIHandlerGps> create(
      Provider<MTI> mtiProvider, Provider<ApiHelper> apiHelperProvider) {  
    return new MTIHandlerGps_Factory(mtiProvider, apiHelperProvider);
  }
}
