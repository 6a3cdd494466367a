/*
 * Builds AdminModeController instances for the dependency graph: each get() asks the held provider
 * for an AppSettingsManager and passes it to a new controller, so no instance is cached here.
 */
package de.velravik.maptrip.admin;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class AdminModeController_Factory implements Factory<AdminModeController> {
  private final Provider<AppSettingsManager> settingsManagerProvider;

  public AdminModeController_Factory(Provider<AppSettingsManager> settingsManagerProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public AdminModeController get() {
    return new AdminModeController(settingsManagerProvider.get());
  }

  /**
   * Static entry point for graph wiring; equivalent to calling the constructor.
   */
  public static Factory<AdminModeController> create(
      Provider<AppSettingsManager> settingsManagerProvider) {
    return new AdminModeController_Factory(settingsManagerProvider);
  }
}
