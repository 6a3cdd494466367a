/*
 * Turns HistoryModule.repository() into a Provider. Each get calls the module again, and the
 * component adds caching by wrapping this factory.
 */
package de.velravik.maptrip.history.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.history.data.HistoryRepository;

public final class HistoryModule_RepositoryFactory implements Factory<HistoryRepository> {
  private final HistoryModule module;

  public HistoryModule_RepositoryFactory(HistoryModule module) {
    this.module = module;
  }

  @Override
  public HistoryRepository get() {
    // A null from the module method becomes a NullPointerException that carries this message.
    return Preconditions.checkNotNull(
        module.repository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HistoryRepository> create(HistoryModule module) {
    return new HistoryModule_RepositoryFactory(module);
  }

  /** Proxies {@link HistoryModule#repository()}. */
  public static HistoryRepository proxyRepository(HistoryModule instance) {
    return instance.repository();
  }
}
