/*
 * Dagger factory for UpgradeRepository. Each get() pulls a fresh ProductManager and
 * ResourceManager from their providers and passes them to UpgradeModule.upgradeRepository.
 * create() wraps a module and the two providers for the component. proxyUpgradeRepository calls
 * the same module method directly with instances that are already resolved. Any caching by scope
 * is done by whatever wraps this factory, not inside it.
 */
package de.velravik.maptrip.upgrade.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class UpgradeModule_UpgradeRepositoryFactory implements Factory<UpgradeRepository> {
  private final UpgradeModule module;

  private final Provider<ProductManager> productManagerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public UpgradeModule_UpgradeRepositoryFactory(
      UpgradeModule module,
      Provider<ProductManager> productManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.module = module;
    this.productManagerProvider = productManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public UpgradeRepository get() {
    // Because the provides method is not marked Nullable, a null result fails here with the given
    // message rather than reaching the injection site.
    return Preconditions.checkNotNull(
        module.upgradeRepository(productManagerProvider.get(), resourceManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpgradeRepository> create(
      UpgradeModule module,
      Provider<ProductManager> productManagerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new UpgradeModule_UpgradeRepositoryFactory(
        module, productManagerProvider, resourceManagerProvider);
  }

  public static UpgradeRepository proxyUpgradeRepository(
      UpgradeModule instance,
      ProductManager productManager,
      ResourceManager resourceManager) {
    return instance.upgradeRepository(productManager, resourceManager);
  }
}
