/*
 * Fills the two @Inject fields of ItineraryFragment, mFormatter and mResourceManager, from Dagger
 * Provider objects kept since construction. injectMembers rejects a null fragment with a
 * NullPointerException and then asks each provider for a value, while each static helper sets a
 * single field the same way. Whether get() returns a fresh or shared object depends on the
 * providers passed in.
 */
package de.velravik.maptrip.itinerary.view;

import dagger.MembersInjector;

import de.velravik.maptrip.itinerary.formatter.ItineraryFormatter;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class ItineraryFragment_MembersInjector
    implements MembersInjector<ItineraryFragment> {
  private final Provider<ItineraryFormatter> mFormatterProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public ItineraryFragment_MembersInjector(
      Provider<ItineraryFormatter> mFormatterProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mFormatterProvider = mFormatterProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<ItineraryFragment> create(
      Provider<ItineraryFormatter> mFormatterProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new ItineraryFragment_MembersInjector(mFormatterProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(ItineraryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are protected, which lets this class in the same package assign them directly.
    instance.mFormatter = mFormatterProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMFormatter(
      ItineraryFragment instance, Provider<ItineraryFormatter> mFormatterProvider) {
    instance.mFormatter = mFormatterProvider.get();
  }

  public static void injectMResourceManager(
      ItineraryFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
