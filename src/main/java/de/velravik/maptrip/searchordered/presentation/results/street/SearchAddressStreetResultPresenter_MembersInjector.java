/*
 * Injects six dependencies into a SearchAddressStreetResultPresenter once the presenter has been
 * created. The set matches the crossroad injector's, but it is declared and passed in a different
 * order, starting with the resource and system managers. Providers are captured at construction
 * and held unchanged. injectMembers resolves each one and assigns the result straight to the
 * presenter's field. The providers are the only state, so one injector serves many presenters,
 * with fresh provider calls on each injection.
 */
package de.velravik.maptrip.searchordered.presentation.results.street;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchAddressStreetResultPresenter_MembersInjector
    implements MembersInjector<SearchAddressStreetResultPresenter> {
  /**
   * Providers are kept unresolved until injectMembers runs, so creating the injector triggers no
   * dependency lookup.
   */
  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<SearchOrderedRepository> searchRepositoryProvider;

  private final Provider<SpecialNavigationController> specialNavigationControllerProvider;

  /**
   * Parameter order is resource, system, history, presenter config, search, navigation; create
   * must pass arguments in this same sequence.
   */
  public SearchAddressStreetResultPresenter_MembersInjector(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.presenterConfigProvider = presenterConfigProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.specialNavigationControllerProvider = specialNavigationControllerProvider;
  }

  /**
   * Static factory forwarding its six providers to the constructor positionally.
   */
  public static MembersInjector<SearchAddressStreetResultPresenter> create(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider) {
    return new SearchAddressStreetResultPresenter_MembersInjector(resourceManagerProvider, systemManagerProvider, historyRepositoryProvider, presenterConfigProvider, searchRepositoryProvider, specialNavigationControllerProvider);
  }

  @Override
  public void injectMembers(SearchAddressStreetResultPresenter instance) {
    // Null check comes first, so a missing presenter throws before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in field declaration order; a failure in one get leaves the later fields
    // unassigned.
    instance.resourceManager = resourceManagerProvider.get();
    instance.systemManager = systemManagerProvider.get();
    instance.historyRepository = historyRepositoryProvider.get();
    instance.presenterConfig = presenterConfigProvider.get();
    instance.searchRepository = searchRepositoryProvider.get();
    // The navigation controller is resolved last, after the search repository.
    instance.specialNavigationController = specialNavigationControllerProvider.get();
  }
}
