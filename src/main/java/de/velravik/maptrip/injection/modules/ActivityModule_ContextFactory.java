/*
 * Dagger factory for the Context that ActivityModule provides. Each get() calls module.context()
 * again, so it returns whatever the module holds at that moment, and a null result throws a
 * NullPointerException with the message shown.
 */
package de.velravik.maptrip.injection.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ContextFactory implements Factory<Context> {
  private final ActivityModule module;

  public ActivityModule_ContextFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.context(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ActivityModule module) {
    return new ActivityModule_ContextFactory(module);
  }

  /** Proxies {@link ActivityModule#context()}. */
  public static Context proxyContext(ActivityModule instance) {
    return instance.context();
  }
}
