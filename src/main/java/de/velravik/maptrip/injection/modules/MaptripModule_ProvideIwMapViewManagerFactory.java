/*
 * Obtains an IwMapViewManager from the MaptripModule given at construction each time get is
 * called, and rejects a null.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.IwMapViewManager;

public final class MaptripModule_ProvideIwMapViewManagerFactory implements Factory<IwMapViewManager> {

  private final MaptripModule module;

  public MaptripModule_ProvideIwMapViewManagerFactory(MaptripModule module) {
    this.module = module;
  }

  /**
   * Every get reaches the module method again, so sharing one view manager across callers is left
   * to that method.
   */
  @Override public IwMapViewManager get() {
    return
        Preconditions.checkNotNull(
            module.provideIwMapViewManager(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IwMapViewManager> create(MaptripModule module) {
    return new MaptripModule_ProvideIwMapViewManagerFactory(module);
  }

  /** Proxies {@link MaptripModule#provideIwMapViewManager()}. */
  public static IwMapViewManager proxyProvideIwMapViewManager(MaptripModule instance) {
    // Same module call without the null check.
    return instance.provideIwMapViewManager();
  }
}
