/*
 * Produces the repository by calling repository() on the FavoritesModule it holds and rejects a
 * null result. proxyRepository calls the same module method directly, without that null check.
 */
package de.velravik.maptrip.favorites.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.favorites.data.FavoritesRepository;

public final class FavoritesModule_RepositoryFactory implements Factory<FavoritesRepository> {
  private final FavoritesModule module;

  public FavoritesModule_RepositoryFactory(FavoritesModule module) {
    this.module = module;
  }

  @Override
  public FavoritesRepository get() {
    // The provides method is not @Nullable, so a null return fails here with this message instead
    // of reaching an injected field.
    return Preconditions.checkNotNull(
        module.repository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FavoritesRepository> create(FavoritesModule module) {
    return new FavoritesModule_RepositoryFactory(module);
  }

  /** Proxies {@link FavoritesModule#repository()}. */
  public static FavoritesRepository proxyRepository(FavoritesModule instance) {
    return instance.repository();
  }
}
