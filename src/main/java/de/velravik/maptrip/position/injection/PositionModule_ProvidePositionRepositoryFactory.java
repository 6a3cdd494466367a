/*
 * Supplies PositionRepository by calling the module's provider method on each get. get throws if
 * that method returns null. The static proxy calls the module directly and returns its result
 * without that check.
 */
package de.velravik.maptrip.position.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.position.data.PositionRepository;

public final class PositionModule_ProvidePositionRepositoryFactory implements Factory<PositionRepository> {
  private final PositionModule module;

  public PositionModule_ProvidePositionRepositoryFactory(PositionModule module) {
    this.module = module;
  }

  @Override
  public PositionRepository get() {  
    return Preconditions.checkNotNull(
        module.providePositionRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PositionRepository> create(PositionModule module) {  
    return new PositionModule_ProvidePositionRepositoryFactory(module);
  }

  public static PositionRepository proxyProvidePositionRepository(PositionModule instance) {
    return instance.providePositionRepository();
  }
}
