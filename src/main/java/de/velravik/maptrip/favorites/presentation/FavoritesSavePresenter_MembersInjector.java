/*
 * Fills the three @Inject fields of a FavoritesSavePresenter from the providers given at
 * construction. injectMembers rejects a null presenter, then calls each provider's get() once and
 * assigns the result. The static inject methods each set one field from a provider passed in.
 */
package de.velravik.maptrip.favorites.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.rxjava.RxSchedulers;

import javax.inject.Provider;

public final class FavoritesSavePresenter_MembersInjector
    implements MembersInjector<FavoritesSavePresenter> {
  /**
   * Providers are kept rather than their values, so each injection asks them again.
   */
  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<FavoritesRepository> mRepositoryProvider;

  private final Provider<RxSchedulers> mRxSchedulersProvider;

  public FavoritesSavePresenter_MembersInjector(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<FavoritesRepository> mRepositoryProvider,
      Provider<RxSchedulers> mRxSchedulersProvider) {
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mRxSchedulersProvider = mRxSchedulersProvider;
  }

  /**
   * Same as the constructor, offered as a static entry point.
   */
  public static MembersInjector<FavoritesSavePresenter> create(
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<FavoritesRepository> mRepositoryProvider,
      Provider<RxSchedulers> mRxSchedulersProvider) {
    return new FavoritesSavePresenter_MembersInjector(
        mPresenterConfigProvider, mRepositoryProvider, mRxSchedulersProvider);
  }

  @Override
  public void injectMembers(FavoritesSavePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // No SpecialNavigationController is set here, because this presenter declares no such field.
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    instance.mRxSchedulers = mRxSchedulersProvider.get();
  }

  /**
   * Sets one field only; the other two stay as they were.
   */
  public static void injectMPresenterConfig(
      FavoritesSavePresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRepository(
      FavoritesSavePresenter instance, Provider<FavoritesRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }

  public static void injectMRxSchedulers(
      FavoritesSavePresenter instance, Provider<RxSchedulers> mRxSchedulersProvider) {
    instance.mRxSchedulers = mRxSchedulersProvider.get();
  }
}
