/*
 * Yields a GpsHelper from the stored MaptripModule on each get, failing fast if the module returns
 * null.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.GpsHelper;

public final class MaptripModule_ProvideGpsHelperFactory implements Factory<GpsHelper> {

  private final MaptripModule module;

  public MaptripModule_ProvideGpsHelperFactory(MaptripModule module) {
    this.module = module;
  }

  /**
   * Preconditions.checkNotNull returns its argument unchanged when it is non-null and otherwise
   * throws NullPointerException with this message.
   */
  @Override public GpsHelper get() {
    return
        Preconditions.checkNotNull(
            module.provideGpsHelper(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GpsHelper> create(MaptripModule module) {
    return new MaptripModule_ProvideGpsHelperFactory(module);
  }

  /** Proxies {@link MaptripModule#provideGpsHelper()}. */
  public static GpsHelper proxyProvideGpsHelper(MaptripModule instance) {
    // Direct call with no null check.
    return instance.provideGpsHelper();
  }
}
