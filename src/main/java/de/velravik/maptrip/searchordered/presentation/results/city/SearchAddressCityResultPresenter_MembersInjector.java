/*
 * Fills the dependency fields of a SearchAddressCityResultPresenter that Dagger did not construct
 * itself. Five providers are captured once, through the constructor or the static create factory.
 * injectMembers then pulls one value from each provider and writes it straight into the
 * presenter's fields. The injector holds no other state, so one instance can serve any number of
 * presenters, and every call asks each provider again.
 */
package de.velravik.maptrip.searchordered.presentation.results.city;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchAddressCityResultPresenter_MembersInjector
    implements MembersInjector<SearchAddressCityResultPresenter> {
  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<SearchOrderedRepository> searchRepositoryProvider;

  private final Provider<PresenterConfig> presenterConfigProvider;

  /**
   * Keeps the providers rather than their values, so nothing is resolved until injectMembers runs.
   */
  public SearchAddressCityResultPresenter_MembersInjector(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.presenterConfigProvider = presenterConfigProvider;
  }

  /**
   * Static factory that passes its five providers to the constructor in the same order.
   */
  public static MembersInjector<SearchAddressCityResultPresenter> create(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider) {
    return new SearchAddressCityResultPresenter_MembersInjector(resourceManagerProvider, systemManagerProvider, historyRepositoryProvider, searchRepositoryProvider, presenterConfigProvider);
  }

  @Override
  public void injectMembers(SearchAddressCityResultPresenter instance) {
    // Fails fast on a null target, so no provider is called before the error is raised.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its value from its own provider, in this order; if a provider throws, the
    // fields after it stay unset on this instance.
    instance.resourceManager = resourceManagerProvider.get();
    instance.systemManager = systemManagerProvider.get();
    instance.historyRepository = historyRepositoryProvider.get();
    instance.searchRepository = searchRepositoryProvider.get();
    instance.presenterConfig = presenterConfigProvider.get();
  }
}
