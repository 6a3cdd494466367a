/*
 * Fills the ResourceManager field of SearchResultListFragment from a Provider.
 */
package de.velravik.maptrip.search.view.results;

import dagger.MembersInjector;

import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class SearchResultListFragment_MembersInjector
    implements MembersInjector<SearchResultListFragment> {
  private final Provider<ResourceManager> mResourceManagerProvider;

  public SearchResultListFragment_MembersInjector(Provider<ResourceManager> mResourceManagerProvider) {
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  /**
   * Wraps the given provider; each injection calls get() on it again, so whether fragments share
   * one ResourceManager depends on that provider.
   */
  public static MembersInjector<SearchResultListFragment> create(Provider<ResourceManager> mResourceManagerProvider) {
    return new SearchResultListFragment_MembersInjector(mResourceManagerProvider);
  }

  @Override
  public void injectMembers(SearchResultListFragment instance) {
    // A null target fails at once with NullPointerException instead of failing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  /**
   * Sets the same field as injectMembers, without the null check.
   */
  public static void injectMResourceManager(SearchResultListFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
