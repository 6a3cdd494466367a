/*
 * Supplies the Waypoint DrawableLoader by calling PoiCategoryModule.provideDrawableLoader with a
 * Context taken from the injected provider, and rejects a null result. create() builds the same
 * factory as the constructor. The static proxy calls the module method directly, with no provider
 * and no null check.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;

import javax.inject.Provider;

public final class PoiCategoryModule_ProvideDrawableLoaderFactory implements Factory<DrawableLoader<Waypoint, Void>> {
  private final PoiCategoryModule module;

  private final Provider<Context> contextProvider;

  public PoiCategoryModule_ProvideDrawableLoaderFactory(PoiCategoryModule module, Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DrawableLoader<Waypoint, Void> get() {  
    // Keeps no instance: each call fetches a Context and runs the module method again, and a null
    // return throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideDrawableLoader(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DrawableLoader<Waypoint, Void>> create(PoiCategoryModule module, Provider<Context> contextProvider) {  
    return new PoiCategoryModule_ProvideDrawableLoaderFactory(module, contextProvider);
  }

  /** Proxies {@link PoiCategoryModule#provideDrawableLoader(Context)}. */
  public static DrawableLoader<Waypoint, Void> proxyProvideDrawableLoader(PoiCategoryModule instance, Context context) {
    return instance.provideDrawableLoader(context);
  }
}
