/*
 * Hands out FollowMeServerMultipleTaskListener instances by delegating to the MaptripModule stored
 * at construction, with a null check on the way out. The create method builds the factory for
 * wiring, and the static proxy reaches the same module method without the check.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;

public final class MaptripModule_ProvideFollowMeRouteMultipleTaskListenerFactory implements Factory<FollowMeServerMultipleTaskListener> {

  private final MaptripModule module;

  public MaptripModule_ProvideFollowMeRouteMultipleTaskListenerFactory(MaptripModule module) {
    this.module = module;
  }

  /**
   * Calls the module method on every invocation, so whether callers share one listener depends on
   * that method. A null return throws NullPointerException with the message below.
   */
  @Override public FollowMeServerMultipleTaskListener get() {
    return
        Preconditions.checkNotNull(
            module.provideFollowMeRouteMultipleTaskListener(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FollowMeServerMultipleTaskListener> create(MaptripModule module) {
    return new MaptripModule_ProvideFollowMeRouteMultipleTaskListenerFactory(module);
  }

  /** Proxies {@link MaptripModule#provideFollowMeRouteMultipleTaskListener()}. */
  public static FollowMeServerMultipleTaskListener proxyProvideFollowMeRouteMultipleTaskListener(
      MaptripModule instance) {
    return instance.provideFollowMeRouteMultipleTaskListener();
  }
}
