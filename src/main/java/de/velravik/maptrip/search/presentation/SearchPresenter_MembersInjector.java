/*
 * Fills the presenter's two injected fields from providers: injectMembers sets both, while the
 * static injectMPresenterConfig and injectMRepository set one each. Every call fetches with get(),
 * so whether presenters share instances depends on how the providers are scoped.
 */
package de.velravik.maptrip.search.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.search.data.SearchRepository;

import javax.inject.Provider;

public final class SearchPresenter_MembersInjector implements MembersInjector<SearchPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<SearchRepository> mRepositoryProvider;

  public SearchPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<SearchRepository> mRepositoryProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  /**
   * Works like the constructor; the providers are only stored here and are not queried until
   * injection runs.
   */
  public static MembersInjector<SearchPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<SearchRepository> mRepositoryProvider) {
    return new SearchPresenter_MembersInjector(mPresenterConfigProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(SearchPresenter instance) {
    // A null target fails fast here, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields must be filled before a query reaches the search stream, because each search
    // builds SearchByAddressLine from mRepository.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      SearchPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(
      SearchPresenter instance, Provider<SearchRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }
}
