/*
 * Supplies seven dependencies to an existing SearchAddressHouseResultPresenter, the widest set
 * among these result presenters. Besides the repositories, presenter config, resource and system
 * managers, and SpecialNavigationController, it also injects a RuntimeConfig. The constructor or
 * the static create factory captures the providers. injectMembers then resolves each provider once
 * per call and writes the results into the presenter's fields. No values are cached between calls;
 * only the providers are shared, so reusing the injector for many presenters re-queries every
 * provider each time.
 */
package de.velravik.maptrip.searchordered.presentation.results.house;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchAddressHouseResultPresenter_MembersInjector
    implements MembersInjector<SearchAddressHouseResultPresenter> {
  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<SearchOrderedRepository> searchRepositoryProvider;

  private final Provider<SystemManager> systemManagerProvider;

  /**
   * This provider is specific to the house presenter; none of the other result injectors here
   * carries a RuntimeConfig.
   */
  private final Provider<RuntimeConfig> runtimeConfigProvider;

  private final Provider<SpecialNavigationController> specialNavigationControllerProvider;

  /**
   * Only records the providers; resolution is deferred to injectMembers, so the dependencies need
   * not be ready when the injector is built.
   */
  public SearchAddressHouseResultPresenter_MembersInjector(
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<RuntimeConfig> runtimeConfigProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider) {
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.presenterConfigProvider = presenterConfigProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.runtimeConfigProvider = runtimeConfigProvider;
    this.specialNavigationControllerProvider = specialNavigationControllerProvider;
  }

  /**
   * Positional factory that passes its seven providers to the constructor in exactly this order.
   */
  public static MembersInjector<SearchAddressHouseResultPresenter> create(
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SearchOrderedRepository> searchRepositoryProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<RuntimeConfig> runtimeConfigProvider,
      Provider<SpecialNavigationController> specialNavigationControllerProvider) {
    return new SearchAddressHouseResultPresenter_MembersInjector(historyRepositoryProvider, presenterConfigProvider, resourceManagerProvider, searchRepositoryProvider, systemManagerProvider, runtimeConfigProvider, specialNavigationControllerProvider);
  }

  @Override
  public void injectMembers(SearchAddressHouseResultPresenter instance) {
    // Rejects a null target up front, before any of the seven providers is invoked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in the same sequence as the parameters. If a get throws partway, the
    // earlier fields are already set and the later ones are not.
    instance.historyRepository = historyRepositoryProvider.get();
    instance.presenterConfig = presenterConfigProvider.get();
    instance.resourceManager = resourceManagerProvider.get();
    instance.searchRepository = searchRepositoryProvider.get();
    instance.systemManager = systemManagerProvider.get();
    // The RuntimeConfig is assigned after the system manager and before the navigation controller.
    instance.runtimeConfig = runtimeConfigProvider.get();
    instance.specialNavigationController = specialNavigationControllerProvider.get();
  }
}
