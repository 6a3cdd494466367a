/*
 * Fills the search fragment's two injected fields, the class tracker and the resource manager,
 * from their providers. injectMembers sets both fields at once, while the static helpers set one
 * field each. Direct assignment works because the fields are protected and this class is in the
 * same package.
 */
package de.velravik.maptrip.search.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public SearchFragment_MembersInjector(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new SearchFragment_MembersInjector(mClassTrackerProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Rejects null up front, so the failure names its cause instead of surfacing as a field-access
    // error.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called afresh on each injection; whether it returns a shared instance depends on
    // the provider's scope.
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMClassTracker(
      SearchFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMResourceManager(
      SearchFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
