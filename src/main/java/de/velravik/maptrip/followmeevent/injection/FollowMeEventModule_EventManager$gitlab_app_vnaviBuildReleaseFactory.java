/*
 * Factory that creates a FollowMe event manager. It calls the module's event-manager method with
 * an ApiHelper taken from the given provider. It keeps nothing, so every get runs the module
 * method again. A null result throws NullPointerException instead of being passed on.
 */
package de.velravik.maptrip.followmeevent.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager;

import javax.inject.Provider;

public final class FollowMeEventModule_EventManager$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<FollowMeEventAndRemarkManager> {
  private final FollowMeEventModule module;

  private final Provider<ApiHelper> apiHelperProvider;

  public FollowMeEventModule_EventManager$gitlab_app_vnaviBuildReleaseFactory(
      FollowMeEventModule module, Provider<ApiHelper> apiHelperProvider) {
    this.module = module;
    this.apiHelperProvider = apiHelperProvider;
  }

  /**
   * The ApiHelper is fetched inside get, not in the constructor, so it is resolved only when a
   * manager is actually requested.
   */
  @Override
  public FollowMeEventAndRemarkManager get() {
    return Preconditions.checkNotNull(
        module.eventManager$gitlab_app_vnaviBuildRelease(apiHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses for wiring; it just calls the constructor with the same
   * module and provider.
   */
  public static Factory<FollowMeEventAndRemarkManager>
      create(FollowMeEventModule module, Provider<ApiHelper> apiHelperProvider) {
    return new FollowMeEventModule_EventManager$gitlab_app_vnaviBuildReleaseFactory(
        module, apiHelperProvider);
  }
}
