/*
 * Supplies PreparkRepository instances by pulling an AppSettingsManager and a PreparkSearchManager
 * from their providers and passing both to PreparkModule.preparkRepository. The module is held as
 * an instance, so the same module object backs every get() of this factory.
 */
package de.velravik.maptrip.prepark.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.prepark.data.PreparkRepository;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class PreparkModule_PreparkRepositoryFactory implements Factory<PreparkRepository> {
  private final PreparkModule module;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<PreparkSearchManager> preparkSearchManagerProvider;

  public PreparkModule_PreparkRepositoryFactory(
      PreparkModule module,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<PreparkSearchManager> preparkSearchManagerProvider) {
    this.module = module;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.preparkSearchManagerProvider = preparkSearchManagerProvider;
  }

  @Override
  public PreparkRepository get() {
    // Both providers are asked on every call, settings first and then search manager. checkNotNull
    // throws if the module returns null, so a successful get() always yields a non-null
    // repository.
    return Preconditions.checkNotNull(
        module.preparkRepository(
            appSettingsManagerProvider.get(), preparkSearchManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreparkRepository> create(
      PreparkModule module,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<PreparkSearchManager> preparkSearchManagerProvider) {
    return new PreparkModule_PreparkRepositoryFactory(
        module, appSettingsManagerProvider, preparkSearchManagerProvider);
  }

  /** Proxies {@link PreparkModule#preparkRepository(AppSettingsManager, PreparkSearchManager)}. */
  public static PreparkRepository proxyPreparkRepository(
      PreparkModule instance,
      AppSettingsManager appSettingsManager,
      PreparkSearchManager preparkSearchManager) {
    // Unlike get(), this proxy takes the arguments as given and does not check the result for
    // null.
    return instance.preparkRepository(appSettingsManager, preparkSearchManager);
  }
}
