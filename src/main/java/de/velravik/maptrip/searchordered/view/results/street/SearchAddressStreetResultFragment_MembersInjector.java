/*
 * Fills the resource manager and system manager fields of a street result fragment from two Dagger
 * providers. The providers are kept from construction or create onward. Each injectMembers call
 * asks both providers once and writes the results straight into the fragment's fields, so those
 * fields must be reachable from this package.
 */
package de.velravik.maptrip.searchordered.view.results.street;

import dagger.MembersInjector;

import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchAddressStreetResultFragment_MembersInjector
    implements MembersInjector<SearchAddressStreetResultFragment> {
  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public SearchAddressStreetResultFragment_MembersInjector(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.resourceManagerProvider = resourceManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<SearchAddressStreetResultFragment> create(
      Provider<ResourceManager> resourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new SearchAddressStreetResultFragment_MembersInjector(
        resourceManagerProvider, mSystemManagerProvider);}

  @Override
  public void injectMembers(SearchAddressStreetResultFragment instance) {
    // A null fragment is rejected before either provider is asked, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.resourceManager = resourceManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
