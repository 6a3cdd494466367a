/*
 * Supplies GeocoderMultipleTaskListener objects by forwarding each request to the MaptripModule
 * passed in at construction and refusing null results.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;

public final class MaptripModule_ProvideGeocoderMultipleTaskListenerFactory implements Factory<GeocoderMultipleTaskListener> {

  private final MaptripModule module;

  public MaptripModule_ProvideGeocoderMultipleTaskListenerFactory(MaptripModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached here: each get runs provideGeocoderMultipleTaskListener again, and a null
   * from it becomes a NullPointerException.
   */
  @Override public GeocoderMultipleTaskListener get() {
    return
        Preconditions.checkNotNull(
            module.provideGeocoderMultipleTaskListener(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GeocoderMultipleTaskListener> create(MaptripModule module) {
    return new MaptripModule_ProvideGeocoderMultipleTaskListenerFactory(module);
  }

  /** Proxies {@link MaptripModule#provideGeocoderMultipleTaskListener()}. */
  public static GeocoderMultipleTaskListener proxyProvideGeocoderMultipleTaskListener(
      MaptripModule instance) {
    // Bypasses the null check in get, so a null from the module reaches the caller unchanged.
    return instance.provideGeocoderMultipleTaskListener();
  }
}
