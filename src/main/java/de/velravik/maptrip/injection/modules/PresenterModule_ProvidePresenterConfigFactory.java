/*
 * Supplies a PresenterConfig by calling providePresenterConfig on the stored PresenterModule and
 * rejecting a null result.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.config.PresenterConfig;

public final class PresenterModule_ProvidePresenterConfigFactory implements Factory<PresenterConfig> {

  private final PresenterModule module;

  public PresenterModule_ProvidePresenterConfigFactory(PresenterModule module) {
    this.module = module;
  }

  /**
   * The module method is called on each get. If it returns null, checkNotNull throws
   * NullPointerException with the message below.
   */
  @Override public PresenterConfig get() {
    return
        Preconditions.checkNotNull(
            module.providePresenterConfig(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PresenterConfig> create(PresenterModule module) {
    return new PresenterModule_ProvidePresenterConfigFactory(module);
  }

  /** Proxies {@link PresenterModule#providePresenterConfig()}. */
  public static PresenterConfig proxyProvidePresenterConfig(PresenterModule instance) {
    // Skips the null check in get.
    return instance.providePresenterConfig();
  }
}
