/*
 * Supplies an ItineraryFormatter to Dagger: get() takes a Context and a ResourceManager from their
 * providers and hands them to the module's provide method, rejecting a null result. create()
 * builds the factory, and the static proxy calls the module method directly with ready instances.
 */
package de.velravik.maptrip.itinerary.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.itinerary.formatter.ItineraryFormatter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class ItineraryModule_ProvideItineraryFormatterFactory implements Factory<ItineraryFormatter> {

  private final ItineraryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public ItineraryModule_ProvideItineraryFormatterFactory(
      ItineraryModule module,
      Provider<Context> contextProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public ItineraryFormatter get() {  
    // Nothing here caches the formatter, so each get() queries both providers and runs the module
    // method again; a null result throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideItineraryFormatter(
            contextProvider.get(), resourceManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ItineraryFormatter> create(
      ItineraryModule module,
      Provider<Context> contextProvider,
      Provider<ResourceManager> resourceManagerProvider) {  
    return new ItineraryModule_ProvideItineraryFormatterFactory(module, contextProvider, resourceManagerProvider);
  }

  /** Proxies {@link ItineraryModule#provideItineraryFormatter(Context, ResourceManager)}. */
  public static ItineraryFormatter proxyProvideItineraryFormatter(
      ItineraryModule instance, Context context, ResourceManager resourceManager) {
    // Unlike get(), there is no null check on the module's result here.
    return instance.provideItineraryFormatter(context, resourceManager);
  }
}
