/*
 * Supplies a PoiFormatter by combining two providers, a Context and a Waypoint DrawableLoader, and
 * passing both to PoiCategoryModule.providePoiFormatter. The loader comes from whatever binding
 * the component has for DrawableLoader<Waypoint, Void>. create() mirrors the constructor. The
 * static proxy skips the providers and the null check for callers that already hold both values.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;

import javax.inject.Provider;

public final class PoiCategoryModule_ProvidePoiFormatterFactory implements Factory<PoiFormatter> {
  private final PoiCategoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the loader handed to the formatter; whether the same loader is reused depends on that
   * binding, not on this class.
   */
  private final Provider<DrawableLoader<Waypoint, Void>> drawableLoaderProvider;

  public PoiCategoryModule_ProvidePoiFormatterFactory(
      PoiCategoryModule module,
      Provider<Context> contextProvider,
      Provider<DrawableLoader<Waypoint, Void>> drawableLoaderProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.drawableLoaderProvider = drawableLoaderProvider;
  }

  @Override
  public PoiFormatter get() {  
    // The Context is fetched before the loader because Java evaluates arguments left to right;
    // both are requested on every get(), and a null formatter throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.providePoiFormatter(contextProvider.get(), drawableLoaderProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiFormatter> create(
      PoiCategoryModule module,
      Provider<Context> contextProvider,
      Provider<DrawableLoader<Waypoint, Void>> drawableLoaderProvider) {  
    return new PoiCategoryModule_ProvidePoiFormatterFactory(module, contextProvider, drawableLoaderProvider);
  }

  /** Proxies {@link PoiCategoryModule#providePoiFormatter(Context, DrawableLoader)}. */
  public static PoiFormatter proxyProvidePoiFormatter(PoiCategoryModule instance, Context context, DrawableLoader<Waypoint, Void> drawableLoader) {
    return instance.providePoiFormatter(context, drawableLoader);
  }
}
