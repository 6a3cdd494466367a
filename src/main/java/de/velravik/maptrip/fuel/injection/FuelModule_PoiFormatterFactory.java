/*
 * Supplies PoiFormatter instances to Dagger. On each get() call it takes a Context from the
 * provider, passes it to the module's poiFormatter method and rejects a null result with a
 * NullPointerException. The static create() builds a factory from the same two dependencies.
 * proxyPoiFormatter calls the module method directly and does no null check.
 */
package de.velravik.maptrip.fuel.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.poi.formatter.PoiFormatter;

import javax.inject.Provider;

public final class FuelModule_PoiFormatterFactory implements Factory<PoiFormatter> {
  private final FuelModule module;

  private final Provider<Context> contextProvider;

  public FuelModule_PoiFormatterFactory(FuelModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PoiFormatter get() {
    // The Context is fetched from the provider on every call, not once at construction.
    return Preconditions.checkNotNull(
        module.poiFormatter(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiFormatter> create(FuelModule module, Provider<Context> contextProvider) {
    return new FuelModule_PoiFormatterFactory(module, contextProvider);
  }

  /** Proxies {@link FuelModule#poiFormatter(Context)}. */
  public static PoiFormatter proxyPoiFormatter(FuelModule instance, Context context) {
    return instance.poiFormatter(context);
  }
}
