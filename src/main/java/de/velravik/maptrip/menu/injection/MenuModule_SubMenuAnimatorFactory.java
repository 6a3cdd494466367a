/*
 * A Dagger factory for the sub-menu animator: each get reads a Context and a RuntimeConfig from
 * their providers and passes them to the module. The module method has no scope and constructs the
 * animator itself, so each get produces a separate animator.
 */
package de.velravik.maptrip.menu.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.view.sub.SubMenuAnimator;

import javax.inject.Provider;

public final class MenuModule_SubMenuAnimatorFactory implements Factory<SubMenuAnimator> {
  private final MenuModule module;
  private final Provider<Context> contextProvider;
  private final Provider<RuntimeConfig> configProvider;

  public MenuModule_SubMenuAnimatorFactory(
      MenuModule module,
      Provider<Context> contextProvider,
      Provider<RuntimeConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SubMenuAnimator get() {
    // A null animator from the module fails here with a NullPointerException, not later at the
    // injection site.
    return Preconditions.checkNotNull(
        module.subMenuAnimator(contextProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubMenuAnimator> create(
      MenuModule module,
      Provider<Context> contextProvider,
      Provider<RuntimeConfig> configProvider) {
    return new MenuModule_SubMenuAnimatorFactory(module, contextProvider, configProvider);
  }

  /**
   * Passes the caller's context and config straight to the module, with no null check on the
   * result.
   */
  public static SubMenuAnimator proxySubMenuAnimator(
      MenuModule instance, Context context, RuntimeConfig config) {
    return instance.subMenuAnimator(context, config);
  }
}
