/*
 * Fills the map presenter's injected config and SystemManager from providers: injectMembers sets
 * both after a null check, and the static inject methods set one each. Each call runs get()
 * afresh, so whether instances are shared follows the providers' scoping.
 */
package de.velravik.maptrip.search.presentation.result;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchResultMapPresenter_MembersInjector
    implements MembersInjector<SearchResultMapPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public SearchResultMapPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * Works like the constructor; the providers are only queried when injection runs.
   */
  public static MembersInjector<SearchResultMapPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new SearchResultMapPresenter_MembersInjector(
        mPresenterConfigProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(SearchResultMapPresenter instance) {
    // A null target fails here, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    // mSystemManager must be set before the first non-empty result list arrives, because the
    // zoom-bounds calculation asks it for the orientation.
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  public static void injectMPresenterConfig(
      SearchResultMapPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMSystemManager(
      SearchResultMapPresenter instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
