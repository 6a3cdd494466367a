/*
 * Injects six dependencies into a SearchAddressCrossroadResultPresenter after the presenter
 * already exists. Compared with the city presenter, it adds a SpecialNavigationController to the
 * repositories, config, resources and system manager. Providers are stored at construction and are
 * only queried inside injectMembers. Each query assigns the returned object directly to the
 * matching presenter field. The injector is stateless apart from the providers, so it can be
 * reused across presenters, and each call fetches fresh results from every provider.
 */
package de.velravik.maptrip.searchordered.presentation.results.crossroad;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchAddressCrossroadResultPresenter_MembersInjector
    implements MembersInjector<SearchAddressCrossroadResultPresenter> {
  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<SearchOrderedRepository> searchRepositoryProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<SpecialNavigationController> specialNavigationControllerProvider;

  /**
   * Stores the six providers without calling them. The parameter order here and in create must
   * match each other, because create forwards its arguments positionally.
   */
  public SearchAddressCrossroadResultPresenter_MembersInjector(
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider) {
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.presenterConfigProvider = presenterConfigProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.specialNavigationControllerProvider = specialNavigationControllerProvider;
  }

  /**
   * Factory that forwards all six providers unchanged to the constructor.
   */
  public static MembersInjector<SearchAddressCrossroadResultPresenter> create(
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider) {
    return new SearchAddressCrossroadResultPresenter_MembersInjector(historyRepositoryProvider, presenterConfigProvider, resourceManagerProvider, searchRepositoryProvider, systemManagerProvider, specialNavigationControllerProvider);
  }

  @Override
  public void injectMembers(SearchAddressCrossroadResultPresenter instance) {
    // A null presenter is rejected before any provider runs, so no dependency is fetched for
    // nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow the constructor's parameter order; an exception from any get leaves the
    // remaining fields of the presenter untouched.
    instance.historyRepository = historyRepositoryProvider.get();
    instance.presenterConfig = presenterConfigProvider.get();
    instance.resourceManager = resourceManagerProvider.get();
    instance.searchRepository = searchRepositoryProvider.get();
    instance.systemManager = systemManagerProvider.get();
    // This last field is the one the city presenter's injector does not have.
    instance.specialNavigationController = specialNavigationControllerProvider.get();
  }
}
