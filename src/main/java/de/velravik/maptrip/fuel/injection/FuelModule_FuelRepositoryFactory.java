/*
 * Turns FuelModule.fuelRepository into a Factory: get asks the provider for a search manager and
 * calls the module method again each time. Reuse of one repository therefore depends on a wrapper
 * such as the DoubleCheck in DaggerFuelComponent.
 */
package de.velravik.maptrip.fuel.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.fuel.data.FuelRepository;

import javax.inject.Provider;

public final class FuelModule_FuelRepositoryFactory implements Factory<FuelRepository> {
  private final FuelModule module;

  private final Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  public FuelModule_FuelRepositoryFactory(
      FuelModule module,
      Provider<FuelStationSearchManager> fuelStationSearchManagerProvider) {
    this.module = module;
    this.fuelStationSearchManagerProvider = fuelStationSearchManagerProvider;
  }

  @Override
  public FuelRepository get() {
    // A null result from the module method raises NullPointerException instead of reaching a
    // consumer.
    return Preconditions.checkNotNull(
        module.fuelRepository(fuelStationSearchManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FuelRepository> create(
      FuelModule module,
      Provider<FuelStationSearchManager> fuelStationSearchManagerProvider) {
    return new FuelModule_FuelRepositoryFactory(module, fuelStationSearchManagerProvider);
  }

  /** Proxies {@link FuelModule#fuelRepository(FuelStationSearchManager)}. */
  public static FuelRepository proxyFuelRepository(
      FuelModule instance, FuelStationSearchManager fuelStationSearchManager) {
    // Static path that skips both the provider and the null check, passing the given manager
    // straight to the module.
    return instance.fuelRepository(fuelStationSearchManager);
  }
}
