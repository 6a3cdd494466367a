/*
 * Fills the four @Inject fields of a FavoritesPresenter from the providers it was built with.
 * injectMembers calls each provider's get() once per call and assigns the results in declaration
 * order. The static inject methods each set a single field from a given provider. It writes the
 * protected fields directly because it shares the presenter's package.
 */
package de.velravik.maptrip.favorites.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;

import javax.inject.Provider;

public final class FavoritesPresenter_MembersInjector implements MembersInjector<FavoritesPresenter> {
  /**
   * One provider per injected field; the providers are kept rather than their values.
   */
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<FavoritesRepository> mRepositoryProvider;

  private final Provider<RxSchedulers> mRxSchedulersProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  public FavoritesPresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<FavoritesRepository> mRepositoryProvider,
      Provider<RxSchedulers> mRxSchedulersProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mRxSchedulersProvider = mRxSchedulersProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
  }

  /**
   * Static factory equivalent to calling the constructor with the same providers.
   */
  public static MembersInjector<FavoritesPresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<FavoritesRepository> mRepositoryProvider,
      Provider<RxSchedulers> mRxSchedulersProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    return new FavoritesPresenter_MembersInjector(
        mPresenterConfigProvider,
        mRepositoryProvider,
        mRxSchedulersProvider,
        mSpecialNavigationControllerProvider);
  }

  @Override
  public void injectMembers(FavoritesPresenter instance) {
    // A null presenter is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so injecting the same presenter twice replaces all four
    // fields with whatever the providers return then.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    instance.mRxSchedulers = mRxSchedulersProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  /**
   * Sets just this field; the other three keep their current values.
   */
  public static void injectMPresenterConfig(
      FavoritesPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(
      FavoritesPresenter instance, Provider<FavoritesRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMRxSchedulers(
      FavoritesPresenter instance, Provider<RxSchedulers> mRxSchedulersProvider) {
    instance.mRxSchedulers = mRxSchedulersProvider.get();
  }

  public static void injectMSpecialNavigationController(
      FavoritesPresenter instance, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }
}
