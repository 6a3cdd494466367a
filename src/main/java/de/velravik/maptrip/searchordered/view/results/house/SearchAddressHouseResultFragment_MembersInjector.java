/*
 * Injects the resource manager into a house number result fragment. The constructor or create
 * keeps the Dagger provider, and each injectMembers call asks it once and stores the result in the
 * fragment's package-visible field.
 */
package de.velravik.maptrip.searchordered.view.results.house;

import dagger.MembersInjector;

import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class SearchAddressHouseResultFragment_MembersInjector
    implements MembersInjector<SearchAddressHouseResultFragment> {
  private final Provider<ResourceManager> resourceManagerProvider;

  public SearchAddressHouseResultFragment_MembersInjector(
      Provider<ResourceManager> resourceManagerProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
  }

  public static MembersInjector<SearchAddressHouseResultFragment> create(
      Provider<ResourceManager> resourceManagerProvider) {
    return new SearchAddressHouseResultFragment_MembersInjector(
        resourceManagerProvider);
  }

  @Override
  public void injectMembers(SearchAddressHouseResultFragment instance) {
    // A null fragment fails fast with a NullPointerException, before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.resourceManager = resourceManagerProvider.get();
  }
}
