/*
 * Supplies PoiFormatter instances by resolving a Context from its provider on every get() and
 * passing it to PreparkModule.poiFormatter. A null return becomes a NullPointerException with the
 * message shown. create() builds the factory, and the static proxy calls the module method
 * directly without that null check.
 */
package de.velravik.maptrip.prepark.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.poi.formatter.PoiFormatter;

import javax.inject.Provider;

public final class PreparkModule_PoiFormatterFactory implements Factory<PoiFormatter> {
  private final PreparkModule module;

  private final Provider<Context> contextProvider;

  public PreparkModule_PoiFormatterFactory(PreparkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PoiFormatter get() {
    return Preconditions.checkNotNull(
        module.poiFormatter(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiFormatter> create(PreparkModule module, Provider<Context> contextProvider) {
    return new PreparkModule_PoiFormatterFactory(module, contextProvider);
  }

  /** Proxies {@link PreparkModule#poiFormatter(Context)}. */
  public static PoiFormatter proxyPoiFormatter(PreparkModule instance, Context context) {
    return instance.poiFormatter(context);
  }
}
