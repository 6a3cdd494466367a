/*
 * Injects a FollowMeIntervalFragment through Dagger's MembersInjector, holding one provider per
 * dependency. On each injectMembers call it asks every provider for a value and passes it to the
 * fragment's setter methods rather than writing fields. The fragment receives its class tracker,
 * resource manager and follow-me controller in that order.
 */
package de.velravik.maptrip.followmeinterval.view;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.lifecycle.ClassTracker;
import de.velravik.resource.ResourceManager;

import javax.inject.Provider;

public final class FollowMeIntervalFragment_MembersInjector
    implements MembersInjector<FollowMeIntervalFragment> {
  private final Provider<ClassTracker> classTrackerProvider;

  private final Provider<ResourceManager> resourceManagerProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  public FollowMeIntervalFragment_MembersInjector(
      Provider<ClassTracker> classTrackerProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    this.classTrackerProvider = classTrackerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
  }

  /**
   * Static factory that only wraps the constructor.
   */
  public static MembersInjector<FollowMeIntervalFragment> create(
      Provider<ClassTracker> classTrackerProvider,
      Provider<ResourceManager> resourceManagerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    return new FollowMeIntervalFragment_MembersInjector(
        classTrackerProvider, resourceManagerProvider, followMeControllerProvider);
  }

  @Override
  public void injectMembers(FollowMeIntervalFragment instance) {
    // Rejects a null fragment before any provider is touched, so no setter runs on failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setClassTracker(classTrackerProvider.get());
    instance.setResourceManager(resourceManagerProvider.get());
    instance.setMFollowMeController(followMeControllerProvider.get());
  }
}
