/*
 * Dagger members injector that fills MenuPresenter's three injected fields from providers.
 * injectMembers sets all three in one call; each static inject method sets a single field.
 * MenuPresenter's fields are protected and this class is in the same package, so it assigns them
 * directly.
 */
package de.velravik.maptrip.menu.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class MenuPresenter_MembersInjector implements MembersInjector<MenuPresenter> {
  private final Provider<AppVersion> mAppVersionProvider;
  private final Provider<PresenterConfig> mPresenterConfigProvider;
  private final Provider<ResourceManager> mResourceManagerProvider;

  public MenuPresenter_MembersInjector(
      Provider<AppVersion> mAppVersionProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mAppVersionProvider = mAppVersionProvider;
    this.mPresenterConfigProvider = mPresenterConfigProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<MenuPresenter> create(
      Provider<AppVersion> mAppVersionProvider,
      Provider<PresenterConfig> mPresenterConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new MenuPresenter_MembersInjector(
        mAppVersionProvider, mPresenterConfigProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(MenuPresenter instance) {
    // Rejects null up front, so no provider is read when there is no target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection reads the providers again, so whether two presenters share an instance
    // depends on the providers' own scoping.
    instance.mAppVersion = mAppVersionProvider.get();
    instance.mPresenterConfig = mPresenterConfigProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  /**
   * Sets only the app version and takes the provider, not a value, so the provider is read on this
   * call.
   */
  public static void injectMAppVersion(
      MenuPresenter instance, Provider<AppVersion> mAppVersionProvider) {
    instance.mAppVersion = mAppVersionProvider.get();
  }

  /**
   * Same single-field pattern for the presenter config; the other fields are left as they were.
   */
  public static void injectMPresenterConfig(
      MenuPresenter instance, Provider<PresenterConfig> mPresenterConfigProvider) {
    instance.mPresenterConfig = mPresenterConfigProvider.get();
  }

  /**
   * Same single-field pattern for the resource manager, which initializeView reads at attach.
   */
  public static void injectMResourceManager(
      MenuPresenter instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
