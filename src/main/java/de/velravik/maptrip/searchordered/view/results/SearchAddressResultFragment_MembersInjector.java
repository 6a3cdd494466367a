/*
 * Fills the three injectable fields of SearchAddressResultFragment from Dagger providers.
 * injectMembers asks each provider for a fresh value on every call, so whether instances are
 * shared depends on each provider's scope. The static inject methods set one field at a time.
 */
package de.velravik.maptrip.searchordered.view.results;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class SearchAddressResultFragment_MembersInjector implements MembersInjector<SearchAddressResultFragment> {
  private final Provider<ApiHelper> mApiHelperProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public SearchAddressResultFragment_MembersInjector(Provider<ApiHelper> mApiHelperProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.mApiHelperProvider = mApiHelperProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * Static factory, equivalent to calling the constructor.
   */
  public static MembersInjector<SearchAddressResultFragment> create(
      Provider<ApiHelper> mApiHelperProvider, Provider<ResourceManager> mResourceManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new SearchAddressResultFragment_MembersInjector(
        mApiHelperProvider, mResourceManagerProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(SearchAddressResultFragment instance) {
    // A null target fails at once, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the fields directly, which only works because the fragment declares them
    // non-private.
    instance.mApiHelper = mApiHelperProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  public static void injectMApiHelper(
      SearchAddressResultFragment instance, Provider<ApiHelper> mApiHelperProvider) {
    instance.mApiHelper = mApiHelperProvider.get();
  }

  public static void injectMResourceManager(
      SearchAddressResultFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMSystemManager(
      SearchAddressResultFragment instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
