/*
 * A Dagger factory for the menu repository: on each get it pulls a RuntimeConfig and an
 * AdminModeController from their providers and passes them to the module's repository method. The
 * static create builds the factory from the module and the two providers; the static proxy calls
 * the module method with values the caller already holds.
 */
package de.velravik.maptrip.menu.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.data.MenuRepository;

import javax.inject.Provider;

public final class MenuModule_RepositoryFactory implements Factory<MenuRepository> {
  private final MenuModule module;
  private final Provider<RuntimeConfig> configProvider;
  private final Provider<AdminModeController> adminModeControllerProvider;

  public MenuModule_RepositoryFactory(
      MenuModule module,
      Provider<RuntimeConfig> configProvider,
      Provider<AdminModeController> adminModeControllerProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.adminModeControllerProvider = adminModeControllerProvider;
  }

  @Override
  public MenuRepository get() {
    // Both providers are read on every call, config first, and a null repository is turned into a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.repository(configProvider.get(), adminModeControllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MenuRepository> create(
      MenuModule module,
      Provider<RuntimeConfig> configProvider,
      Provider<AdminModeController> adminModeControllerProvider) {
    return new MenuModule_RepositoryFactory(module, configProvider, adminModeControllerProvider);
  }

  /**
   * Unlike get, this path skips the null check and does not touch any provider.
   */
  public static MenuRepository proxyRepository(
      MenuModule instance, RuntimeConfig config, AdminModeController adminModeController) {
    return instance.repository(config, adminModeController);
  }
}
