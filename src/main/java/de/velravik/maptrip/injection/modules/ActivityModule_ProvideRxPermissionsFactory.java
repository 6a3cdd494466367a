/*
 * Dagger factory for the RxPermissions object of ActivityModule. It keeps no instance of its own:
 * every get() calls provideRxPermissions() again, so whether callers share one object depends on
 * the module or on a scoped wrapper around this factory.
 */
package de.velravik.maptrip.injection.modules;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final ActivityModule module;

  public ActivityModule_ProvideRxPermissionsFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public RxPermissions get() {
    // A null from the module becomes a NullPointerException here rather than a null injection.
    return Preconditions.checkNotNull(
        module.provideRxPermissions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxPermissions> create(ActivityModule module) {
    return new ActivityModule_ProvideRxPermissionsFactory(module);
  }

  /** Proxies {@link ActivityModule#provideRxPermissions()}. */
  public static RxPermissions proxyProvideRxPermissions(ActivityModule instance) {
    return instance.provideRxPermissions();
  }
}
