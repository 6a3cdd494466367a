/*
 * Fills the list presenter's two injected fields, the config and the search repository used to
 * geocode clicked results, from Dagger providers. injectMembers sets both after a null check, and
 * the static inject methods set one field each. Each call runs a fresh get(), so whether instances
 * are shared follows the providers' scoping.
 */
package de.velravik.maptrip.search.presentation.result;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.search.data.SearchRepository;

import javax.inject.Provider;

public final class SearchResultListPresenter_MembersInjector
    implements MembersInjector<SearchResultListPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<SearchRepository> mSearchRepositoryProvider;

  public SearchResultListPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<SearchRepository> mSearchRepositoryProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mSearchRepositoryProvider = mSearchRepositoryProvider;
  }

  /**
   * Works like the constructor; the providers are kept and only queried when injection runs.
   */
  public static MembersInjector<SearchResultListPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<SearchRepository> mSearchRepositoryProvider) {
    return new SearchResultListPresenter_MembersInjector(
        mPresenterConfigProvider, mSearchRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchResultListPresenter instance) {
    // Rejects a null target before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    // mSearchRepository is read each time a click is geocoded, so it must be set before the first
    // click gets past the debounce.
    instance.mSearchRepository = mSearchRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      SearchResultListPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMSearchRepository(
      SearchResultListPresenter instance, Provider<SearchRepository> mSearchRepositoryProvider) {
    instance.mSearchRepository = mSearchRepositoryProvider.get();
  }
}
