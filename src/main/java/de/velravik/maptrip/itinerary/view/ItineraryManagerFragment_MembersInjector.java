/*
 * Sets the fragment's ResourceManager field from a Provider, either for one instance through
 * injectMembers or through the static injectMResourceManager helper. create is a static factory
 * that does the same as the constructor. The provider is called once per injection, so whether
 * each fragment gets the same ResourceManager depends on the provider.
 */
package de.velravik.maptrip.itinerary.view;

import dagger.MembersInjector;

import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ItineraryManagerFragment_MembersInjector
    implements MembersInjector<ItineraryManagerFragment> {
  private final Provider<ResourceManager> mResourceManagerProvider;

  public ItineraryManagerFragment_MembersInjector(Provider<ResourceManager> mResourceManagerProvider) {
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<ItineraryManagerFragment> create(Provider<ResourceManager> mResourceManagerProvider) {
      return new ItineraryManagerFragment_MembersInjector(mResourceManagerProvider);
  }

  @Override
  public void injectMembers(ItineraryManagerFragment instance) {
    if (instance == null) {
      // injectMembers rejects a null fragment with this exception; the static helper has no such
      // check and fails on the field assignment instead.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMResourceManager(
      ItineraryManagerFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
