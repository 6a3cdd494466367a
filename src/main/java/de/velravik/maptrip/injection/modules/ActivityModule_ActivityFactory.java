/*
 * Dagger factory that supplies the Activity held by ActivityModule; get() asks the module on every
 * call and throws instead of returning null, while create() and proxyActivity() build the factory
 * or reach the module method directly.
 */
package de.velravik.maptrip.injection.modules;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityModule_ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return Preconditions.checkNotNull(
        module.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(ActivityModule module) {
    return new ActivityModule_ActivityFactory(module);
  }

  /** Proxies {@link ActivityModule#activity()}. */
  public static Activity proxyActivity(ActivityModule instance) {
    return instance.activity();
  }
}
