/*
 * Injects ItineraryPresenter's fields. It holds one Provider per injected field, and injectMembers
 * pulls a value from each and assigns it directly to the matching presenter field. The static
 * inject methods each set a single field the same way. Direct assignment works because the
 * presenter's injected fields are protected or package-private and both classes share a package.
 */
package de.velravik.maptrip.itinerary.presentation;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * One provider field exists for each injected presenter field, seven in all.
 */
public final class ItineraryPresenter_MembersInjector implements MembersInjector<ItineraryPresenter> {
  private final Provider<ApiHelper> mApiHelperProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<PresenterConfig> mPresenterConfigProvider;

  private final Provider<ItineraryFileRepository> mRepositoryProvider;

  private final Provider<AppSettingsManager> mSettingsManagerProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  private final Provider<RuntimeConfig> mRuntimeConfigProvider;

  /**
   * The constructor only keeps the providers; no value is fetched until injection.
   */
  public ItineraryPresenter_MembersInjector(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ItineraryFileRepository> mRepositoryProvider,
      Provider<AppSettingsManager> mSettingsManagerProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider) {
    this.mApiHelperProvider = mApiHelperProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mSettingsManagerProvider = mSettingsManagerProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
    this.mRuntimeConfigProvider = mRuntimeConfigProvider;
  }

  /**
   * Factory with the same parameter order as the constructor: api helper, navigation, presenter
   * config, repository, settings, special navigation, runtime config.
   */
  public static MembersInjector<ItineraryPresenter> create(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ItineraryFileRepository> mRepositoryProvider,
      Provider<AppSettingsManager> mSettingsManagerProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider,
      Provider<RuntimeConfig> mRuntimeConfigProvider) {
    return new ItineraryPresenter_MembersInjector(
        mApiHelperProvider,
        mNavigationControllerProvider,
        mPresenterConfigProvider,
        mRepositoryProvider,
        mSettingsManagerProvider,
        mSpecialNavigationControllerProvider,
        mRuntimeConfigProvider);
  }

  @Override
  public void injectMembers(ItineraryPresenter instance) {
    // A null target fails fast with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() once per field; whether repeated calls return the same instance
    // depends on each provider's scope.
    instance.mApiHelper = mApiHelperProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mRepository = mRepositoryProvider.get();
    instance.mSettingsManager = mSettingsManagerProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }

  /**
   * Sets only the api helper field, for callers that inject fields one at a time.
   */
  public static void injectMApiHelper(
      ItineraryPresenter instance, Provider<ApiHelper> mApiHelperProvider) {
    instance.mApiHelper = mApiHelperProvider.get();
  }

  /**
   * Sets only the navigation controller field from its provider.
   */
  public static void injectMNavigationController(
      ItineraryPresenter instance,
      Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  /**
   * Sets only the presenter config field from its provider.
   */
  public static void injectMPresenterConfig(
      ItineraryPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  /**
   * Sets only the repository field from its provider.
   */
  public static void injectMRepository(
      ItineraryPresenter instance, Provider<ItineraryFileRepository> mRepositoryProvider) {
    instance.mRepository = mRepositoryProvider.get();
  }

  /**
   * Sets only the settings manager field from its provider.
   */
  public static void injectMSettingsManager(
      ItineraryPresenter instance, Provider<AppSettingsManager> mSettingsManagerProvider) {
    instance.mSettingsManager = mSettingsManagerProvider.get();
  }

  /**
   * Sets only the special navigation controller field from its provider.
   */
  public static void injectMSpecialNavigationController(
      ItineraryPresenter instance,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  /**
   * The runtime config field has no access modifier in the presenter, so this assignment relies on
   * both classes being in the same package.
   */
  public static void injectMRuntimeConfig(
      ItineraryPresenter instance, Provider<RuntimeConfig> mRuntimeConfigProvider) {
    instance.mRuntimeConfig = mRuntimeConfigProvider.get();
  }
}
