/*
 * Adapts SearchAddressModule's repository method to the Factory interface. It keeps the module and
 * two providers, and each get() pulls an ApiHelper and a geocoder listener and asks the module for
 * a new repository. Caching is left to the caller, which in the result component wraps this
 * factory in DoubleCheck.
 */
package de.velravik.maptrip.searchordered.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import javax.inject.Provider;

public final class SearchAddressModule_ProvidesSearchOrderedRepositoryFactory implements
        Factory<SearchOrderedRepository> {
  /**
   * Held by reference, so the module's SearchProviders setting is read at each get(), not at
   * factory creation.
   */
  private final SearchAddressModule module;
  private final Provider<ApiHelper> apiHelperProvider;
  private final Provider<GeocoderMultipleTaskListener> geocoderMultipleTaskListenerProvider;

  public SearchAddressModule_ProvidesSearchOrderedRepositoryFactory(SearchAddressModule module,
                                                                    Provider<ApiHelper> apiHelperProvider,
                                                                    Provider<GeocoderMultipleTaskListener> geocoderMultipleTaskListenerProvider) {
    this.module = module;
    this.apiHelperProvider = apiHelperProvider;
    this.geocoderMultipleTaskListenerProvider = geocoderMultipleTaskListenerProvider;
  }

  /**
   * Calls the module on every invocation, so without an outer cache each call builds a separate
   * repository. A null from the module throws NullPointerException with the message below.
   */
  @Override
  public SearchOrderedRepository get() {
    return Preconditions.checkNotNull(module.providesSearchOrderedRepository(apiHelperProvider.get(), geocoderMultipleTaskListenerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the result component's initialize; equivalent to calling the
   * constructor.
   */
  public static Factory<SearchOrderedRepository> create(SearchAddressModule module,
                                                        Provider<ApiHelper> apiHelperProvider,
                                                        Provider<GeocoderMultipleTaskListener> geocoderMultipleTaskListenerProvider) {
    return new SearchAddressModule_ProvidesSearchOrderedRepositoryFactory(module, apiHelperProvider, geocoderMultipleTaskListenerProvider);
  }

  /** Proxies {@link SearchAddressModule#providesSearchOrderedRepository(ApiHelper, GeocoderMultipleTaskListener)}. */
  public static SearchOrderedRepository proxyProvidesSearchOrderedRepository(SearchAddressModule instance, ApiHelper apiHelper, GeocoderMultipleTaskListener geocoderMultipleTaskListener) {
    // Skips both providers and the null check, calling the module directly with values the caller
    // already holds.
    return instance.providesSearchOrderedRepository(apiHelper, geocoderMultipleTaskListener);
  }
}
