/*
 * Gives a FollowMeEventFragment its ClassTracker and ResourceManager, calling each provider's get
 * on every injectMembers call.
 */
package de.velravik.maptrip.followmeevent.view;

import dagger.MembersInjector;

import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class FollowMeEventFragment_MembersInjector implements MembersInjector<FollowMeEventFragment> {
  private final Provider<ClassTracker> classTrackerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  public FollowMeEventFragment_MembersInjector(Provider<ClassTracker> classTrackerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    this.classTrackerProvider = classTrackerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  public static MembersInjector<FollowMeEventFragment> create(
      Provider<ClassTracker> classTrackerProvider,
      Provider<ResourceManager> resourceManagerProvider) {
    return new FollowMeEventFragment_MembersInjector(classTrackerProvider, resourceManagerProvider);
  }

  @Override
  public void injectMembers(FollowMeEventFragment instance) {
    // Rejects a null fragment before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These direct writes require both fields to be non-private, because Java forbids assigning
    // another class's private fields.
    instance.classTracker = classTrackerProvider.get();
    instance.resourceManager = resourceManagerProvider.get();
  }
}
