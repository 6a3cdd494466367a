/*
 * Supplies a TruckProfileMgr by forwarding every get to MaptripModule.provideTruckprofileManager
 * and rejecting null.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.settings.truckprofiles.TruckProfileMgr;

public final class MaptripModule_ProvideTruckprofileManagerFactory implements Factory<TruckProfileMgr> {

  private final MaptripModule module;

  public MaptripModule_ProvideTruckprofileManagerFactory(MaptripModule module) {
    this.module = module;
  }

  /**
   * Any null from the module becomes a NullPointerException here, so a TruckProfileMgr obtained
   * through get is never null.
   */
  @Override public TruckProfileMgr get() {
    return
        Preconditions.checkNotNull(
            module.provideTruckprofileManager(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TruckProfileMgr> create(MaptripModule module) {
    return new MaptripModule_ProvideTruckprofileManagerFactory(module);
  }

  /** Proxies {@link MaptripModule#provideTruckprofileManager()}. */
  public static TruckProfileMgr proxyProvideTruckprofileManager(MaptripModule instance) {
    // Direct call without the check.
    return instance.provideTruckprofileManager();
  }
}
