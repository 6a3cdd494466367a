/*
 * Supplies the Waypoint DrawableLoader bound by PoiModule. get() takes a Context from its provider
 * and returns the new PoiDrawableLoader built by the module method, rejecting null. The static
 * proxy makes the same call for a caller that already has a Context.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;

import javax.inject.Provider;

public final class PoiModule_ProvideDrawableLoaderFactory implements Factory<DrawableLoader<Waypoint, Void>> {
  private final PoiModule module;

  private final Provider<Context> contextProvider;

  public PoiModule_ProvideDrawableLoaderFactory(PoiModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DrawableLoader<Waypoint, Void> get() {  
    // No instance is kept here; each get() builds another loader, and a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideDrawableLoader(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DrawableLoader<Waypoint, Void>> create(PoiModule module, Provider<Context> contextProvider) {  
    return new PoiModule_ProvideDrawableLoaderFactory(module, contextProvider);
  }

  /** Proxies {@link PoiModule#provideDrawableLoader(Context)}. */
  public static DrawableLoader<Waypoint, Void> proxyProvideDrawableLoader(PoiModule instance, Context context) {
    return instance.provideDrawableLoader(context);
  }
}
