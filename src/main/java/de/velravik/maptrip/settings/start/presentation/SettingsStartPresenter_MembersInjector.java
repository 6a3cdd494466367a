/*
 * Fills the five dependency fields of a settings start presenter from providers supplied at
 * construction. Providers are stored, not resolved, so each injectMembers call asks every provider
 * again, and caching depends entirely on how those providers were built.
 */
package de.velravik.maptrip.settings.start.presentation;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class SettingsStartPresenter_MembersInjector
    implements MembersInjector<SettingsStartPresenter> {
  private final Provider<PresenterConfig> presenterConfigProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ProductManager> productManagerProvider;

  private final Provider<AppSettingsManager> settingsManagerProvider;

  private final Provider<AdminModeController> adminModeControllerProvider;

  public SettingsStartPresenter_MembersInjector(
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<AppSettingsManager> settingsManagerProvider,
      Provider<AdminModeController> adminModeControllerProvider) {
    this.presenterConfigProvider = presenterConfigProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.productManagerProvider = productManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.adminModeControllerProvider = adminModeControllerProvider;
  }

  /**
   * Passes its arguments through in the same order; the component relies on this order matching
   * the five presenter dependencies.
   */
  public static MembersInjector<SettingsStartPresenter> create(
      Provider<PresenterConfig> presenterConfigProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<AppSettingsManager> settingsManagerProvider,
      Provider<AdminModeController> adminModeControllerProvider) {
    return new SettingsStartPresenter_MembersInjector(
        presenterConfigProvider,
        featureManagerProvider,
        productManagerProvider,
        settingsManagerProvider,
        adminModeControllerProvider);
  }

  /**
   * A null instance throws before any provider is touched, so a failed call never resolves
   * dependencies.
   */
  @Override
  public void injectMembers(SettingsStartPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this fixed order. If a later provider throws, for example the
    // admin-mode provider on a null accessor result, the earlier fields stay set and the rest keep
    // their previous values. The direct writes require these fields to be non-private and visible
    // from this package.
    instance.presenterConfig = presenterConfigProvider.get();
    instance.featureManager = featureManagerProvider.get();
    instance.productManager = productManagerProvider.get();
    instance.settingsManager = settingsManagerProvider.get();
    instance.adminModeController = adminModeControllerProvider.get();
  }
}
