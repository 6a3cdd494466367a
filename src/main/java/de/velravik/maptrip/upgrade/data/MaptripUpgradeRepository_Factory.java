/*
 * Builds a new MaptripUpgradeRepository on every get, resolving the ProductManager and
 * ResourceManager providers at that moment.
 */
package de.velravik.maptrip.upgrade.data;

import dagger.internal.Factory;

import de.velravik.iabilling.ProductManager;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class MaptripUpgradeRepository_Factory implements Factory<MaptripUpgradeRepository> {
  private final Provider<ProductManager> productManagerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public MaptripUpgradeRepository_Factory(
      Provider<ProductManager> productManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.productManagerProvider = productManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public MaptripUpgradeRepository get() {
    // Providers are queried per get, not at construction, so create only stores them and builds
    // neither dependency.
    return new MaptripUpgradeRepository(productManagerProvider.get(), resourceManagerProvider.get());
  }

  public static Factory<MaptripUpgradeRepository> create(
      Provider<ProductManager> productManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new MaptripUpgradeRepository_Factory(productManagerProvider, resourceManagerProvider);
  }
}
