/*
 * A Dagger factory that supplies a MaptripMenuRepository built from a RuntimeConfig provider and
 * an AdminModeController provider.
 */
package de.velravik.maptrip.menu.data;

import dagger.internal.Factory;

import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;

import javax.inject.Provider;

public final class MaptripMenuRepository_Factory implements Factory<MaptripMenuRepository> {
  private final Provider<RuntimeConfig> runtimeConfigProvider;

  private final Provider<AdminModeController> adminModeControllerProvider;

  public MaptripMenuRepository_Factory(
      Provider<RuntimeConfig> runtimeConfigProvider,
      Provider<AdminModeController> adminModeControllerProvider) {
    this.runtimeConfigProvider = runtimeConfigProvider;
    this.adminModeControllerProvider = adminModeControllerProvider;
  }

  @Override
  public MaptripMenuRepository get() {
    // Each call reads both providers again and returns a new repository. Whether the config or
    // controller is shared depends on how the providers are scoped.
    return new MaptripMenuRepository(
        runtimeConfigProvider.get(), adminModeControllerProvider.get());
  }

  /**
   * A static entry point that wraps the two providers in a new factory.
   */
  public static Factory<MaptripMenuRepository> create(
      Provider<RuntimeConfig> runtimeConfigProvider,
      Provider<AdminModeController> adminModeControllerProvider) {
    return new MaptripMenuRepository_Factory(runtimeConfigProvider, adminModeControllerProvider);
  }
}
