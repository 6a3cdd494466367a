/*
 * Fills the dependency fields of a SubMenuPresenter from ten javax.inject Providers and implements
 * Dagger's MembersInjector contract. The providers are captured once, either by the constructor or
 * through the static create factory. Each injectMembers call then asks every provider for a value
 * and writes it straight into the presenter's matching field. The static injectM… methods each do
 * the same for one field and take the provider as an argument, so a caller can set a single field
 * without an injector instance. Nothing is cached here: a field receives whatever its provider
 * hands out on that call.
 */
package de.velravik.maptrip.menu.presentation.sub;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.gps.RxGps;
import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;
import de.velravik.maptrip.navigation.data.NavigationRepository;
import de.velravik.maptrip.waypoint.data.WaypointRepository;

import javax.inject.Provider;

public final class SubMenuPresenter_MembersInjector implements MembersInjector<SubMenuPresenter> {
  /**
   * Each of the ten provider fields is final and set only in the constructor; the injector keeps
   * providers rather than values, so no dependency is resolved until injectMembers runs.
   */
  private final Provider<ApiHelper> mApiHelperProvider;

  private final Provider<FavoritesRepository> mFavoritesRepositoryProvider;

  private final Provider<MenuRepository> mMenuRepositoryProvider;

  private final Provider<MenuUseCaseProvider> mMenuUseCaseProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<NavigationRepository> mNavigationRepositoryProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  private final Provider<RxGps> mRxGpsProvider;

  private final Provider<WaypointRepository> mWaypointRepositoryProvider;

  /**
   * Stores the providers without calling get(), so building the injector does not yet build any
   * dependency.
   */
  public SubMenuPresenter_MembersInjector(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<FavoritesRepository> mFavoritesRepositoryProvider,
      Provider<MenuRepository> mMenuRepositoryProvider,
      Provider<MenuUseCaseProvider> mMenuUseCaseProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<NavigationRepository> mNavigationRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider,
      Provider<RxGps> mRxGpsProvider,
      Provider<WaypointRepository> mWaypointRepositoryProvider) {
    this.mApiHelperProvider = mApiHelperProvider;
    this.mFavoritesRepositoryProvider = mFavoritesRepositoryProvider;
    this.mMenuRepositoryProvider = mMenuRepositoryProvider;
    this.mMenuUseCaseProvider = mMenuUseCaseProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mNavigationRepositoryProvider = mNavigationRepositoryProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
    this.mRxGpsProvider = mRxGpsProvider;
    this.mWaypointRepositoryProvider = mWaypointRepositoryProvider;
  }

  /**
   * Static factory that only forwards its ten arguments, in the same order, to the constructor; an
   * injector built through create is the same as one built with new.
   */
  public static MembersInjector<SubMenuPresenter> create(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<FavoritesRepository> mFavoritesRepositoryProvider,
      Provider<MenuRepository> mMenuRepositoryProvider,
      Provider<MenuUseCaseProvider> mMenuUseCaseProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<NavigationRepository> mNavigationRepositoryProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider,
      Provider<RxGps> mRxGpsProvider,
      Provider<WaypointRepository> mWaypointRepositoryProvider) {
    return new SubMenuPresenter_MembersInjector(
        mApiHelperProvider,
        mFavoritesRepositoryProvider,
        mMenuRepositoryProvider,
        mMenuUseCaseProvider,
        mNavigationControllerProvider,
        mNavigationRepositoryProvider,
        mPresenterConfigProvider,
        mRuntimeConfigProvider,
        mRxGpsProvider,
        mWaypointRepositoryProvider);
  }

  @Override
  public void injectMembers(SubMenuPresenter instance) {
    // Fails fast with a NullPointerException before any provider is queried, so a null target
    // never causes any dependency to be created.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in a fixed order with one get() per field; if a provider throws, the
    // fields before it are already overwritten and the fields after it keep their previous values.
    instance.mApiHelper = mApiHelperProvider.get();
    instance.mFavoritesRepository = mFavoritesRepositoryProvider.get();
    instance.mMenuRepository = mMenuRepositoryProvider.get();
    instance.mMenuUseCaseProvider = mMenuUseCaseProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mNavigationRepository = mNavigationRepositoryProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
    instance.mRxGps = mRxGpsProvider.get();
    instance.mWaypointRepository = mWaypointRepositoryProvider.get();
  }

  /**
   * Sets only mApiHelper and calls get() on the passed provider each time; it ignores the
   * injector's own providers and has no null check, so a null instance fails on the field write.
   */
  public static void injectMApiHelper(
      SubMenuPresenter instance, Provider<ApiHelper> mApiHelperProvider) {
    instance.mApiHelper = mApiHelperProvider.get();
  }

  public static void injectMFavoritesRepository(
      SubMenuPresenter instance, Provider<FavoritesRepository> mFavoritesRepositoryProvider) {
    instance.mFavoritesRepository = mFavoritesRepositoryProvider.get();
  }

  public static void injectMMenuRepository(
      SubMenuPresenter instance, Provider<MenuRepository> mMenuRepositoryProvider) {
    instance.mMenuRepository = mMenuRepositoryProvider.get();
  }

  public static void injectMMenuUseCaseProvider(
      SubMenuPresenter instance, Provider<MenuUseCaseProvider> mMenuUseCaseProvider) {
    instance.mMenuUseCaseProvider = mMenuUseCaseProvider.get();
  }

  public static void injectMNavigationController(
      SubMenuPresenter instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMNavigationRepository(
      SubMenuPresenter instance, Provider<NavigationRepository> mNavigationRepositoryProvider) {
    instance.mNavigationRepository = mNavigationRepositoryProvider.get();
  }

  public static void injectMPresenterConfig(
      SubMenuPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  public static void injectMRuntimeConfig(
      SubMenuPresenter instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  /**
   * Like the other single-field setters, each call asks the provider again, so two calls can
   * assign two different RxGps values if the provider does not return a shared one.
   */
  public static void injectMRxGps(SubMenuPresenter instance, Provider<RxGps> mRxGpsProvider) {
    instance.mRxGps = mRxGpsProvider.get();
  }

  public static void injectMWaypointRepository(
      SubMenuPresenter instance, Provider<WaypointRepository> mWaypointRepositoryProvider) {
    instance.mWaypointRepository = mWaypointRepositoryProvider.get();
  }
}
