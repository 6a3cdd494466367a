/*
 * Supplies a MapTripBroadcastReceiver by asking the stored MaptripModule on each get and throwing
 * if it yields null.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;

public final class MaptripModule_ProvideMapTripBroadcastReceiverFactory implements Factory<MapTripBroadcastReceiver> {

  private final MaptripModule module;

  public MaptripModule_ProvideMapTripBroadcastReceiverFactory(MaptripModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached here, so provideMapTripBroadcastReceiver decides whether each caller gets a
   * fresh receiver or a shared one.
   */
  @Override public MapTripBroadcastReceiver get() {
    return
        Preconditions.checkNotNull(
            module.provideMapTripBroadcastReceiver(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MapTripBroadcastReceiver> create(MaptripModule module) {
    return new MaptripModule_ProvideMapTripBroadcastReceiverFactory(module);
  }

  /** Proxies {@link MaptripModule#provideMapTripBroadcastReceiver()}. */
  public static MapTripBroadcastReceiver proxyProvideMapTripBroadcastReceiver(
      MaptripModule instance) {
    // Unchecked direct call, so a null passes through.
    return instance.provideMapTripBroadcastReceiver();
  }
}
