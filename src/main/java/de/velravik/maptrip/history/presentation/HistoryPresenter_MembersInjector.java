/*
 * Fills the three injected fields of a HistoryPresenter from their providers. injectMembers sets
 * all three in one call and rejects a null target. Each static inject method sets a single field,
 * fetching a value from its provider at call time. Because the fields are written directly, they
 * must stay non-private and this class must stay in the presenter's package.
 */
package de.velravik.maptrip.history.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;

import javax.inject.Provider;

public final class HistoryPresenter_MembersInjector implements MembersInjector<HistoryPresenter> {
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<HistoryRepository> mRepositoryProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  /**
   * Only the providers are stored here; no value is fetched until injection.
   */
  public HistoryPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<HistoryRepository> mRepositoryProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
  }

  public static MembersInjector<HistoryPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<HistoryRepository> mRepositoryProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    return new HistoryPresenter_MembersInjector(
        mPresenterConfigProvider, mRepositoryProvider, mSpecialNavigationControllerProvider);
  }

  @Override
  public void injectMembers(HistoryPresenter instance) {
    // A null target fails with NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per call, so whether presenters share an instance depends on
    // that provider's scope.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  public static void injectMPresenterConfig(
      HistoryPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(
      HistoryPresenter instance, Provider<HistoryRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMSpecialNavigationController(
      HistoryPresenter instance,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }
}
