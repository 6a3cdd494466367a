/*
 * Fills the presenter's five injected fields by calling each Provider's get(). create and the
 * constructor only keep the providers, so nothing is obtained until injection runs. injectMembers
 * fills all five fields at once, while each static inject method fills a single field for callers
 * that inject one dependency at a time.
 */
package de.velravik.maptrip.searchordered.presentation.results;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class SearchAddressResultPresenter_MembersInjector implements MembersInjector<SearchAddressResultPresenter> {
  private final Provider<HistoryRepository> mHistoryRepositoryProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<SearchOrderedRepository> mSearchRepositoryProvider;

  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  /**
   * Only stores the providers; no get() call happens here, so no dependency is created yet.
   */
  public SearchAddressResultPresenter_MembersInjector(
      Provider<HistoryRepository> mHistoryRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SearchOrderedRepository> mSearchRepositoryProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider) {
    this.mHistoryRepositoryProvider = mHistoryRepositoryProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mSearchRepositoryProvider = mSearchRepositoryProvider;
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
  }

  public static MembersInjector<SearchAddressResultPresenter> create(
      Provider<HistoryRepository> mHistoryRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SearchOrderedRepository> mSearchRepositoryProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider) {
    return new SearchAddressResultPresenter_MembersInjector(mHistoryRepositoryProvider, mPresenterConfigProvider, mResourceManagerProvider, mSearchRepositoryProvider, mRuntimeConfigProvider);
  }

  @Override
  public void injectMembers(SearchAddressResultPresenter instance) {
    // A null instance is rejected before any provider is called, so no dependency is obtained for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes one get() result, in the order history, config, resources, search, runtime;
    // whether a get() returns a shared or new instance depends on the provider's binding.
    instance.mHistoryRepository = mHistoryRepositoryProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mSearchRepository = mSearchRepositoryProvider.get();
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  /**
   * Each static injector calls its provider once and overwrites only its own field, leaving the
   * other fields as they are.
   */
  public static void injectMHistoryRepository(SearchAddressResultPresenter instance,
      Provider<HistoryRepository> mHistoryRepositoryProvider) {
    instance.mHistoryRepository = mHistoryRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(SearchAddressResultPresenter instance,
      Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMResourceManager(SearchAddressResultPresenter instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMSearchRepository(SearchAddressResultPresenter instance,
      Provider<SearchOrderedRepository> mSearchRepositoryProvider) {
    instance.mSearchRepository = mSearchRepositoryProvider.get();
  }

  public static void injectMRuntimeConfig(SearchAddressResultPresenter instance,
      Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }
}
