/*
 * Produces a FollowMeIntervalRepository by calling the module's
 * repository$gitlab_app_vnaviBuildRelease method on every get, with no caching of its own.
 */
package de.velravik.maptrip.followmeinterval.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository;

public final class FollowMeIntervalModule_Repository$gitlab_app_vnaviBuildReleaseFactory implements Factory<FollowMeIntervalRepository> {
  private final FollowMeIntervalModule module;

  /**
   * The module is stored without a null check, so a null module only fails when get runs.
   */
  public FollowMeIntervalModule_Repository$gitlab_app_vnaviBuildReleaseFactory(FollowMeIntervalModule module) {  
    this.module = module;
  }

  @Override
  public FollowMeIntervalRepository get() {  
    // A null result from the module is rejected here with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(module.repository$gitlab_app_vnaviBuildRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FollowMeIntervalRepository> create(FollowMeIntervalModule module) {  
    return new FollowMeIntervalModule_Repository$gitlab_app_vnaviBuildReleaseFactory(module);
  }
}
