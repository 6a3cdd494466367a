/*
 * Injects one dependency, the resource manager, into a crossroad result fragment. The constructor
 * or create stores the Dagger provider, and each injectMembers call asks it once and assigns the
 * result to the fragment's package-visible field.
 */
package de.velravik.maptrip.searchordered.view.results.crossroad;

import dagger.MembersInjector;

import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class SearchAddressCrossroadResultFragment_MembersInjector
    implements MembersInjector<SearchAddressCrossroadResultFragment> {
  private final Provider<ResourceManager> resourceManagerProvider;

  public SearchAddressCrossroadResultFragment_MembersInjector(
      Provider<ResourceManager> resourceManagerProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
  }

  public static MembersInjector<SearchAddressCrossroadResultFragment> create(
      Provider<ResourceManager> resourceManagerProvider) {
    return new SearchAddressCrossroadResultFragment_MembersInjector(
        resourceManagerProvider);
  }

  @Override
  public void injectMembers(SearchAddressCrossroadResultFragment instance) {
    // A null fragment fails fast with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.resourceManager = resourceManagerProvider.get();
  }
}
