/*
 * Factory for the event-and-remark repository. Each get fetches one event manager and then one
 * remark manager from their providers, passes both to the module's repository method, and rejects
 * a null result with NullPointerException. It caches nothing itself; in the component shown, it is
 * wrapped in DoubleCheck, so the module method runs once per component.
 */
package de.velravik.maptrip.followmeevent.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager;
import de.velravik.maptrip.followmeevent.data.FollowMeEventAndRemarkRepository;

import javax.inject.Provider;

public final class FollowMeEventModule_Repository$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<FollowMeEventAndRemarkRepository> {
  private final FollowMeEventModule module;

  /**
   * Both provider fields have the same type, so only their order in the constructor tells the
   * event manager from the remark manager.
   */
  private final Provider<FollowMeEventAndRemarkManager> eventManagerProvider;

  private final Provider<FollowMeEventAndRemarkManager> remarkManagerProvider;

  public FollowMeEventModule_Repository$gitlab_app_vnaviBuildReleaseFactory(
      FollowMeEventModule module,
      Provider<FollowMeEventAndRemarkManager> eventManagerProvider,
      Provider<FollowMeEventAndRemarkManager> remarkManagerProvider) {
    this.module = module;
    this.eventManagerProvider = eventManagerProvider;
    this.remarkManagerProvider = remarkManagerProvider;
  }

  @Override
  public FollowMeEventAndRemarkRepository get() {
    // The order of the arguments matters: the event manager comes first and the remark manager
    // second. Swapping the providers would still compile but would give the repository each
    // manager in the other's role.
    return Preconditions.checkNotNull(
        module.repository$gitlab_app_vnaviBuildRelease(
            eventManagerProvider.get(), remarkManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point; the component passes its two unscoped manager factories here, in
   * event-then-remark order.
   */
  public static Factory<FollowMeEventAndRemarkRepository> create(
      FollowMeEventModule module,
      Provider<FollowMeEventAndRemarkManager> eventManagerProvider,
      Provider<FollowMeEventAndRemarkManager> remarkManagerProvider) {
    return new FollowMeEventModule_Repository$gitlab_app_vnaviBuildReleaseFactory(
        module, eventManagerProvider, remarkManagerProvider);
  }
}
