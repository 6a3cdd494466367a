/*
 * Supplies the PoiFormatter bound by PoiModule. get() fetches a Context and a Waypoint
 * DrawableLoader from their providers and passes both to providePoiFormatter, which wraps them in
 * a PoiFormatterImpl. The constructor and create() are interchangeable. The static proxy skips the
 * providers and the null check.
 */
package de.velravik.maptrip.poi.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.formatter.PoiFormatter;
import de.velravik.maptrip.waypoint.adapter.DrawableLoader;

import javax.inject.Provider;

public final class PoiModule_ProvidePoiFormatterFactory implements Factory<PoiFormatter> {
  private final PoiModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the loader handed to the formatter; whether the same loader is reused depends on that
   * binding.
   */
  private final Provider<DrawableLoader<Waypoint, Void>> drawableLoaderProvider;

  public PoiModule_ProvidePoiFormatterFactory(
      PoiModule module,
      Provider<Context> contextProvider,
      Provider<DrawableLoader<Waypoint, Void>> drawableLoaderProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.drawableLoaderProvider = drawableLoaderProvider;
  }

  @Override
  public PoiFormatter get() {  
    // Both dependencies are requested on every call, Context first; a null formatter throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePoiFormatter(contextProvider.get(), drawableLoaderProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiFormatter> create(
      PoiModule module,
      Provider<Context> contextProvider,
      Provider<DrawableLoader<Waypoint, Void>> drawableLoaderProvider) {  
    return new PoiModule_ProvidePoiFormatterFactory(module, contextProvider, drawableLoaderProvider);
  }

  /** Proxies {@link PoiModule#providePoiFormatter(Context, DrawableLoader)}. */
  public static PoiFormatter proxyProvidePoiFormatter(PoiModule instance, Context context, DrawableLoader<Waypoint, Void> drawableLoader) {
    return instance.providePoiFormatter(context, drawableLoader);
  }
}
