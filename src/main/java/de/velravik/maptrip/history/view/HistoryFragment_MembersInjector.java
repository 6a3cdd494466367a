/*
 * Sets the fragment's ClassTracker and ResourceManager fields from providers. injectMembers sets
 * both fields and rejects a null target, while each static method sets one field.
 * HistoryFragment.onCreate uses both right after injecting itself, to set the tracking identifier
 * and build the adapter, so injection must come first.
 */
package de.velravik.maptrip.history.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class HistoryFragment_MembersInjector implements MembersInjector<HistoryFragment> {
  private final Provider<ClassTracker> mClassTrackerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public HistoryFragment_MembersInjector(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mClassTrackerProvider = mClassTrackerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<HistoryFragment> create(
      Provider<ClassTracker> mClassTrackerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new HistoryFragment_MembersInjector(mClassTrackerProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(HistoryFragment instance) {
    // A null target fails with NullPointerException before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get call, so sharing instances depends on each provider's scope.
    instance.mClassTracker = mClassTrackerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMClassTracker(
      HistoryFragment instance, Provider<ClassTracker> mClassTrackerProvider) {
    instance.mClassTracker = mClassTrackerProvider.get();
  }

  public static void injectMResourceManager(
      HistoryFragment instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
