/*
 * Adapts SearchModule.repository into a Factory. get resolves both collaborators from their
 * providers, calls the module and rejects a null result. create and proxyRepository provide entry
 * points for construction and for direct invocation.
 */
package de.velravik.maptrip.search.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.search.data.SearchRepository;
import de.velravik.playservices.PlayServicesClient;

import javax.inject.Provider;

public final class SearchModule_RepositoryFactory implements Factory<SearchRepository> {
  private final SearchModule module;

  private final Provider<PlayServicesClient> playServicesClientProvider;

  private final Provider<GeocoderMultipleTaskListener> taskListenerProvider;

  public SearchModule_RepositoryFactory(SearchModule module, Provider<PlayServicesClient> playServicesClientProvider, Provider<GeocoderMultipleTaskListener> taskListenerProvider) {  
    this.module = module;
    this.playServicesClientProvider = playServicesClientProvider;
    this.taskListenerProvider = taskListenerProvider;
  }

  @Override
  public SearchRepository get() {  
    // Both providers are resolved on every call, before the module picks a backend. The parent
    // component must therefore supply a non-null client and listener even for backends that use
    // neither. A null repository becomes a NullPointerException carrying the given message.
    return Preconditions.checkNotNull(module.repository(playServicesClientProvider.get(), taskListenerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchRepository> create(SearchModule module, Provider<PlayServicesClient> playServicesClientProvider, Provider<GeocoderMultipleTaskListener> taskListenerProvider) {  
    return new SearchModule_RepositoryFactory(module, playServicesClientProvider, taskListenerProvider);
  }

  /** Proxies a call to the module's {@code repository} method. */
  public static SearchRepository proxyRepository(SearchModule instance, PlayServicesClient playServicesClient, GeocoderMultipleTaskListener geocoderMultipleTaskListener) {  
    return instance.repository(playServicesClient, geocoderMultipleTaskListener);
  }
}
